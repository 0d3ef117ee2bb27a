/*
 * Five-frame bubble animation drifting upward at a random speed between 0.5 and 1 per update, each
 * frame lasting duration / 5 ticks.
 */
package com.albelia.backtothepast.effects;

import com.albelia.backtothepast.Globals;

import it.randomtower.engine.ResourceManager;

import org.newdawn.slick.geom.Vector2f;

public class AcidBubble extends Effect {

	public final static String ACID_BUBBLE = "acidbubble";
	
	public AcidBubble(float x, float y, int duration) {		
		super(ResourceManager.getSpriteSheet("acidbubble"), 5, null, 
			new Vector2f(x, y), new Vector2f(0, Globals.RND.getRandomFloat(-0.5f,-1)),
			duration, UNDEFINED, false, false);
	}

}
