/*
 * Floating text effect passed to the font-based Effect constructor, which draws the first string
 * in white at the effect position, optionally following an entity.
 */
package com.albelia.backtothepast.effects;

import it.randomtower.engine.entity.Entity;

import org.newdawn.slick.AngelCodeFont;
import org.newdawn.slick.geom.Vector2f;

public class Text extends Effect {

	public Text(AngelCodeFont font, String[] text, Entity toFollow, 
		Vector2f offsetOrPosition, Vector2f speed, int duration, boolean alphaFade) {
		super(font, text, toFollow, offsetOrPosition, speed, duration, alphaFade);
	}

}
