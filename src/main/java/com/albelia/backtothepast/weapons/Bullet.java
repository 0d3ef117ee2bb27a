/*
 * Drives an enemy projectile. After the inherited update it checks, in order, the player, a crate
 * and any non-enemy solid. On the first hit it adds an explosion on the side it travels and
 * destroys itself. A repeating alarm steps its sprite through a 4 by 4 grid.
 */
package com.albelia.backtothepast.weapons;

import com.albelia.backtothepast.effects.DebrisExplosion;
import com.albelia.backtothepast.effects.Explosion;

import it.randomtower.engine.ME;
import it.randomtower.engine.ResourceManager;
import it.randomtower.engine.entity.Entity;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.Sound;
import org.newdawn.slick.geom.Vector2f;

public class Bullet extends Weapon {
	
	public static String BULLET = "bullet";
	public static String ANIMATEDBULLET = "animatedbullet";
	public static enum BulletType { YELLOW, VIOLET };
	
	public static int DAMAGE = 20;
	private BulletType type;
	private int frameRow = 0;
	private int frameCol = 0;
	/**
	 * Frame interval of a third of the target frame rate, e.g. 20 at 60.
	 */
	private int nextFrame = ME.targetFrameRate/3;
	private Sound explosionSnd;
	private Sound wallExplosionSnd;

	public Bullet(BulletType type, float x, float y, int damage, Vector2f speed, float life) {
		super(x, y, damage, speed, life);
		this.type = type;
		setHitBox(0, 0, 16, 16);
		explosionSnd = ResourceManager.getSound("explosion");
		wallExplosionSnd = ResourceManager.getSound("wallexplosion");
		switch(type) {
			case YELLOW:
				sheet = ResourceManager.getSpriteSheet(BULLET);
				break;
			case VIOLET:
				sheet = ResourceManager.getSpriteSheet(ANIMATEDBULLET);
				break;
		}
		addType(BULLET);
		currentImage = sheet.getSprite(frameCol, frameRow);
		setAlarm("frame", nextFrame, false, true);
	}
	
	@Override
	public void update(GameContainer container, int delta)
			throws SlickException {
		super.update(container, delta);
		// The player is checked first, so a bullet touching both a player and a wall counts as a
		// player hit; no sound plays on this path.
		if (collide("Player", x, y) != null) {
			float explx;
			// The explosion sits to the side the bullet travels, and a speed.x of 0 counts as
			// moving right.
			if (speed.x < 0) {
				explx = x - 40;
			} else {
				explx = x + width - 16;
			}
			world.add(new Explosion(explx, y - 24, 60)); 
			destroy();
			// Returning keeps the later checks from adding a second explosion.
			return;
		} else if (collide("crate",x,y) != null) {
			explosionSnd.play();
			float explx;
			if (speed.x < 0) {
				explx = x - 40;
			} else {
				explx = x + width - 16;
			}
			world.add(new DebrisExplosion(explx, y - 24, 60)); 
			destroy();
			return;
		} 
		Entity solid;
		// Solids that are enemies are passed through, so enemies never stop bullets.
		if ((solid = collide("Solid", x, y)) != null && !solid.isType("enemy")) {
			wallExplosionSnd.play();
			float explx;
			if (speed.x < 0) {
				explx = x - 40;
			} else {
				explx = x + width - 16;
			}
			world.add(new Explosion(explx, y - 24, 60)); 
			destroy();
		} 
	}

	public void alarmTriggered(String name) {
		if (name.equals("frame")) {
			// update animated bullet
				frameCol++;
				// Walks columns 0 to 3, then the next row; after 16 frames it wraps to (0,0), the
				// same for both bullet types.
				if (frameCol>3) {
					frameCol=0;
					frameRow++;
					if (frameRow>3) frameRow=0;
				}
				currentImage = sheet.getSprite(frameCol, frameRow);
		}
	}

}
