/*
 * Walks the splash, title and game-over screens through GameHarness: the logo drop and the
 * automatic move to the title, skipping with Escape, the title's keys, and the game-over score and
 * replay. The window is shared and opened before each check, so each check enters its own starting
 * state.
 */
package com.albelia.backtothepast;

import static com.albelia.backtothepast.GameHarness.*;
import static org.junit.Assert.*;

import it.randomtower.engine.ResourceManager;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.newdawn.slick.Input;
import org.newdawn.slick.SlickException;

/** The splash, the title and the game-over and won screens. */
public class ScreensTest {

	@Before
	public void start() throws SlickException {
		open();
	}

	@Test
	public void splashDropsTheLogoAndRunsIntoTheTitle() throws SlickException {
		// Opening the harness has already loaded the resources and made a 640-wide window.
		assertTrue(BackToThePast.ressourcesInited);
		assertEquals(640, container.getWidth());
		assertNotNull(ResourceManager.getSpriteSheet("levelExit"));
		enter(BackToThePast.SPLASH_SCREEN_STATE);
		SplashScreen splash = (SplashScreen) game.getState(BackToThePast.SPLASH_SCREEN_STATE);
		// By frame 119 the logo has dropped to y 0. After 170 more frames the splash is still
		// current, and untilState waits for the title.
		frames(119);
		assertEquals(0, splash.find("logo").y, 0.01);
		frames(170);
		assertEquals(BackToThePast.SPLASH_SCREEN_STATE, game.getCurrentStateID());
		untilState(BackToThePast.TITLE_STATE);
	}

	@Test
	public void splashIsSkippedOnEscape() throws SlickException {
		enter(BackToThePast.SPLASH_SCREEN_STATE);
		hold(Input.KEY_ESCAPE, 1);
		untilState(BackToThePast.TITLE_STATE);
	}

	@Test
	public void titleStartsPlayTheEditorOrQuits() throws SlickException {
		enter(BackToThePast.TITLE_STATE);
		hold(Input.KEY_E, 1);
		untilState(BackToThePast.EDITOR_STATE);
		enter(BackToThePast.TITLE_STATE);
		hold(Input.KEY_SPACE, 1);
		untilState(BackToThePast.INGAME_STATE);
		enter(BackToThePast.TITLE_STATE);
		hold(Input.KEY_ESCAPE, 1);
		// Escape on the title asks the game to quit. stillRunning reports this and sets the flag
		// back so the shared window keeps running.
		assertFalse(stillRunning());
	}

	@Test
	public void gameOverShowsTheScoreAndPlaysAgain() throws Exception {
		IngameState play = play();
		play.setScore(1234);
		enter(BackToThePast.GAMEOVER_STATE);
		// lastScore is private and held as a string, so it is read through reflection.
		Field lastScore = GameOverState.class.getDeclaredField("lastScore");
		lastScore.setAccessible(true);
		assertEquals("1234", lastScore.get(game.getState(BackToThePast.GAMEOVER_STATE)));
		hold(Input.KEY_P, 1);
		untilState(BackToThePast.INGAME_STATE);
		// Playing again from game over resets the score and starts from level 1.
		assertEquals(0, play.getScore());
		assertEquals(1, play.getLevelNo());
	}
}
