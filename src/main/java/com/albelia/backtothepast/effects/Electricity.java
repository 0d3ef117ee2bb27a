/*
 * Stationary 32-frame electricity animation that plays once, each frame lasting duration / 32
 * ticks.
 */
package com.albelia.backtothepast.effects;

import it.randomtower.engine.ResourceManager;

import org.newdawn.slick.geom.Vector2f;

public class Electricity extends Effect {
	
	public final static String ELECTRICITY = "electricity";
	
	public Electricity(float x, float y, int duration) {
		super(ResourceManager.getSpriteSheet("electricity"), 32, null, 
			new Vector2f(x, y), null, duration, UNDEFINED, false, false);
	}

}
