/*
 * The player character as a physics entity, updated once per frame. Each update reads input
 * commands and handles several steps in order: firing a fireball for mana, checking for ground,
 * horizontal acceleration with friction, single and double jumps, gravity, choosing the sprite
 * frame, moving, clamping to the world, picking up letters and dying in acid. Two alarms feed
 * alarmTriggered: "shootDelay" re-enables firing and "manaRestore" refills mana. Death and
 * resurrection are shared with the rest of the game through Globals.playerDead and
 * Globals.playerResurrected.
 */
package com.albelia.backtothepast;

import com.albelia.backtothepast.weapons.Bullet;
import com.albelia.backtothepast.weapons.Fireball;
import com.albelia.backtothepast.weapons.Laserbeam;

import it.randomtower.engine.ME;
import it.randomtower.engine.ResourceManager;
import it.randomtower.engine.entity.Entity;
import it.randomtower.engine.entity.PhysicsEntity;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Input;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.Sound;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.util.Log;

public class Mage extends PhysicsEntity {
	public static final String MAGE = "mage";
	public static final int FIREBALL_DEFAULT_MANA_COST = 10;
	public static final int DEFAULT_MANA_RESTORE = 1;
	/**
	 * Mana that mageDies spends to bring the player back instead of ending the game.
	 */
	public static final int RESURRECTION_MANA_COST = 25;
	
	// Define movement commands
	public final static String CMD_LEFT = "left";
	public final static String CMD_RIGHT = "right";
	public final static String CMD_JUMP = "jump";
	public final static String CMD_FIRE = "fire";
	
	// Physics related properties
	private int moveSpeed = 1;
	private int jumpSpeed = 8;
	private boolean faceRight = true;
	private boolean pushesLeft = false;
	private boolean pushesRight = false;
	private boolean onGround = false;
	private boolean didJump = false;
	private boolean doubleJump = false;
	private int health = 100;
	private int mana = 100;
	private int fireballManaCost = FIREBALL_DEFAULT_MANA_COST;
	private int manaRestore = DEFAULT_MANA_RESTORE;

	// Local resources - sounds etc..
	private Sound jumpSnd;
	private Sound hitSnd;
	private Sound collectSnd;
	private Sound allCollectedSnd;
	private Sound fireBallSnd;
	
	// Other properties
	private boolean canShoot = true;
	
	/**
	 * Walk animation state: frame cycles through columns 0 to 3, advancing once per frameInterval
	 * milliseconds of accumulated delta.
	 */
	private int frame = 0;
	private int frameTimer = 0;
	private int frameInterval = 100;
	
	/**
	 * Seven letter slots, with "_" marking a slot not yet filled; pickedUp writes letters into
	 * fixed indices and allLettersCollected looks for any remaining "_".
	 */
	private String collected = "_______";
	
	public Mage(float x, float y) {
		super(x, y);
		
		depth = BackToThePast.PLAYER_LAYER;
		name = MAGE;
		addType("Player");
		
		sheet = ResourceManager.getSpriteSheet(MAGE);
		
		currentImage = sheet.getSprite(0, 0);

		width = 40;
		height = 40;

		gravity = 0.4f;
		
		maxSpeed = new Vector2f(4,8);
		Globals.originalPlayerMaxSpeed = new Vector2f(maxSpeed);
		
		friction = new Vector2f(0.5f,0.5f);
		setHitBox(6, 2, 24, 38);

		defineCommands();
		
		jumpSnd = ResourceManager.getSound("jump");
		hitSnd = ResourceManager.getSound("hit");
		collectSnd = ResourceManager.getSound("collect");
		allCollectedSnd = ResourceManager.getSound("allcollected");
		fireBallSnd = ResourceManager.getSound("fireball");
		
		// Set up periodic mana restoring
		setAlarm("manaRestore", ME.targetFrameRate / 2, false, true);
		
		// Keep reference in global state
		Globals.player = this;
	}

	private void defineCommands() {
		define(CMD_JUMP, Input.KEY_Y, Input.KEY_Z, Input.KEY_W, Input.KEY_UP);
		define(CMD_FIRE, Input.KEY_X, Input.KEY_LCONTROL, Input.KEY_SPACE);
		define(CMD_LEFT, Input.KEY_LEFT, Input.KEY_A);
		define(CMD_RIGHT, Input.KEY_RIGHT, Input.KEY_D);
	}

	public void update(GameContainer container, int delta)
			throws SlickException {

		previousx = x;
		previousy = y;
		
		// Check for shooting
		if (canShoot && check(CMD_FIRE) && mana >= fireballManaCost) {
			// canShoot is cleared before firing so that holding the key cannot spawn a fireball
			// every frame; the "shootDelay" alarm sets it back. Mana must cover the whole cost:
			// with the default cost of 10, mana 9 blocks firing.
			canShoot = false;
			mana -= fireballManaCost;
			setAlarm("shootDelay", 30, true, true);
			shootFireBall();
		}
		
		// Check if we are on the ground
		onGround = false;
		// Probes one pixel below the feet. Touching a solid also re-arms the double jump and
		// clears didJump, so a later double jump needs a fresh ground jump.
		if (collide("Solid", x, y + 1) != null) {
			onGround = true;
			doubleJump = true;
			didJump = false;
		}
		
		// Check for left
		acceleration.x = 0f;
		// Acceleration is applied only while below the speed limit in that direction. If both keys
		// are held, the right branch runs last and its acceleration wins.
		if (check(CMD_LEFT)) {
			pushesLeft = true;
			if (speed.x > -maxSpeed.x) {
				acceleration.x = -moveSpeed;
				faceRight = false;
			}
		} else {
			pushesLeft = false;
		}

		// Check for right
		if (check(CMD_RIGHT)) {
			pushesRight = true;
			if (speed.x < maxSpeed.x) {
				acceleration.x = moveSpeed;
				faceRight = true;
			}
		} else {
			pushesRight = false;
		}
		
		// Defined friction and reset speed
		if ((!check(CMD_LEFT) && !check(CMD_RIGHT)) || (Math.abs(speed.x) > maxSpeed.x)) {
			// Friction slows horizontal speed only when no direction is held or when speed exceeds
			// the limit, so walking keeps its momentum.
			friction(true, false);
		}
		
		
		// Check for jumping
		if (pressed(CMD_JUMP)) {
			// A ground jump sets didJump. A mid-air press then jumps again only if the player left
			// the ground by jumping (didJump) and the double jump is still available; walking off
			// a ledge gives no air jump.
			boolean jumped = false;
			if (onGround) {
				speed.y = -jumpSpeed;
				jumped = true;
				didJump = true;
				jumpSnd.play();
			}
			if (!onGround && !jumped && didJump && doubleJump) {
				speed.y = -jumpSpeed;
				doubleJump = false;
			}
		}

		// Calculate gravity
		gravity(delta);

		// Check maximum speed and adjust
		maxspeed(false, true);

		// If we are going upwards but no longer jumping -> reduce vertical speed
		if (speed.y < 0 && !check(CMD_JUMP)) {
			// Two extra gravity steps, three in total, while rising without the jump key held.
			// Releasing jump early therefore cuts the jump short.
			gravity(delta);
			gravity(delta);
		}

		if (onGround) {
			if (speed.x != 0) {
				frameTimer -= delta;
				// The loop catches up when delta spans several intervals. For example, with
				// frameTimer 0 and delta 250, the timer goes to -250 and the frame advances three
				// times, leaving frameTimer at 50.
				while (frameTimer < 0) {
					frame += 1;
					frameTimer += frameInterval;
					if (frame > 3) {
						frame = 0;
					}
				}
			}

			if (speed.x < 0) {
				// Columns 4 to 7 hold the same poses for the time after a shot, while canShoot is
				// false; left-facing images are mirrored copies.
				currentImage = sheet.getSprite(frame + (canShoot ? 0 : 4), 0).getFlippedCopy(true, false);
			}

			if (speed.x > 0) {
				currentImage = sheet.getSprite(frame + (canShoot ? 0 : 4), 0);
			}
			
			if (speed.x == 0) {
				if (faceRight) {
					currentImage = sheet.getSprite(0 + (canShoot ? 0 : 4), 0);
				} else {
					currentImage = sheet.getSprite(0 + (canShoot ? 0 : 4), 0).getFlippedCopy(true, false);
				}
			}

		} else {
			// In the air a fixed pose (column 3 or 7) is used, whatever the horizontal speed.
			if (faceRight) {
				currentImage = sheet.getSprite(3 + (canShoot ? 0 : 4), 0);
			} else {
				currentImage = sheet.getSprite(3 + (canShoot ? 0 : 4), 0).getFlippedCopy(true, false);
			}
		}

		motion(true, true);

		// Right-left
		if (x < 0) {
			// Position is clamped to the world after motion, so the player stops at the edges
			// rather than leaving them.
			x = 0;
		}

		if (x + width >= world.width) {
			x = world.width - width;
		}
		// Top-bottom
		if (y < 0) {
			y = 0;
		}

		if (y + height >= world.height) {
			y = world.height - height;
		}
		
		// Pick up any available collectables
		Entity collectable = collide("collectable", x, y);
		if (collectable != null) {
			// Anything of type "collectable" is assumed to be a Collectable; another class with
			// that type would fail this cast.
			Collectable col = (Collectable)collectable;
			pickedUp(col.getLetter());
		}
		
		// Check for acid
		if (collide("acid", x, y) != null) {
			// Acid kills directly through the global flag, without the mana resurrection in
			// mageDies.
			Globals.playerDead = true;
			visible = false;	// "hide" entity until reset
		}
	}

	private void pickedUp(String letter) {
		collectSnd.play();
		// Only the first character of the letter counts. A letter not listed below fills no slot
		// but still plays the sound and restores mana and health.
		char what = letter.charAt(0);
		
		switch (what) {
		case 'G' :
			// Replace position with actual letter
			collected = collected.substring(0,2) + "G" + collected.substring(3);
			break;
		case 'C' :
			// Replace position with actual letter
			collected = collected.substring(0,4) + "C" + collected.substring(5);
			break;
		case 'K' :
			// Replace position with actual letter
			collected = collected.substring(0,5) + "K" + collected.substring(6);
			break;
		case 'A' :
			// Second position already holds an A -> fill the last position
			if (collected.charAt(1) == 'A') {
				// A second A goes into the last slot (index 6) once slot 1 is taken.
				collected = collected.substring(0,6) + "A";
			} else {
				collected = collected.substring(0,1) + "A" + collected.substring(2);
			}
			break;
		case 'I' :
			// Replace position with actual letter
			collected = collected.substring(0,3) + "I" + collected.substring(4);
			break;
		case 'M' :
			// Replace position with actual letter
			collected = "M" + collected.substring(1);
			break;
		}
		
		// Regain mana and health
		mana += 50;
		if (mana > 100) { mana = 100; }
		health += 50;
		if (health > 100) { health = 100; }
		
		// Check if we found all letters and can reach the exit now
		if (allLettersCollected()) {
			// With every slot filled, the entity named "levelExit" is alerted through its alarm;
			// without such an entity nothing happens beyond the sound.
			allCollectedSnd.play();
			Entity exit = world.find("levelExit");
			if (exit != null) {
				exit.triggerAlarm("levelExit");
			}
		}
	}

	private boolean allLettersCollected() {
		if (collected.indexOf("_") != -1) {
			return false;
		}
		return true;
	}

	private void shootFireBall() {
		int offsetx;
		int ballspeed;
		
		if (faceRight) {
			// The fireball spawns 20 pixels ahead of the player's x on the facing side and 10
			// below its y, travelling 6 per step in that direction.
			offsetx = 20;
			ballspeed = 6;
		} else {
			offsetx = -20;
			ballspeed = -6;
		}
		Fireball fireBall = new Fireball(x + offsetx, y + 10, Fireball.DAMAGE, new Vector2f(ballspeed, 0), 90);
		world.add(fireBall);
		fireBallSnd.play();
	}

	public void leftWorldBoundaries() {
		// Leaving the world sets the dead flag directly and skips the resurrection check.
		Globals.playerDead = true;
	}

	public void animEnd() {

	}

	// Getters and Setters
	
	public boolean pushesLeft() {
		return pushesLeft;
	}

	public boolean pushesRight() {
		return pushesRight;
	}
	
	public int getHealth() {
		return health;
	}
	
	public int getMana() {
		return mana;
	}
	
	public void setMana(int mana) {
		this.mana = mana;
	}

	public void collisionResponse(Entity other) {
		// While either flag is set, hits are ignored, so a dead or just-resurrected player takes
		// no further damage.
		if (Globals.playerDead || Globals.playerResurrected) {
			return;
		}
		if (other.isType(Bullet.BULLET)) {
			hitSnd.play();
			// Bullets subtract their damage; a laser beam below drops health to zero whatever it
			// was.
			health -= ((Bullet)other).getDamage();
			if (health <= 0) {
				mageDies();
			}
		}
		if (other.isType(Laserbeam.LASERBEAM)) {
			hitSnd.play();
			health = 0;
			mageDies();
		}
	}
	
	public void mageDies() {
		if (Globals.playerDead || Globals.playerResurrected) {
			return;
		}
		// With mana 30, the player is resurrected and left with 5; with mana 20, the player dies
		// for good. In both cases the entity is hidden, and the world must be an IngameState for
		// the messages.
		if (mana >= RESURRECTION_MANA_COST) {
			Log.debug ("Player is resurrected, mana is " + mana + ", bigger than " + RESURRECTION_MANA_COST);
			mana -= RESURRECTION_MANA_COST;
			Log.debug ("Player's remaining mana is " + mana);
			Globals.playerResurrected = true;
			Globals.playerDead = false;
			((IngameState)world).showResurrectionMessage();
		} else {
			Globals.playerDead = true;
			Globals.playerResurrected = false;
			Log.debug ("Player is really dead, mana is " + mana);
			((IngameState)world).showYouAreDeadMessage();
		}
		visible = false;
	}

	public void alarmTriggered(String name) {
		if (name.equals("shootDelay")) {
			canShoot = true;
		} else if (name.equals("manaRestore")) {
			// Each "manaRestore" alarm adds manaRestore, capped at 100.
			mana += manaRestore;
			if (mana > 100) { mana = 100; }
		}
	}

	public void setCollected(String collected) {
		// pickedUp indexes slots up to 6, so a replacement string needs at least seven characters
		// or those substring calls throw.
		this.collected = collected;
	}
	
	public String getCollected() {
		return collected;
	}
	
}
