/*
 * The title screen world. init loads all game resources, starts the looping music, tints the title
 * images and resets a countdown. Each update counts the countdown down and checks keys to enter
 * the in-game state, open the editor or quit the container. Render draws the tinted title images
 * every frame and adds the extra image and text lines only after the countdown has run out.
 */
package com.albelia.backtothepast;

import it.randomtower.engine.ResourceManager;

import org.newdawn.slick.AngelCodeFont;
import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.Input;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.state.StateBasedGame;
import org.newdawn.slick.state.transition.FadeInTransition;
import org.newdawn.slick.state.transition.FadeOutTransition;

public class TitleState extends EnhancedWorld {

	private final static String CMD_PLAY = "play";
	private final static String CMD_EDITOR = "editor";
	private final static String CMD_QUIT = "quit";
	private static int DELAY_FOR_PAST = 2000;
	private static String message = "Press P to play, E for editor or ESC to quit";
	private Image back;
	private Image toTheFuture;
	private Image past;
	private AngelCodeFont hilda;

	private int delayForPast = DELAY_FOR_PAST;

	public TitleState(int id) {
		super(id);
		// Define keys for this world
		// Allow quiting the game when on title screen
		define(CMD_QUIT, Input.KEY_ESCAPE);
		// Allow playing the game
		define(CMD_PLAY, Input.KEY_P, Input.KEY_SPACE, Input.KEY_ENTER);
		// Allow entering the editor
		define(CMD_EDITOR, Input.KEY_E);
	}

	public void init(GameContainer container, StateBasedGame game) throws SlickException {
		// Initialize _all_ resources needed for the game (or anything from now
		// on)
		BackToThePast.initRessources();
		// Resources are loaded before the base init and before any getImage or getMusic call
		// below, which depend on them.
		super.init(container, game);

		// Start the music and loop it
		Globals.music = ResourceManager.getMusic("music");
		Globals.music.loop();

		back = ResourceManager.getImage("Back");
		// Slick corner indices 0 and 1 are the top corners and 2 and 3 the bottom ones. This gives
		// "Back" an orange-to-yellow vertical gradient, and "ToTheFuture" below gets the reverse.
		back.setColor(0, Color.orange.r, Color.orange.g, Color.orange.b, Color.orange.a);
		back.setColor(1, Color.orange.r, Color.orange.g, Color.orange.b, Color.orange.a);
		back.setColor(3, Color.yellow.r, Color.yellow.g, Color.yellow.b, Color.yellow.a);
		back.setColor(2, Color.yellow.r, Color.yellow.g, Color.yellow.b, Color.yellow.a);

		toTheFuture = ResourceManager.getImage("ToTheFuture");
		toTheFuture.setColor(3, Color.orange.r, Color.orange.g, Color.orange.b, Color.orange.a);
		toTheFuture.setColor(2, Color.orange.r, Color.orange.g, Color.orange.b, Color.orange.a);
		toTheFuture.setColor(0, Color.yellow.r, Color.yellow.g, Color.yellow.b, Color.yellow.a);
		toTheFuture.setColor(1, Color.yellow.r, Color.yellow.g, Color.yellow.b, Color.yellow.a);

		past = ResourceManager.getImage("Past");

		hilda = ResourceManager.getAngelCodeFont("HildaSonnenschein32");

		// Resetting here restarts the delayed reveal whenever init runs.
		delayForPast = DELAY_FOR_PAST;
	}

	public void enter(GameContainer container, StateBasedGame game) throws SlickException {
		super.enter(container, game);
		clear();
	}

	public void render(GameContainer container, StateBasedGame game, Graphics g) throws SlickException {
		// Clear screen every frame
		g.setBackground(Color.black);
		super.render(container, game, g);

		// Draw title sign
		float x = 320 - back.getWidth() / 2;
		// Both title images share the x computed from the width of back, so they line up on their
		// left edges.
		back.draw(x, 70);
		toTheFuture.draw(x, 140);
		// The extra image and text appear only once delayForPast reaches zero or below. Each line
		// is centred by subtracting half its width from 320; the version line is right-aligned to
		// the screen width.
		if (delayForPast <= 0) {
			past.draw(x + 35, 85);
			g.setFont(hilda);
			g.drawString(message, 320 - hilda.getWidth(message) / 2, 270);

			g.drawString("Idea, Design, Coding, Graphics by Sam (Sammy) Carter",
					320 - hilda.getWidth("Idea, Design, Coding, Graphics by Sam (Sammy) Carter") / 2, 340);
			g.drawString("Music by Jordan Blake, http://www.composer.example",
					320 - hilda.getWidth("Music by Jordan Blake, http://www.composer.example") / 2, 365);
			g.drawString("http://www.studio.example", 320 - hilda.getWidth("http://www.studio.example") / 2, 395);
			g.drawString("1.1, (c) Bluepine Studio 2011", BackToThePast.WIDTH - hilda.getWidth("1.1, (c) Bluepine Studio 2011"), 450);
		}
	}

	public void update(GameContainer container, StateBasedGame game, int delta) throws SlickException {
		// The countdown only decreases while positive. With 2000 ms and a delta of 16, it reaches
		// 0 after 125 updates and then stays there.
		if (delayForPast > 0) {
			delayForPast -= delta;
		}

		super.update(container, game, delta);

		// Check if the user wants to play the game
		if (check(CMD_PLAY)) {
			// Play and editor are checked one after the other in the same update, so if both are
			// triggered in one frame, both state changes are requested.
			Globals.game.enterState(BackToThePast.INGAME_STATE, new FadeOutTransition(Color.white), new FadeInTransition(Color.white));
		}

		// Check if the user wants to open the editor
		if (check(CMD_EDITOR)) {
			// Go to editor
			Globals.game.enterState(BackToThePast.EDITOR_STATE, new FadeOutTransition(Color.white), new FadeInTransition(Color.white));
		}

		// Check for ESCAPE / quit the game
		if (check(CMD_QUIT)) {
			// Escape ends the whole game from the title screen.
			container.exit();
		}
	}
}
