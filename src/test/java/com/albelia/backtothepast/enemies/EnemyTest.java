/*
 * Checks enemies on shipped levels 1 and 2: walking and flying robots moving, turrets firing laser
 * beams down to a solid tile, flying robots picking their next waypoint at random, the dummy robot
 * turning at a ledge and shooting, line of sight, and shields absorbing fireballs. Coordinates are
 * tiles of 40 px on those maps.
 */
package com.albelia.backtothepast.enemies;

import static com.albelia.backtothepast.GameHarness.*;
import static org.junit.Assert.*;

import com.albelia.backtothepast.Globals;
import com.albelia.backtothepast.IngameState;
import com.albelia.backtothepast.weapons.Bullet;
import com.albelia.backtothepast.weapons.Fireball;
import com.albelia.backtothepast.weapons.Laserbeam;

import it.randomtower.engine.entity.Entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.geom.Vector2f;

/** Robots and turrets, and the rules they rest on. */
public class EnemyTest {

	@Test
	public void robotsMoveAndTurretsFireBeamsToTheNextSolidTile() throws SlickException {
		IngameState play = playLevel(2);
		Entity walker = walkingRobot(play);
		Entity flyer = first(FlyingRobot.FLYINGROBOT);
		float walkerX = walker.x;
		float flyerY = flyer.y;
		// Runs up to 130 frames until the first beams appear, so the checks below see them in the
		// frame they were fired.
		for (int i = 0; i < 130 && play.getEntities(Laserbeam.LASERBEAM).isEmpty(); i++) {
			frames(1);
		}
		assertNotEquals(walkerX, walker.x, 0.01);
		assertNotEquals(flyerY, flyer.y, 0.01);
		int below = 0;
		for (Entity beam : play.getEntities(Laserbeam.LASERBEAM)) {
			// Every beam lies in column 9 on a free tile. There are ten segments, four of them
			// below row 8.
			assertEquals(9 * 40, beam.x, 0.01);
			assertFalse(play.getCurrentLevel().blocked(beam.x, beam.y));
			below += beam.y > 8 * 40 ? 1 : 0;
		}
		assertEquals(4, below);
		assertEquals(10, play.getEntities(Laserbeam.LASERBEAM).size());
		// Within 121 more frames every beam has expired.
		frames(121);
		assertTrue(play.getEntities(Laserbeam.LASERBEAM).isEmpty());
	}

	@Test
	public void flyingRobotsOnTheirWaypointFlyOnToTheNextOfARandomOrder() throws SlickException {
		IngameState play = playLevel(2);
		List<FlyingRobot> robots = new ArrayList<FlyingRobot>();
		for (int i = 0; i < 20; i++) {
			robots.add(new FlyingRobot(13 * 40, 3 * 40, true));
			play.add(robots.get(i));
		}
		frames(1);
		Set<Float> directions = new HashSet<Float>();
		for (FlyingRobot robot : robots) {
			// Only the sign of the horizontal speed is kept, so robots heading the same way
			// collapse into one entry.
			directions.add(Math.signum(robot.speed.x));
		}
		assertEquals(new HashSet<Float>(Arrays.asList(-1f, 1f)), directions);
	}

	@Test
	public void dummyRobotTurnsAtTheLedgeAndShootsTheMageItSees() throws SlickException {
		IngameState play = play();
		DummyRobot robot = (DummyRobot) first(Enemy.ENEMY);
		float furthest = robot.x;
		// Over 80 frames the robot never passes column 22 and ends up moving left.
		for (int i = 0; i < 80; i++) {
			frames(1);
			furthest = Math.max(furthest, robot.x);
		}
		assertTrue(robot.speed.x < 0);
		assertTrue(furthest <= 22 * 40);
		// Three tiles in front of the left-facing robot, the mage is seen. Within two frames the
		// robot turns AGGRESSIVE and has fired a bullet.
		Globals.player.x = robot.x - 120;
		frames(2);
		assertEquals(Enemy.EnemyState.AGGRESSIVE, robot.state);
		assertFalse(play.getEntities(Bullet.BULLET).isEmpty());
	}

	@Test
	public void robotsSeeAlongAFreeLineInTheirSight() throws SlickException {
		play();
		DummyRobot robot = (DummyRobot) first(Enemy.ENEMY);
		Entity mage = Globals.player;
		robot.x = 19 * 40;
		robot.y = 12 * 40;
		robot.faceRight = false;
		mage.x = 16 * 40;
		mage.y = 12 * 40;
		// Three tiles to the left in row 12, the mage is seen only while the robot faces left.
		assertTrue(robot.canSee(mage, true, false));
		robot.faceRight = true;
		assertFalse(robot.canSee(mage, true, false));
		robot.faceRight = false;
		// Six tiles away in the same row, the mage is no longer seen.
		mage.x = 13 * 40;
		assertFalse(robot.canSee(mage, true, false));
		mage.x = 19 * 40;
		mage.y = 10 * 40;
		assertFalse(robot.canSee(mage, false, false));
	}

	@Test
	public void fireballsTakeTheShieldBeforeHealth() throws SlickException {
		IngameState play = playLevel(2);
		WalkingRobot robot = walkingRobot(play);
		int score = play.getScore();
		hit(play, robot);
		// Each fireball does 60 damage. The shield goes from 100 to 40. The next hit uses up those
		// 40 and takes the other 20 from health, leaving 80. The third leaves 80 − 60 = 20 health,
		// and the fourth kills the robot for 100 points.
		assertEquals(40, robot.shield);
		assertEquals(100, robot.health);
		assertTrue(robot.insultActive);
		hit(play, robot);
		assertEquals(0, robot.shield);
		assertEquals(80, robot.health);
		hit(play, robot);
		assertEquals(20, robot.health);
		hit(play, robot);
		assertNull(walkingRobot(play));
		assertEquals(score + 100, play.getScore());
	}

	private static WalkingRobot walkingRobot(IngameState play) {
		for (Entity enemy : play.getEntities(Enemy.ENEMY)) {
			if (enemy instanceof WalkingRobot) {
				return (WalkingRobot) enemy;
			}
		}
		return null;
	}

	/**
	 * A zero-speed fireball placed on the robot hits it in the next frame.
	 */
	private static void hit(IngameState play, Entity robot) throws SlickException {
		play.add(new Fireball(robot.x, robot.y, Fireball.DAMAGE, new Vector2f(0, 0), 90));
		frames(1);
	}
}
