/*
 * Draws a rectangle whose colour fades in as update adds each frame's delta, and reports finished
 * once the fade time and hold time have both passed.
 */
package com.albelia.backtothepast;

import it.randomtower.engine.entity.Entity;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.SlickException;

/**
 * A rectangle that fades in from clear to its colour over fadeTime ms, then holds it for holdTime
 * ms.
 */
public class Blender extends Entity {

	private Color color;
	private int fadeTime;
	private int holdTime;
	private int elapsed = 0;

	public Blender(float x, float y, int width, int height, Color color, int fadeTime, int holdTime) {
		super(x, y);
		this.width = width;
		this.height = height;
		// Copied so that setting its alpha on each render leaves the caller's colour untouched.
		this.color = new Color(color);
		this.fadeTime = fadeTime;
		this.holdTime = holdTime;
		depth = BackToThePast.HUD_LAYER;
	}

	@Override
	public void update(GameContainer container, int delta) throws SlickException {
		elapsed += delta;
	}

	@Override
	public void render(GameContainer container, Graphics g) throws SlickException {
		// Alpha grows linearly and is capped at 1. For example, with fadeTime 1000, 250 ms elapsed
		// gives 0.25.
		color.a = Math.min(1f, (float) elapsed / fadeTime);
		g.setColor(color);
		g.fillRect(x, y, width, height);
		// Resets the shared Graphics colour so that later drawing is not tinted.
		g.setColor(Color.white);
	}

	public boolean finished() {
		return elapsed >= fadeTime + holdTime;
	}
}
