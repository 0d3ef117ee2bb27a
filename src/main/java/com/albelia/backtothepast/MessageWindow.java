/*
 * A scrollable text box entity on the HUD layer that shows seven lines of a message at a time.
 * Each update moves the first visible line up or down by one while the matching command is active,
 * bounded by the message length. Enter clears Globals.messageWindow and destroys the entity.
 * Render draws the background, the visible lines and a fixed hint line, then restores the graphics
 * font.
 */
package com.albelia.backtothepast;

import it.randomtower.engine.ResourceManager;
import it.randomtower.engine.entity.Entity;

import java.util.ArrayList;

import org.newdawn.slick.AngelCodeFont;
import org.newdawn.slick.Color;
import org.newdawn.slick.Font;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.Input;
import org.newdawn.slick.SlickException;

public class MessageWindow extends Entity {
	
	public final static String MESSAGEWINDOW = "messageWindow";
	public final static String CMD_UP = "up";
	public final static String CMD_DOWN = "down";
	public final static String CMD_SKIP = "skip";
	private AngelCodeFont font = null;
	private ArrayList<String> messageLines;
	private Image background;
	
	private int firstLine = 0;
	private static int linesInWindow = 7;
	
	private static String scrollMessage = "Use <Up>/<Down> to scroll, <Return> to leave";
	
	public MessageWindow(ArrayList<String> message, int x, int y, boolean centerOnScreen) {
		super(x, y);
		background = ResourceManager.getImage("message");
		name = MESSAGEWINDOW;
		addType(MESSAGEWINDOW);
		messageLines = message;
		setGraphic(background);
		font = ResourceManager.getAngelCodeFont("HildaSonnenschein32");
		// The hit box covers the entity's width and height as they stand after setGraphic.
		setHitBox(0,0,width,height);
		
		// Make sure it is on top of everything else
		depth = BackToThePast.HUD_LAYER;
		
		if (centerOnScreen) {
			// Centres the box on the point (320, 240); for example, a background 400 wide gives x
			// = 120.
			this.x = 320 - background.getWidth() / 2;
			this.y = 240 - background.getHeight() / 2;
		}
		
		// Define commands for scrolling through text and leaving
		define(CMD_UP, Input.KEY_UP);
		define(CMD_DOWN, Input.KEY_DOWN);
		define(CMD_SKIP, Input.KEY_ENTER);	// continue story
	}

	public void update(GameContainer container, int delta) throws SlickException {
		super.update(container, delta);
		
		// Check for scrolling and handle pressed keys
		if (check(CMD_UP)) {
			if (firstLine > 0) {
				firstLine -= 1;
			}
		}
		if (check(CMD_DOWN)) {
			if (firstLine + linesInWindow < messageLines.size()) {
				firstLine += 1;
			}
		}
		// Leave the message window
		if (check(CMD_SKIP)) {
			// The global reference is cleared together with the entity so that nothing keeps
			// pointing at a destroyed window.
			Globals.messageWindow = null;
			destroy();
		}
		
	}
	
	public void render(GameContainer container, Graphics g) throws SlickException {
		if (!visible) {
			// Nothing to draw while hidden
			return;
		}
		super.render(container, g);
		g.setColor(Color.black);
		Font oldFont = g.getFont();
		g.setFont(font);
		int startx = (int)x + 20;
		int starty = (int)y + 15;
		for (int i = 0 ; i < linesInWindow; i++) {
			// May be less text lines as linesInWindow demands, check size of message
			if (firstLine + i < messageLines.size()) {
				g.drawString(messageLines.get(firstLine + i), startx, starty);
			}
			// The row advances even for empty slots, so text rows keep fixed positions 25 pixels
			// apart and short messages leave blank rows.
			starty += 25;
		}
		g.drawString(scrollMessage, startx, y + 205);
		// Colour is reset to white rather than to its earlier value; the font is restored to the
		// one saved before drawing.
		g.setColor(Color.white);
		g.setFont(oldFont);
	}
}
