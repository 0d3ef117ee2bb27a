/*
 * Plays the shipped levels through GameHarness, feeding keys and moving entities by hand, then
 * checks walking, jumping, crates, fireballs, letters, level changes, death and resurrection,
 * cheat keys and the debug view. Most checks start from play(), which puts the game on level 1
 * with its description closed. Expected numbers come from those levels and the game's constants.
 */
package com.albelia.backtothepast;

import static com.albelia.backtothepast.GameHarness.*;
import static org.junit.Assert.*;

import com.albelia.backtothepast.weapons.Bullet;
import com.albelia.backtothepast.weapons.Fireball;
import com.albelia.backtothepast.weapons.Laserbeam;

import it.randomtower.engine.ME;
import it.randomtower.engine.World;
import it.randomtower.engine.entity.Entity;

import org.junit.Test;
import org.newdawn.slick.Input;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.geom.Vector2f;

/** Playing the levels. */
public class PlayTest {

	@Test
	public void levelOneStartsWithItsDescriptionWhileTheWorldWaits() throws SlickException {
		// Enters play directly rather than through play(), so the level's description window is
		// still open.
		open();
		Globals.testLevel = null;
		enter(BackToThePast.INGAME_STATE);
		IngameState play = (IngameState) game.getState(BackToThePast.INGAME_STATE);
		assertEquals(1, play.getLevelNo());
		assertTrue(Globals.messageWindow instanceof MessageWindow);
		Mage mage = Globals.player;
		float x = mage.x;
		// Keys held while the message window is up leave the mage where it is.
		hold(Input.KEY_RIGHT, 10);
		assertEquals(x, mage.x, 0.01);
		hold(Input.KEY_ENTER, 1);
		assertNull(Globals.messageWindow);
		assertNotNull(play.find("HUD"));
		// Building depth indexes this array, so it must stay below 11. Level 1 has buildings on
		// both layers 5 and 10.
		int[] layers = new int[11];
		for (Entity building : play.getEntities(Building.BUILDING)) {
			layers[building.depth]++;
		}
		assertTrue(layers[5] > 0 && layers[10] > 0);
		mage.x = 600;
		frames(1);
		// The view is centred on the mage's middle: x plus 20, less half of the 640-wide view.
		assertEquals(mage.x + 20 - 320, ((World) play).camera.cameraX, 4);
		// Level 1 is 15 tiles of 40, which is 600 px high, so 120 is the lowest a 480-high view
		// can start.
		assertEquals(600 - 480, ((World) play).camera.cameraY, 0.01);
	}

	@Test
	public void mageWalksJumpsAndLandsOnTheFloor() throws SlickException {
		play();
		Mage mage = Globals.player;
		float x = mage.x;
		float floor = mage.y;
		hold(Input.KEY_D, 10);
		assertTrue(mage.x > x);
		// Eight frames of jumping lift the mage more than one tile, 40 px, above the floor; sixty
		// frames later it is back on the floor.
		hold(Input.KEY_W, 8);
		assertTrue(mage.y < floor - 40);
		frames(60);
		assertEquals(floor, mage.y, 0.01);
	}

	@Test
	public void jumpIsShorterWhenLetGoAndOnlyOneAirJumpFollows() throws SlickException {
		play();
		float floor = Globals.player.y;
		float hop = peak(1);
		float jump = peak(30);
		// A second press 12 frames into a jump gives an air jump that peaks higher than a single
		// jump. A third press adds nothing, so that peak matches within a pixel.
		float twice = peak(12, 30);
		assertTrue(floor - hop < floor - jump);
		assertTrue(twice < jump);
		assertEquals(twice, peak(12, 30, 30), 1);
	}

	/** The highest point of a jump whose key is held so many frames each time, then landing. */
	private static float peak(int... holds) throws SlickException {
		float top = Globals.player.y;
		for (int h = 0; h < holds.length; h++) {
			press(Input.KEY_UP);
			// Every hold but the last stops right after its release frame, so the next press comes
			// in mid-air. For holds (12, 30), the first jump runs 13 frames with the key let go
			// before the last one. The second then runs 111 frames, let go before the 31st,
			// leaving 80 to land.
			for (int i = 0; i <= holds[h] + 80 && (i <= holds[h] || h == holds.length - 1); i++) {
				if (i == holds[h]) {
					release(Input.KEY_UP);
				}
				frames(1);
				top = Math.min(top, Globals.player.y);
			}
		}
		return top;
	}

	@Test
	public void crateMovesOnlyAfterAShortPush() throws SlickException {
		play();
		Mage mage = Globals.player;
		Entity crate = first(Crate.CRATE);
		mage.x = crate.x - 30;
		float crateX = crate.x;
		// Eight frames of pushing leave the crate where it is; 20 more frames move it.
		hold(Input.KEY_RIGHT, 8);
		assertEquals(crateX, crate.x, 0.01);
		hold(Input.KEY_RIGHT, 20);
		assertTrue(crate.x > crateX);
	}

	@Test
	public void fireballCostsManaOncePerCooldownAndDestroysTheCrate() throws SlickException {
		IngameState play = play();
		Mage mage = Globals.player;
		mage.setMana(50);
		hold(Input.KEY_X, 1);
		// One cast costs 10 of the 50 mana. Holding the key 5 more frames casts nothing, because
		// the cooldown is still running.
		assertEquals(40, mage.getMana());
		assertEquals(1, play.getEntities(Fireball.FIREBALL).size());
		hold(Input.KEY_X, 5);
		assertEquals(40, mage.getMana());
		// Thirty frames let the fireball reach the crate, and thirty more let mana grow back above
		// 40.
		frames(30);
		assertNull(play.find(Crate.CRATE));
		frames(30);
		assertTrue(mage.getMana() > 40);
	}

	@Test
	public void aFireballShowsItsNextFrameEveryTwentyOneUpdates() throws SlickException {
		IngameState play = play();
		Fireball fireball = new Fireball(10 * 40, 2 * 40, Fireball.DAMAGE, new Vector2f(0, 0), 90);
		play.add(fireball);
		// With zero speed and a life of 90, the fireball stays put. After 43 updates at 21 per
		// frame, it shows frame 43 / 21 = 2, rounded down.
		frames(43);
		assertEquals(fireball.sheet.getSprite(2, 0).getTextureOffsetX(),
				fireball.currentImage.getTextureOffsetX(), 0);
	}

	@Test
	public void allSevenLettersOpenTheExitToLevelTwo() throws SlickException {
		IngameState play = play();
		Mage mage = Globals.player;
		Entity exit = play.find(LevelExit.LEVEL_EXIT);
		// Touching the exit before all the letters are taken doesn't finish the level.
		moveTo(mage, exit);
		assertFalse(Globals.levelDone);
		int letters = 0;
		for (Entity letter : play.getEntities(Collectable.COLLECTABLE)) {
			moveTo(mage, letter);
			assertEquals(50 * ++letters, play.getScore());
		}
		assertEquals(7, letters);
		assertEquals("MAGICKA", mage.getCollected());
		moveTo(mage, exit);
		assertTrue(Globals.levelDone);
		// After the fade, level 2 is loaded. The score of 1350 is the 7 × 50 = 350 from the
		// letters plus 1000 more gained on finishing, and the collected letters reset to seven
		// underscores.
		frames(FADE);
		assertEquals(2, play.getLevelNo());
		assertEquals(1350, play.getScore());
		assertEquals("_______", Globals.player.getCollected());
	}

	private static void moveTo(Mage mage, Entity place) throws SlickException {
		mage.x = place.x;
		mage.y = place.y;
		frames(1);
	}

	@Test
	public void passingTheLastLevelWinsTheGame() throws SlickException {
		IngameState play = play();
		// Finishing level 2 asks for the next level. Its file is missing, so the game is won.
		play.setLevelNo(2);
		Globals.levelDone = true;
		frames(FADE);
		untilState(BackToThePast.GAMEOVER_STATE);
		assertTrue(Globals.gameWon);
	}

	@Test
	public void deathWithEnoughManaResurrectsElseTheGameIsOver() throws SlickException {
		IngameState play = play();
		Mage mage = Globals.player;
		// With 30 mana, death by a 1000-damage beam costs 25 and resurrects the mage. A second
		// death, with 5 mana left, ends the game.
		mage.setMana(30);
		play.add(new Laserbeam(mage.x, mage.y, 1000, null, 120));
		frames(1);
		assertEquals(5, mage.getMana());
		assertTrue(Globals.playerResurrected);
		assertTrue(Globals.messageWindow instanceof MessageWindow);
		hold(Input.KEY_ENTER, 1);
		frames(FADE);
		assertNotSame(mage, Globals.player);
		// The new mage carries over the old one's remaining mana.
		assertEquals(mage.getMana(), Globals.player.getMana());
		assertFalse(Globals.playerResurrected);
		mage = Globals.player;
		play.add(new Laserbeam(mage.x, mage.y, 1000, null, 120));
		frames(1);
		assertTrue(Globals.playerDead);
		hold(Input.KEY_ENTER, 1);
		untilState(BackToThePast.GAMEOVER_STATE);
	}

	@Test
	public void bulletsTakeHealthAndAcidKillsOutright() throws SlickException {
		IngameState play = play();
		Mage mage = Globals.player;
		// Placed 10 px inside the mage, the zero-speed bullet hits it on the first frame.
		play.add(new Bullet(Bullet.BulletType.YELLOW, mage.x + 10, mage.y + 10, Bullet.DAMAGE, new Vector2f(0, 0), 90));
		frames(1);
		assertEquals(100 - Bullet.DAMAGE, mage.getHealth());
		assertFalse(Globals.playerDead);
		// Standing on acid kills the mage within 30 frames, and no message window opens, unlike
		// with resurrection.
		mage.x = first(Acid.ACID).x;
		frames(30);
		assertTrue(Globals.playerDead);
		assertNull(Globals.messageWindow);
		untilState(BackToThePast.GAMEOVER_STATE);
	}

	@Test
	public void skippingLevelsMarksACheaterAndEscapeLeavesForTheTitle() throws SlickException {
		IngameState play = play();
		play.setScore(500);
		// N skips ahead a level, which zeroes the score and marks a cheater. P steps back a level.
		hold(Input.KEY_N, 1);
		frames(FADE);
		assertEquals(2, play.getLevelNo());
		assertEquals(0, play.getScore());
		assertTrue(Globals.playerCheated);
		hold(Input.KEY_ENTER, 1);
		hold(Input.KEY_P, 1);
		frames(FADE);
		assertEquals(1, play.getLevelNo());
		game.keyPressed(Input.KEY_ESCAPE, ' ');
		untilState(BackToThePast.TITLE_STATE);
		// Cleared so that later checks aren't counted as cheating; play() also resets it.
		Globals.playerCheated = false;
	}

	@Test
	public void f4SwitchesFullscreenAndKey1TheDebugView() throws SlickException {
		play();
		// F4 toggles fullscreen in the key handler itself, with no frame needed.
		game.keyPressed(Input.KEY_F4, ' ');
		assertTrue(container.isFullscreen());
		game.keyPressed(Input.KEY_F4, ' ');
		assertFalse(container.isFullscreen());
		boolean debug = ME.debugEnabled;
		// Holding key 1 for three frames flips the debug flag just once.
		hold(Input.KEY_1, 3);
		assertEquals(!debug, ME.debugEnabled);
		// level 2, which has a flying robot, begins and restarts after a resurrection
		ME.debugEnabled = true;
		IngameState play = playLevel(2);
		Globals.player.setMana(30);
		play.add(new Laserbeam(Globals.player.x, Globals.player.y, 1000, null, 120));
		frames(1);
		hold(Input.KEY_ENTER, 1);
		frames(FADE);
		assertFalse(Globals.playerResurrected);
		ME.debugEnabled = false;
	}
}
