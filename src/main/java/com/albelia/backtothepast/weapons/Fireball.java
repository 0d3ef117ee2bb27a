/*
 * Moves a horizontal projectile that faces and animates in its travel direction. On hitting an
 * enemy, a crate or a non-player solid, it adds an explosion just ahead and destroys itself. Its
 * FIREBALL type is what FlyingRobot.collisionResponse tests to stun.
 */
package com.albelia.backtothepast.weapons;

import com.albelia.backtothepast.effects.DebrisExplosion;
import com.albelia.backtothepast.effects.Explosion;

import it.randomtower.engine.ResourceManager;
import it.randomtower.engine.entity.Entity;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.Sound;
import org.newdawn.slick.geom.Vector2f;

public class Fireball extends Weapon {
	
	public static int DAMAGE = 60;
	public static final String FIREBALL = "fireball";
	private int frameCount = 0;
	private int nextImageFrame = 20;
	private int frame = 0;
	private boolean faceRight;
	private Sound explosionSnd;
	private Sound wallExplosionSnd;


	public Fireball(float x, float y, int damage, Vector2f speed, float life) {
		super(x, y, damage, speed, life);
		
		sheet = ResourceManager.getSpriteSheet(FIREBALL);
		explosionSnd = ResourceManager.getSound("explosion");
		wallExplosionSnd = ResourceManager.getSound("wallexplosion");
		addType(FIREBALL);
		// Only the passed vector's y is zeroed; facing comes from the sign of its x, with 0
		// counting as right.
		speed.y = 0;
		if (speed.x < 0) {
			faceRight = false;
		} else {
			faceRight = true;
		}
		if (faceRight) currentImage = sheet.getSprite(frame, 0);
		else currentImage = sheet.getSprite(frame, 0).getFlippedCopy(true, false);
		setHitBox(0,4, 64, 16);
	}

	@Override
	public void update(GameContainer container, int delta)
			throws SlickException {
		super.update(container, delta);
		frameCount++;
		// Advances one frame every 21 updates, since frameCount must exceed 20, cycling frames 0
		// to 31.
		if (frameCount > nextImageFrame) {
			frameCount = 0;
			frame++;
			if (frame > 31) frame = 0;
			if (faceRight) currentImage = sheet.getSprite(frame, 0);
			else currentImage = sheet.getSprite(frame, 0).getFlippedCopy(true, false);
		}
		Entity solid;
		// Enemies are checked before crates and solids, and a Player solid is skipped so the
		// fireball does not burst on the player.
		if (collide("enemy", x, y) != null) {
			explosionSnd.play();
			float explx;
			if (faceRight) {
				// The burst is placed 24 beyond the right edge when moving right, and 24 left of x
				// when moving left.
				explx = x + width + 24;
			} else {
				explx = x - 24;
			}
			world.add(new DebrisExplosion(explx, y - 12, 60)); 
			destroy();
		} else if (collide("crate",x,y) != null) {
			explosionSnd.play();
			float explx;
			if (faceRight) {
				explx = x + width + 24;
			} else {
				explx = x - 24;
			}
			world.add(new DebrisExplosion(explx, y - 12, 60)); 
			destroy();
		} else if ((solid = collide("Solid", x, y)) != null && ! solid.isType("Player")) {
			wallExplosionSnd.play();
			float explx;
			if (faceRight) {
				explx = x + width + 24;
			} else {
				explx = x - 24;
			}
			world.add(new Explosion(explx, y - 12, 60)); 
			destroy();
		} 
	}

}
