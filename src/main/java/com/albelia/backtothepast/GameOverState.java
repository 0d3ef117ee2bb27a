/*
 * Shows the end screen after a run: the win or lose picture chosen by Globals.gameWon, the score
 * taken from the ingame state on entry, and a prompt. P, space or enter starts the ingame state
 * again, and escape closes the game container. Key commands are registered once in the constructor
 * and tested each frame in update.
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

/**
 * Screen for "game over" or "you won (the game)" screen.
 * 
 *
 */
public class GameOverState extends EnhancedWorld {
	private static final String CMD_PLAY = "play";
	private static final String CMD_QUIT = "quit";
	
	private static String message = "Press P to play, ESC to quit";
	private static String yourScoreWas = "Your score was";
	private Image youLose;
	private Image youWin;
	private AngelCodeFont hilda;
	/**
	 * Filled in enter; it stays empty until the screen is first entered.
	 */
	private String lastScore = "";
	
	public GameOverState(int id) {
		super(id);
		define(CMD_QUIT, Input.KEY_ESCAPE);
		define(CMD_PLAY, Input.KEY_P, Input.KEY_SPACE, Input.KEY_ENTER);
	}
	
	@Override
	public void init(GameContainer container, StateBasedGame game) throws SlickException {
		BackToThePast.initRessources();
		super.init(container, game);
		youLose = ResourceManager.getImage("gameover");
		youWin = ResourceManager.getImage("gamewon");
		hilda = ResourceManager.getAngelCodeFont("HildaSonnenschein32");
	}
	
	@Override
	public void enter(GameContainer container, StateBasedGame game) throws SlickException {
		super.enter(container, game);
		
		// Reads the score once on entry from the ingame state, which must be an IngameState or the
		// cast throws ClassCastException.
		lastScore = Integer.toString(((IngameState)Globals.game.getState(BackToThePast.INGAME_STATE)).getScore());
		clear();
	}
	
	@Override
	public void render(GameContainer container, StateBasedGame game, Graphics g) throws SlickException {
		g.setBackground(Color.black);
		super.render(container, game, g);
		
		if (Globals.gameWon) {
			youWin.draw(0, 0);
		} else {
			youLose.draw(0, 0);
		}
		g.setFont(hilda);
		g.setColor(Color.black);
		if (!Globals.gameWon) {
			// your score was x
			g.drawString(yourScoreWas, 320 - hilda.getWidth(yourScoreWas) / 2, 270);
		}
		g.drawString(lastScore, 320 - hilda.getWidth(lastScore) / 2, 300);
		g.drawString(message, 320 - hilda.getWidth(message) / 2, 400);
	}
	
	@Override
	public void update(GameContainer container, StateBasedGame game, int delta) throws SlickException {
		super.update(container, game, delta);
		
		if (check(CMD_PLAY)) {
			// Play again re-enters the ingame state.
			Globals.game.enterState(BackToThePast.INGAME_STATE, new FadeOutTransition(Color.white), new FadeInTransition(Color.white));
		}
		
		// Quit exits the whole application rather than returning to the title screen.
		if (check(CMD_QUIT)) {
			container.exit();
		}
	}
}
