/*
 * Runs a flying enemy that patrols level waypoints, and chases and shoots the player once it sees
 * them. Each update steers straight at the next tile of a pathfinder route. Within SPEED pixels of
 * that tile it snaps onto it and aims at the following one. In WANDER the route leads to the
 * current waypoint, and in AGGRESSIVE to the player's tile. A fireball stuns it until an alarm
 * restarts the chase, and alarms also pace its shots and animation.
 */
package com.albelia.backtothepast.enemies;

import com.albelia.backtothepast.BackToThePast;
import com.albelia.backtothepast.Globals;
import com.albelia.backtothepast.IngameState;
import com.albelia.backtothepast.Waypoint;
import com.albelia.backtothepast.weapons.Bullet;

import it.randomtower.engine.ME;
import it.randomtower.engine.ResourceManager;
import it.randomtower.engine.entity.Entity;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.util.pathfinding.Mover;
import org.newdawn.slick.util.pathfinding.Path;

public class FlyingRobot extends Enemy implements Mover {
	
	public static final String FLYINGROBOT = "flyingrobot";

	private boolean randomWaypoints = false;
	/**
	 * The robot's own waypoint list, filled on the first update; once set, targetWaypoint is
	 * always waypoints[indexWaypoints].
	 */
	private Waypoint[] waypoints = null;
	private int indexWaypoints = -1;
	private Waypoint targetWaypoint = null;

	private Path targetPath = null;
	private int indexPath = 0;
	private int pathx;
	private int pathy;
	
	private int frame = 0;
	
	private boolean standStill = false;

	public FlyingRobot(float x, float y) {
		this(x, y, false);
	}

	public FlyingRobot(float x, float y, boolean randomWaypoints) {
		super(x, y, 100, 100);
		this.randomWaypoints = randomWaypoints;
		
		sheet = ResourceManager.getSpriteSheet(FLYINGROBOT);
		currentImage= sheet.getSprite(frame, 0);
		width = 40;
		height = 40;
		setHitBox(0, 0, 40, 40);
		addType(FLYINGROBOT);
		gravity = 0f;
		friction = new Vector2f(0f, 0f);
		stopOnCollision = false;		
		setAlarm("frame", 12, false, true);
	}
	
	@Override
	public void update(GameContainer container, int delta) throws SlickException {
		// The waypoints come from the world's current level, so they are prepared lazily here
		// rather than in the constructor.
		if (waypoints == null) {
			prepareWaypoints(randomWaypoints);
		}
		// While stunned, neither super.update nor any movement runs; only facing and sprite are
		// refreshed below.
		if (state != EnemyState.STUNNED) {
			if (state == EnemyState.WANDER) {
				super.update(container, delta);
				stayInWorld(true, true);
				followPath();
				if (canSee(Globals.player, false, false)) {
					state = EnemyState.AGGRESSIVE;
					// Spotting the player allows an immediate shot and plans a route to the
					// player's tile.
					canShoot = true;
					targetMage();
				}
			} else if (state == EnemyState.AGGRESSIVE) {
				super.update(container, delta);
				stayInWorld(true, true);
				followMage();
				if (canShoot && canSee(Globals.player, false, false)) {
					canShoot = false;
					shootAt(Globals.player);
					// canShoot stays false until the "shoot" alarm fires in alarmTriggered,
					// spacing shots SHOOTTIME apart.
					setAlarm("shoot", SHOOTTIME, true, true);
				}
				// The chase ends only beyond 1.5 times sight, e.g. past 300 with a sight of 200,
				// then the robot re-plans to the waypoint it was heading for.
				if (getDistance(Globals.player) > sight*1.5f) {
					state = EnemyState.WANDER;
					targetCurrentWaypoint();
				}
			}
		}
		if (speed.x > 0) {
			faceRight = true;
		} else {
			faceRight = false;
		}
		if (faceRight) {
			currentImage = sheet.getSprite(frame, 0).getFlippedCopy(true, false);
		} else {
			currentImage = sheet.getSprite(frame, 0);
		}
	}
	
	@Override
	public void render(GameContainer container, Graphics g)
			throws SlickException {
		super.render(container, g);
		if (ME.debugEnabled && targetPath != null) {
			for (int i =indexPath; i<targetPath.getLength(); i++) {
				int x = targetPath.getX(i)*BackToThePast.TILESIZE;
				int y = targetPath.getY(i)*BackToThePast.TILESIZE;
				g.setColor(Color.pink);
				g.drawOval(x, y, BackToThePast.TILESIZE, BackToThePast.TILESIZE);
			}
		}
	}
	
	@Override
	public void collisionResponse(Entity other) {
		// Only fireballs stun, and only they reach super.collisionResponse; any other contact is
		// ignored here.
		if (other.isType("fireball")) {
			state = EnemyState.STUNNED;
			setAlarm("stunned", STUNNEDTIME, true, true);
			super.collisionResponse(other);
		}
	}
	
	@Override
	public void alarmTriggered(String name) {	
		super.alarmTriggered(name);
		if (name.equals("stunned")) {
			// After a stun it always resumes the chase, even out of sight; targetMage falls back
			// to WANDER if no route to the player exists.
			state = EnemyState.AGGRESSIVE;
			canShoot = true;
			targetMage();
		} else if (name.equals("shoot")) {
			canShoot = true;
		} else if (name.equals("frame")) {
			frame++;
			if (frame>1) frame=0;
		}
		
	}
	
	@Override
	public void shootAt(Entity target) {
		int bulletspeed = 6;
		int offsetx;
		if (faceRight) offsetx = 20; else offsetx = -20;
		Vector2f aimAndSpeed = new Vector2f(target.x-this.x, target.y-this.y);
		// Unit direction times 6: a target 30 right and 40 below gives (0.6, 0.8) and a velocity
		// of (3.6, 4.8).
		aimAndSpeed.normalise().scale(bulletspeed);
		Bullet bullet = new Bullet(Bullet.BulletType.YELLOW, this.x+offsetx, this.y+10, 60, aimAndSpeed ,90);
		world.add(bullet);
	}
	
	private void prepareWaypoints(boolean randomWaypoints) {
		int waypointsInLevel = ((IngameState)world).getCurrentLevel().getNrOfWaypoints();
		if (!randomWaypoints) {
			waypoints = new Waypoint[waypointsInLevel];
			for (int i=0; i<waypointsInLevel; i++) {
				waypoints[i] = ((IngameState)world).getCurrentLevel().getWaypoints()[i].copy();
			}
		} else {
			// Shuffled as they are copied: each waypoint takes a random place among those copied
			// so far, and the one there moves to the end.
			waypoints = new Waypoint[waypointsInLevel];
			for (int i=0; i<waypointsInLevel; i++) {
				// When j equals i, the slot first receives its own null and is then filled, so the
				// waypoint lands at position i.
				int j = Globals.RND.getRandomInt(0, i);
				waypoints[i] = waypoints[j];
				waypoints[j] = ((IngameState)world).getCurrentLevel().getWaypoints()[i].copy();
			}
		}
		startWithNearestWaypoint();
	}

	private void startWithNearestWaypoint() {
		// picks the waypoint with the smallest straight-line distance, in tiles
		indexWaypoints = 0;
		float distance = Float.MAX_VALUE;
		Vector2f myPos = getTile(this);
		for (int i=0; i<waypoints.length; i++) {
			Vector2f waypointPos = waypoints[i].getTilepos();
			if (waypointPos.distance(myPos) < distance) {
				distance = waypointPos.distance(myPos);
				indexWaypoints = i;
			}
		}
		targetWaypoint = waypoints[indexWaypoints];
		targetCurrentWaypoint();
	}

	private void targetNextWaypoint() {
		indexWaypoints++;
		// Waypoints are visited in a cycle: after the last comes index 0.
		if (indexWaypoints >= waypoints.length) {
			indexWaypoints = 0;
		}
		targetWaypoint = waypoints[indexWaypoints];
		targetCurrentWaypoint();
	}
	
	private void targetCurrentWaypoint() {
		targetPath = ((IngameState)world).getPathfinder().findPath(this, (int) getTile(this).x, 
				(int) getTile(this).y, (int)targetWaypoint.getTilepos().x, (int)targetWaypoint.getTilepos().y);
		// Starting at -1 makes the increment in targetNextPathSegmentCoordinates land on step 0.
		indexPath = -1;
		targetNextPathSegmentCoordinates();
	}

	private void targetMage() {
		targetPath = ((IngameState)world).getPathfinder().findPath(this, (int) getTile(this).x, 
				(int) getTile(this).y, (int) getTile(Globals.player).x, (int) getTile(Globals.player).y);
		// With no route to the player it goes back to patrolling and heads for the next waypoint
		// rather than the current one.
		if (targetPath == null) {
			state = EnemyState.WANDER;
			targetNextWaypoint();
		} else {
			indexPath = -1;
			targetNextPathSegmentCoordinates();
		}
	}

	private void targetNextPathSegmentCoordinates() {
		// With no path, e.g. to the waypoint on the robot's own tile, the robot stands still until
		// it plans again: at a waypoint, for the next one, or on seeing the player.
		if (targetPath == null) {
			speed = new Vector2f(0, 0);
			return;
		}
		indexPath++;
		// In a chase, running out of route re-plans toward the player's current tile, so a moving
		// player is tracked.
		if (indexPath >= targetPath.getLength() && state == EnemyState.AGGRESSIVE) {
			targetMage();
		} else {
			pathx = targetPath.getX(indexPath);
			pathy = targetPath.getY(indexPath);
			int deltax = pathx - (int) getTile(this).x;
			int deltay = pathy - (int) getTile(this).y;
			// Skips route steps on the robot's own tile, such as the start tile at step 0, so the
			// direction is never the zero vector.
			while (deltax == 0 && deltay == 0) {
				indexPath = indexPath + 1;
				pathx = targetPath.getX(indexPath);
				pathy = targetPath.getY(indexPath);
				deltax = pathx - (int) getTile(this).x;
				deltay = pathy - (int) getTile(this).y;
			}
			// Example: from tile (3,5) to (4,6), the delta (1,1) becomes about (0.71, 0.71) times
			// SPEED, so diagonal moves are no faster.
			speed = new Vector2f(deltax, deltay).normalise().scale(SPEED);
		}
	}
	
	private void followPath() {
		float pointx = targetWaypoint.getTilepos().x*BackToThePast.TILESIZE;
		float pointy = targetWaypoint.getTilepos().y*BackToThePast.TILESIZE;
		// The waypoint is checked first, with SPEED on each axis as the arrival tolerance;
		// snapping to the exact spot stops drift before the next leg is planned.
		if (Math.abs(pointx - x) <= SPEED && Math.abs(pointy - y) <= SPEED) {
			x = pointx;
			y = pointy;
			targetNextWaypoint();
		} else {
			pointx = pathx*BackToThePast.TILESIZE;
			pointy = pathy*BackToThePast.TILESIZE;
			if (Math.abs(pointx - x) <= SPEED && Math.abs(pointy - y) <= SPEED) {
				x = pointx;
				y = pointy;
				targetNextPathSegmentCoordinates();
			}
		}
	}

	private void followMage() {
		// Same arrival test as followPath, but only for route tiles; the end of a chase route is
		// handled by the re-plan in targetNextPathSegmentCoordinates.
		float pointx = pathx*BackToThePast.TILESIZE;
		float pointy = pathy*BackToThePast.TILESIZE;
		if (Math.abs(pointx - x) <= SPEED && Math.abs(pointy - y) <= SPEED) {
			x = pointx;
			y = pointy;
			targetNextPathSegmentCoordinates();
		}
	}

}
