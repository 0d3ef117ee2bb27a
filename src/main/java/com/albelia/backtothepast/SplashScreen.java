package com.albelia.backtothepast;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Input;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.state.StateBasedGame;
import org.newdawn.slick.state.transition.FadeInTransition;
import org.newdawn.slick.state.transition.FadeOutTransition;

/**
 * Splash state. It drops a logo from y = -500, then adds the presents text. It moves to the title
 * 3000 ms later or on a key press.
 */
public class SplashScreen extends EnhancedWorld {
	
	private final static String CMD_SKIP = "skip";
	private final static String CMD_WAIT = "wait";
	private BouncingLogo myLogo;
	private boolean presentsAdded = false;
	private int sleepTime = 0;
	private boolean firstTimeKeyPress = false;
	
	public SplashScreen(int id) {
		super(id);
		// Define keys to skip / go back to the main menu
		define(CMD_SKIP, Input.KEY_ESCAPE, Input.KEY_SPACE, Input.KEY_ENTER);
		define(CMD_WAIT, Input.KEY_W);
	}
	
	public void init(GameContainer container, StateBasedGame game) throws SlickException {
		// Initialize _all_ resources needed for the game (or anything from now on) 
		BackToThePast.initRessources();
		super.init(container, game);
	}
	
	public void enter(GameContainer container, StateBasedGame game) throws SlickException {
		super.enter(container, game);
		clear();
		// Set up our bouncing logo
		myLogo = new BouncingLogo(100, -500);
		add(myLogo);
	}

	public void render(GameContainer container, StateBasedGame game, Graphics g) throws SlickException {
		// Clear screen every frame
		g.setBackground(Color.black);
		super.render(container, game, g);
	}

	public void update(GameContainer container, StateBasedGame game, int delta) throws SlickException {
		super.update(container, game, delta);
		// Skip to the title screen on key press
		if (check(CMD_SKIP)) {
			enterTitleState();
		}
		
		// If the logo is done with animating -> show presents
		if (myLogo.animationFinished() && !presentsAdded) {
			add(new AppearingPresents(320, 440));
			presentsAdded = true;
		}
		
		// Check if we need to wait any longer
		if (presentsAdded) {
			// The wait starts counting only once the presents text is shown.
			sleepTime += delta;
		}
		if (sleepTime > 3000) {
			enterTitleState();
		}

	}
	
	public void enterTitleState() {
		Globals.game.enterState(BackToThePast.TITLE_STATE, new FadeOutTransition(Color.white), new FadeInTransition(Color.white));
	}
}
