/*
 * Common base for ground enemies, combining physics movement with a state field, tile-based line
 * of sight, a shield that absorbs fireball damage before health, horizontal shooting and
 * speech-bubble taunts. Subclasses drive behaviour from update, calling stayInWorld and
 * checkGround to keep patrolling and canSee to switch state. collisionResponse handles hits, and
 * alarmTriggered clears the taunt lock. Touching acid removes the enemy with no explosion.
 */
package com.albelia.backtothepast.enemies;

import com.albelia.backtothepast.BackToThePast;
import com.albelia.backtothepast.Bresenham;
import com.albelia.backtothepast.Globals;
import com.albelia.backtothepast.IngameState;
import com.albelia.backtothepast.Level;
import com.albelia.backtothepast.effects.DebrisExplosion;
import com.albelia.backtothepast.effects.Shield;
import com.albelia.backtothepast.effects.Text;
import com.albelia.backtothepast.weapons.Bullet;
import com.albelia.backtothepast.weapons.Fireball;

import it.randomtower.engine.ME;
import it.randomtower.engine.ResourceManager;
import it.randomtower.engine.entity.Entity;
import it.randomtower.engine.entity.PhysicsEntity;

import org.newdawn.slick.AngelCodeFont;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.Sound;
import org.newdawn.slick.geom.Vector2f;

public abstract class Enemy extends PhysicsEntity {

	public static final String ENEMY = "enemy";
	
	public enum EnemyState {WANDER, STUNNED, DEAD, AGGRESSIVE }; 
	
	protected static float SPEED = 2f;
	/**
	 * Stun and shot cooldowns are in ticks derived from the target frame rate; at 60 fps they are
	 * 15 and 60.
	 */
	protected static int STUNNEDTIME = ME.targetFrameRate / 4;
	protected static int SHOOTTIME = ME.targetFrameRate;
	
	protected boolean faceRight = false;	
	
	protected int health = 100;	
	protected int shield = 0;	 
	
	protected EnemyState state = EnemyState.WANDER;
	
	protected Shield shieldEffect = null;
	
	protected Bresenham myEyes;
	/**
	 * Maximum sight distance in pixels, checked against the traced sight line scaled by TILESIZE.
	 */
	protected int sight = 200;	
	protected boolean canShoot = true;	
	
	/**
	 * Stays set while a taunt is on screen, so no second one spawns until the "insult" alarm
	 * clears it.
	 */
	protected boolean insultActive = false;	
	
	protected Sound laserSnd;
	
	protected String[] shieldInsults = new String[] {
		"Ha! That didn't hurt!", "Try again, meat ball!",
		"Now I'll get you!", "Is that all?", "It's getting hot in here!"		
	};
	
	protected String[] hitInsults = new String[] {
		"Stop that!", "Hey! Stop!", "Now you've made me angry!", 
		"Ready to rumble!", "Who's your daddy?", "I'm leaking oil!",
		"Holy bolt! You drive me nuts!", "One...two...three!",
		"Help me! He's here!"
	};
	
	public Enemy(float x, float y, int health, int shield) {
		super(x, y);
		this.health = health;
		this.shield = shield;
		depth = BackToThePast.ENEMIES_LAYER;
		addType(ENEMY);
		state = EnemyState.WANDER;
		myEyes = new Bresenham();
		laserSnd = ResourceManager.getSound("laser");
	}						
	
	@Override
	public void update(GameContainer container, int delta) throws SlickException {
		super.update(container, delta);
		// Acid? destroy without an effect
		if (collide("acid", x, y) != null) {
			visible = false;
			destroy();
		}		
	}
	
	/**
	 * Clamps the bounding box into the world and, when asked, reverses speed on each clamped axis;
	 * a zero component stays zero.
	 */
	public void stayInWorld(boolean revertHorizontal, boolean revertVertical) {		
		if (x < 0) {
			x = 0;
			if (revertHorizontal && speed.x != 0) {
				speed.x = -speed.x;
			}
		} 
		if (x + width >= world.width) {
			x = world.width - width;
			if (revertHorizontal && speed.x != 0) {
				speed.x = -speed.x;
			}
		} 
		if (y < 0) {
			y = 0;
			if (revertVertical && speed.y != 0) {
				speed.y = -speed.y;
			}
		} 
		if (y + height >= world.height) {
			y = world.height - height;
			if (revertVertical && speed.y != 0) {
				speed.y = -speed.y;
			}
		}
	}	
	
	public void checkGround(boolean revertHorizontal, boolean revertVertical) {	
		// Probes the pixel one below the feet at the leading edge after the next step. With no
		// ground there, the move is undone and the requested speed components flip, so walkers
		// turn at ledges.
		boolean blocked = ((IngameState)world).getCurrentLevel().blocked(x+speed.x+ (faceRight ? width : 0), 
			y + height +1);
		if (!blocked) {
			x = previousx;
			y = previousy;
			if (revertHorizontal && speed.x != 0) {
				speed.x = -speed.x;
			}
			if (revertVertical && speed.y != 0) {
				speed.y = -speed.y;
			}
		}				
	}			
	
	public void collisionResponse(Entity other) {		
		if (other.isType("fireball")) {
			int damage = ((Fireball)other).getDamage();
			// The shield absorbs first and any overflow reaches health; e.g. shield 30 and damage
			// 50 leave shield 0 and 20 damage, taking health from 100 to 80.
			if (shield > 0) {
				randomShieldInsult();
				if (shieldEffect != null) { 
					shieldEffect.destroy();
				}
				// Each shielded hit replaces the previous shield animation with a fresh one that
				// follows this enemy.
				shieldEffect = new Shield(x, y, this);
				world.add(shieldEffect);
				shield -= damage;
				damage = 0;
				if (shield < 0) {
					damage = -shield;
					shield = 0;
				}
			}
			if (damage > 0) {					
				health -= damage;
				// On death the score rises by 100, a debris explosion is placed 12 pixels up and
				// left, and any shield animation is removed.
				if (health <= 0) {
					((IngameState)world).increaseScore(100);
					world.add(new DebrisExplosion(x-12, y-12, 90));
					destroy();
					if (shieldEffect != null) {
						shieldEffect.destroy();
						shieldEffect = null;
					}
				}
				randomHitInsult();
			}						
		}
	}
	
	public boolean canSee(Entity target, boolean onlyHorizontal, boolean onlyVertical) {
		Vector2f myTile = getTile(this);
		Vector2f targetTile = getTile(target);
		// Tiles are compared first, so with onlyHorizontal a target one row off is never seen, and
		// a target behind the facing direction is rejected before any tracing.
		if (onlyHorizontal && myTile.y != targetTile.y) {
			return false;
		} else if (onlyVertical && myTile.x != targetTile.x) {
			return false;
		}
		if (faceRight && myTile.x > targetTile.x) {
			return false;
		} else if (!faceRight && myTile.x < targetTile.x) {
			return false;
		}				
		Level level = ((IngameState)world).getCurrentLevel();	
		// The value from plot, scaled by TILESIZE, is the sight length; the traced cells are then
		// walked with next(), and any blocked tile hides the target.
		int length = myEyes.plot((int) myTile.x, (int) myTile.y,(int) targetTile.x, 
			(int) targetTile.y) * BackToThePast.TILESIZE;				
		if (length > this.sight) {							
			return false;
		} else {
			int linex, liney;
			while (myEyes.next()) {				
				linex = myEyes.getX();
 				liney = myEyes.getY();					
				if (level.blocked(null, linex, liney)) {					
					return false;					
				}				
			}
			return true;
		}
	}
	
	protected Vector2f getTile(Entity entity) {
		int tilex, tiley;
		// Centered entities already hold their centre in x and y; others add half their size, e.g.
		// x 70 and width 40 give (70 + 20) / 32 = tile 2 with 32-pixel tiles.
		if (entity.centered) {
			tilex = (int) (entity.x / BackToThePast.TILESIZE);
			tiley = (int) (entity.y / BackToThePast.TILESIZE);
		} else {
			tilex = (int) ((entity.x + entity.width / 2) / BackToThePast.TILESIZE);
			tiley = (int) ((entity.y + entity.height / 2) / BackToThePast.TILESIZE);
		}
		return new Vector2f(tilex, tiley);
	}
		
	public void shootAt(Entity target) {
		int offsetx, bulletspeed;			
		// The bullet flies horizontally at 6 pixels per update in the facing direction, spawned 20
		// pixels ahead and 10 below the top.
		if (faceRight) {
			offsetx = 20;
			bulletspeed = 6;
		} else {
			offsetx = -20;
			bulletspeed = -6;
		}		
		Bullet bullet = new Bullet(Bullet.BulletType.YELLOW, x + offsetx, 
			y + 10, Bullet.DAMAGE, new Vector2f(bulletspeed, 0), 
			90f);
		world.add(bullet);
		laserSnd.play();
	}
	
	public void randomShieldInsult() {
		randomInsult(shieldInsults);
	}
	
	public void randomHitInsult() {
		randomInsult(hitInsults);
	}
	
	public void randomInsult(String[] list) {
		if (insultActive) {
			return;
		}
		int which = Globals.RND.getRandomInt(0, list.length-1);
		AngelCodeFont font = ResourceManager.getAngelCodeFont("neuropolxfree12");
		String[] text = new String[] { list[which] };
		int w = font.getWidth(list[which]);
		int yoff = -(font.getHeight(list[which])+2);
		// Centres the text above the enemy: text 100 wide over a 40-wide enemy gives xoff -30, and
		// yoff lifts it by the text height plus 2.
		int xoff = -(w / 2 - this.width / 2);
		world.add(new Text(font, text,	this, 
			new Vector2f(xoff, yoff), null, 180, false));
		setAlarm("insult", 180, true, true);
		insultActive = true;
	}
	
	@Override
	public void alarmTriggered(String name) {
		if (name.equals("insult")) {
			insultActive = false;
		} 
	}	
	
}
