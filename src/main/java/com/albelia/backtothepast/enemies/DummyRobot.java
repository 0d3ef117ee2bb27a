/*
 * Ground-patrolling robot that walks left and right, turning at world edges, ledges and obstacles.
 * It switches to shooting while the player is visible on its own tile row in the direction it
 * faces. Fireball hits stun it and, through Enemy, apply damage. The "stunned" alarm returns it to
 * the aggressive state, and the "shoot" alarm re-enables firing one SHOOTTIME after each shot.
 */
package com.albelia.backtothepast.enemies;

import com.albelia.backtothepast.Globals;

import it.randomtower.engine.ResourceManager;
import it.randomtower.engine.entity.Entity;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.geom.Vector2f;

public class DummyRobot extends Enemy {

	public static final String DUMMYROBOT = "dummyrobot";
	
	protected boolean checkGround = true;
	
	protected Image leftImg,rightImg;		
	
	public DummyRobot(float x, float y) {
		super(x, y, 100, 0);	
		leftImg = ResourceManager.getImage("dummyrobot");
		rightImg = leftImg.getFlippedCopy(true, false);
		currentImage = leftImg;
		speed = new Vector2f(SPEED,0);
		width = 40;
		height = 40;
		setHitBox(6, 2, 24, 38);		
	}
	
	@Override
	public void update(GameContainer container, int delta) throws SlickException {
		// While STUNNED, neither the movement nor the Enemy.update logic runs, so the robot stays
		// in place.
		if ( state != EnemyState.STUNNED) {
			if (state == EnemyState.WANDER) {
				super.update(container, delta);
				stayInWorld(true, true);
				if (this.checkGround) {
					checkGround(true, true);
				}				
				if (canSee(Globals.player, true, false)) {
					state = EnemyState.AGGRESSIVE;
					canShoot = true;
				}								
			} else if (state == EnemyState.AGGRESSIVE) {
				super.update(container, delta);
				stayInWorld(true, true);
				if (this.checkGround) {
					checkGround(true, true);
				}
				if (canShoot) {
					canShoot = false;
					shootAt(Globals.player);
					setAlarm("shoot",SHOOTTIME, true, true);
				}
				if (!canSee(Globals.player, true, false)) {					
					state = EnemyState.WANDER;
				}
			}
		}
		// Facing follows the walking direction each frame; zero speed counts as facing left.
		if (speed.x > 0) {			
			faceRight = true;
		} else {			
			faceRight = false;
		}
		if (faceRight) {
			currentImage = rightImg;
		} else {
			currentImage = leftImg;
		}
	}
	
	@Override
	public void collisionResponse(Entity other) {
		// Turns toward the side the fireball came from before being stunned.
		if (other.isType("fireball")) {
			if (other.x < x) {
				speed.x = -SPEED;
				faceRight = false;
			} else {
				speed.x = SPEED;
				faceRight = true;
			} 
			state = EnemyState.STUNNED;
			setAlarm("stunned", STUNNEDTIME, true, true);
			super.collisionResponse(other);
		} else {
			// Any other collision that has stopped horizontal movement restarts walking away from
			// the current facing.
			if (faceRight && speed.x == 0) {				
				speed.x = -SPEED;
				faceRight = false;
			} else if (!faceRight && speed.x == 0) {				
				speed.x = SPEED;
				faceRight = true;
			}
		}		
	}	
	
	@Override
	public void alarmTriggered(String name) {
		super.alarmTriggered(name);
		if (name.equals("stunned")) {
			state = EnemyState.AGGRESSIVE;
			if (Globals.player.x < x) {
				faceRight = false;
			} else {
				faceRight = true;
			}
		} else if (name.equals("shoot")) {
			canShoot = true;
		}
	}
}
