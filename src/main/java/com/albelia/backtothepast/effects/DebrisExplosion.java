package com.albelia.backtothepast.effects;

import it.randomtower.engine.ResourceManager;

import org.newdawn.slick.geom.Vector2f;

public class DebrisExplosion extends Effect {
	
	public final static String DEBRISEXPLOSION = "debrisexplosion";
	
	public DebrisExplosion(float x, float y, int duration) {
		// An UNDEFINED frequency means the frame length is derived. For example, a duration of 90
		// over 32 frames gives 2 ticks per frame.
		super(ResourceManager.getSpriteSheet("debrisexplosion"), 32, null, 
			new Vector2f(x, y), null, duration, UNDEFINED, false, false);
	}

}
