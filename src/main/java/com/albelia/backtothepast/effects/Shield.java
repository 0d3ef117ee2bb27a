/*
 * Looping four-frame shield animation pinned to toFollow's position, 12 ticks per frame, destroyed
 * once its 60-tick lifetime passes, partway into the second loop.
 */
package com.albelia.backtothepast.effects;

import it.randomtower.engine.ResourceManager;
import it.randomtower.engine.entity.Entity;

import org.newdawn.slick.geom.Vector2f;

public class Shield extends Effect {

	public final static String SHIELD = "shield";

	public Shield(float x, float y, Entity toFollow) {
		super(ResourceManager.getSpriteSheet("shield"), 4, toFollow, 
			new Vector2f(0,0), null, 60, 12, false, true);
	}

}
