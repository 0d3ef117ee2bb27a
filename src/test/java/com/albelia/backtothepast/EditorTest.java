/*
 * Drives the level editor through GameHarness with mouse and key events, then checks the level
 * files it saves and the test level it hands to play. Painting goes through screen points that map
 * to 40-pixel tiles, and yes/no dialogs are answered through the harness's held keys.
 */
package com.albelia.backtothepast;

import static com.albelia.backtothepast.GameHarness.*;
import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.newdawn.slick.Input;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.gui.TextField;

/** The level editor. */
public class EditorTest {

	/**
	 * Deletes the level files these tests may leave behind, so that later runs don't load their
	 * maps.
	 */
	@After
	public void removeWrittenLevels() {
		for (int levelNo : new int[] { 0, 99, 999 }) {
			new File(Level.getLevelPath(levelNo)).delete();
		}
	}

	/**
	 * A move, press and release at one point, which acts as one click of that button.
	 */
	private static void paint(int button, int x, int y) {
		game.mouseMoved(0, 0, x, y);
		game.mousePressed(button, x, y);
		game.mouseReleased(button, x, y);
	}

	/**
	 * Opens the dialog with a key event, lets one frame show it, then answers through the harness
	 * input that the dialog polls.
	 */
	private static void answer(int dialogKey, int answerKey) throws SlickException {
		game.keyPressed(dialogKey, ' ');
		frames(1);
		hold(answerKey, 1);
	}

	/** A new editor with an empty map and level number 1, as the game starts with. */
	private static EditorState newEditor() throws SlickException {
		open();
		EditorState editor = new EditorState(BackToThePast.EDITOR_STATE);
		editor.init(container, game);
		game.addState(editor);
		enter(BackToThePast.EDITOR_STATE);
		return editor;
	}

	@Test
	public void paintedTilesAreSavedAsLinesAndLoadedBack() throws SlickException {
		newEditor();
		// Level number 1 goes down to 0 and then wraps to 99, which is where F2 saves below.
		game.keyPressed(Input.KEY_SUBTRACT, ' ');
		game.keyPressed(Input.KEY_SUBTRACT, ' ');
		paint(Input.MOUSE_LEFT_BUTTON, 85, 130);
		// (85, 130) is tile column 2 of row 3. After scrolling one tile right, the same point
		// paints column 3, giving the "==" in row 3.
		game.keyPressed(Input.KEY_RIGHT, ' ');
		paint(Input.MOUSE_LEFT_BUTTON, 85, 130);
		game.keyPressed(Input.KEY_LEFT, ' ');
		// Two wheel steps select the player start, which is painted at (205, 50), tile column 5 of
		// row 1.
		game.mouseWheelMoved(120);
		game.mouseWheelMoved(120);
		paint(Input.MOUSE_LEFT_BUTTON, 205, 50);
		answer(Input.KEY_F2, Input.KEY_Y);
		Level saved = Level.load(99);
		assertEquals(Arrays.asList("......", ".....P", "......", "..==.."), saved.getLines());
		// The right-button edit is undone by reloading level 99 with F1. ADD then wraps 99 to 0,
		// so the copy saved as level 0 must match the first save.
		paint(Input.MOUSE_RIGHT_BUTTON, 85, 130);
		answer(Input.KEY_F1, Input.KEY_Y);
		game.keyPressed(Input.KEY_ADD, ' ');
		answer(Input.KEY_F2, Input.KEY_Y);
		assertEquals(saved.getLines(), Level.load(0).getLines());
	}

	@Test
	public void theDescriptionIsEditedAndTheMapPlayedAsATestLevel() throws Exception {
		EditorState editor = newEditor();
		paint(Input.MOUSE_LEFT_BUTTON, 45, 45);
		game.keyPressed(Input.KEY_D, 'd');
		frames(1);
		hold(Input.KEY_ENTER, 1);
		// The input line is private, so reflection reaches its TextField to type "Hi" into it
		// directly.
		Field inputLine = EditorInputWindow.class.getDeclaredField("inputLine");
		inputLine.setAccessible(true);
		TextField field = (TextField) inputLine.get(editor.inputWindow);
		field.setText("");
		field.keyPressed(Input.KEY_H, 'H');
		field.keyPressed(Input.KEY_I, 'i');
		field.keyPressed(Input.KEY_RETURN, '\r');
		hold(Input.KEY_ADD, 1);
		hold(Input.KEY_ESCAPE, 1);
		assertNull(editor.inputWindow);
		game.keyPressed(Input.KEY_T, 't');
		untilState(BackToThePast.INGAME_STATE);
		IngameState play = (IngameState) game.getState(BackToThePast.INGAME_STATE);
		assertEquals(999, play.getLevelNo());
		assertEquals("Hi", play.getCurrentLevel().getDescription().get(0));
		assertEquals(2, play.getCurrentLevel().getDescription().size());
		game.keyPressed(Input.KEY_ESCAPE, ' ');
		untilState(BackToThePast.EDITOR_STATE);
		// Leaving test play with Escape returns to the editor and clears Globals.testLevel.
		assertNull(Globals.testLevel);
	}
}
