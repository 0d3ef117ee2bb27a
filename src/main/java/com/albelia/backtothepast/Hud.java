/*
 * Draws a translucent status bar in the ingame world showing the player's health, mana and
 * collected count, plus the world's score. It also handles two cheat keys that end the current
 * level. It reads the player from Globals.player and casts its world to IngameState, so it must be
 * added to that state.
 */
package com.albelia.backtothepast;

import it.randomtower.engine.ResourceManager;
import it.randomtower.engine.entity.Entity;

import org.newdawn.slick.AngelCodeFont;
import org.newdawn.slick.Color;
import org.newdawn.slick.Font;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Input;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.geom.RoundedRectangle;

public class Hud extends Entity {
	private static final String CMD_NEXT = "nextLevel";
	private static final String CMD_PREVIOUS = "previousLevel";
	private AngelCodeFont font;
	
	public Hud(float x, float y) {
		super(x, y);
		name = "HUD";
		depth = BackToThePast.HUD_LAYER;
		font = ResourceManager.getAngelCodeFont("HildaSonnenschein32");
		
		define(CMD_NEXT, Input.KEY_N);
		define(CMD_PREVIOUS, Input.KEY_P);
	}
	
	@Override
	public void render(GameContainer container, Graphics g) throws SlickException {
		Mage mage = Globals.player;
		RoundedRectangle backRect = new RoundedRectangle(x, y, container.getWidth() - 1, 40, 20);
		// c is a copy of Color.blue, so the 0.3 alpha leaves the shared instance opaque.
		Color c = new Color(Color.blue);
		c.a = 0.3f;
		
		// The previous font is restored afterwards, so later rendering is unaffected.
		Font oldFont = g.getFont();
		g.setFont(font);
		g.setColor(c);
		g.fill(backRect);
		g.draw(backRect);
		
		g.setColor(Color.white);
		
		g.drawString("Health: " + mage.getHealth(), x + 15, y + 5);
		g.drawString("Mana: " + mage.getMana(), x + 135, y + 5);
		g.drawString("Score: " + ((IngameState)world).getScore(), x + 265, y + 5);
		g.drawString("Collected: " + mage.getCollected(), x + 395, y + 5);
		
		g.setFont(oldFont);
	}
	
	@Override
	public void update(GameContainer container, int delta) throws SlickException {
		if (check(CMD_NEXT)) {
			Globals.levelDone = true;
			Globals.playerCheated = true;
		}
		if (check(CMD_PREVIOUS)) {
			IngameState state = (IngameState)world;
			// Two is subtracted and the result is clamped to 0, then the level is flagged done and
			// the player as cheating, the same flags N sets.
			state.setLevelNo(state.getLevelNo() - 2);
			if (state.getLevelNo() < 0) {
				state.setLevelNo(0);
			}
			Globals.levelDone = true;
			Globals.playerCheated = true;
		}
	}
}
