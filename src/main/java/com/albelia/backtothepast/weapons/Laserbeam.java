/*
 * Sets up a beam with a narrow 8 by 40 hitbox set 16 in from its left edge. It adds an explosion
 * on each update it overlaps a player, or a debris burst on a crate.
 */
package com.albelia.backtothepast.weapons;

import com.albelia.backtothepast.effects.DebrisExplosion;
import com.albelia.backtothepast.effects.Explosion;

import it.randomtower.engine.ResourceManager;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.geom.Vector2f;

public class Laserbeam extends Weapon {

	public static String LASERBEAM = "laserbeam";
	
	public Laserbeam(float x, float y, int damage, Vector2f speed, float life) {
		super(x, y, damage, speed, life);
		setHitBox(16, 0, 8, 40);
		addType(LASERBEAM);
		sheet = ResourceManager.getSpriteSheet(LASERBEAM);
		currentImage = sheet.getSprite(0, 0);
	}
	
	@Override
	public void update(GameContainer container, int delta)
			throws SlickException {
		super.update(container, delta);
		// Nothing here destroys the beam, so a new explosion is added on every update of the
		// overlap.
		if (collide("Player", x, y) != null) {
			world.add(new Explosion(x - 24, y - 24, 60)); 
		} else if (collide("crate",x,y) != null) {
			world.add(new DebrisExplosion(x - 24, y - 24, 60)); 
		} 
	}

}
