package com.albelia.backtothepast;

import it.randomtower.engine.entity.Entity;

import java.util.HashSet;
import java.util.Set;

import org.junit.Assert;
import org.newdawn.slick.AppGameContainer;
import org.newdawn.slick.Input;
import org.newdawn.slick.SlickException;

/**
 * The real game in a real window, opened once for all tests: setup() opens the display and
 * initialises every state; the tests then run its frames themselves and feed it keys.
 */
public class GameHarness extends AppGameContainer {

	/** Frames for the end-of-level fade of 2000 ms, and a few more. */
	public static final int FADE = 125;

	public static GameHarness container;
	public static BackToThePast game;
	private static Set<Integer> down = new HashSet<Integer>();
	private static Set<Integer> pressedKeys = new HashSet<Integer>();

	private GameHarness(BackToThePast game) throws SlickException {
		super(game, BackToThePast.WIDTH, BackToThePast.HEIGHT, false);
	}

	public static BackToThePast open() throws SlickException {
		if (container == null) {
			game = new BackToThePast();
			container = new GameHarness(game);
			container.setup();
			container.input = new Input(BackToThePast.HEIGHT) {
				public boolean isKeyDown(int key) {
					return down.contains(key);
				}

				public boolean isKeyPressed(int key) {
					return pressedKeys.remove(key);
				}
			};
		}
		return game;
	}

	/** Runs frames of 17 ms as the game loop does: update, then render. */
	public static void frames(int count) throws SlickException {
		for (int i = 0; i < count; i++) {
			game.update(container, 17);
			game.render(container, container.getGraphics());
		}
	}

	public static void hold(int key, int count) throws SlickException {
		press(key);
		frames(count);
		release(key);
	}

	public static void press(int key) {
		down.add(key);
		pressedKeys.add(key);
	}

	public static void release(int key) {
		down.remove(key);
		pressedKeys.remove(key);
	}

	/** Runs frames until the state is current and its fade-in is over; fails if it never is. */
	public static void untilState(int id) throws SlickException {
		for (int i = 0; i < 200 && game.getCurrentStateID() != id; i++) {
			frames(1);
		}
		Assert.assertEquals(id, game.getCurrentStateID());
		frames(35);
	}

	/** Enters a state at once, as the game does with no transition. */
	public static void enter(int id) throws SlickException {
		game.enterState(id);
		frames(1);
	}

	/** True until the game asks to quit; each call lets it run on. */
	public static boolean stillRunning() {
		boolean running = container.running();
		container.running = true;
		return running;
	}

	/** Enters play on level 1 and closes its description window. */
	public static IngameState play() throws SlickException {
		open();
		Globals.testLevel = null;
		Globals.playerCheated = false;
		enter(BackToThePast.INGAME_STATE);
		hold(Input.KEY_ENTER, 1);
		return (IngameState) game.getState(BackToThePast.INGAME_STATE);
	}

	/** Plays the level with that number, reached from the one before it, its window closed. */
	public static IngameState playLevel(int levelNo) throws SlickException {
		IngameState play = play();
		play.setLevelNo(levelNo - 1);
		Globals.levelDone = true;
		frames(FADE);
		hold(Input.KEY_ENTER, 1);
		return play;
	}

	/** The first entity of the play state with that type. */
	public static Entity first(String type) {
		return ((IngameState) game.getState(BackToThePast.INGAME_STATE)).getEntities(type).get(0);
	}
}
