package com.albelia.backtothepast.effects;

import com.albelia.backtothepast.BackToThePast;

import it.randomtower.engine.ME;
import it.randomtower.engine.entity.Entity;

import org.newdawn.slick.AngelCodeFont;
import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.SpriteSheet;
import org.newdawn.slick.geom.Vector2f;

/**
* This class implements common behavior of all effects within this project.
* Effects are a special case of an entity in terms of that they have a duration
* and can inherit another entity's position and speed. 
* There are several ways to instantiate this class:
* 1) Using just an Image only prints that one image on screen. If an Entity
* to follow is given, the image will be printed at a respective offset from
* that entity. If no position is given, the image will be printed at the
* temporary location given by the offset. If a speed is given, the image
* will move according to that vector. 
* 2) Using a sprite sheet allows one to print an animation.
* 3) Using an AngelCodeFont and a String[] allows to print text: This should
* be changed, though, to support either AngelCodeFont or TrueTypeFont, maybe
* even unicode. 
* 
* Duration determines, how long the effect will be active. Depending on the
* given data (existance of sprite sheet, animation like fade out) an
* effect's duration may influence other aspects of the effect as well.
* If no duration is given (parameter = UNDEFINED), the effect will 
* be active for one loop of animation. If then again there is no sprite
* sheet, nor is there an animation like fade out, the effect will
* destroy() itself after one frame.
* 
* An alpha fade effect will change an image's alpha values depending
* on how long the effect is active in relation to the duration. The
* longer an effect is active, the more translucent the image will
* be. For example: If you set the duration to 60, the alpha value
* will be reduced to 0 after 60 frames. 
* 
* Looping effects only make sense with image sheets. If there is no
* sheet, there is nothing to cycle. In case both loop and alpha fade
* are set, the fade out will not take place.
*/
public abstract class Effect extends Entity {

	/**
	 * Marker for a duration or frequency left to be derived.
	 */
	public final static int UNDEFINED = -1;	
	
	private AngelCodeFont font;
	private String[] text;	
	private Entity toFollow = null;
	private Vector2f offsetOrPosition = null;
	private int duration = UNDEFINED;
	private int frequency = UNDEFINED;	
	private boolean alphaFade = false;
	private boolean looping = false;
	
	private int lifetime = 0;
	private int frameTicks = 0;
	private int frame = 0;
	private int nrOfFrames = 0;
	
	private int framesPerRow = 0;
	private int frameInRow = 0;
	private int row = 0;	
	
	private float alphaDecreasePerFrequency = 0;
	
	public Effect(SpriteSheet sheet, int framesOfSheet, Entity toFollow, 
		Vector2f offsetOrPosition, Vector2f speed, int duration, int frequency, 		
		boolean alphaFade, boolean looping) 
	{
		super(0,0);
		this.sheet = sheet;
		// Frame cells wrap into the next row after this many columns.
		framesPerRow = sheet.getHorizontalCount();
		// May be fewer than the sheet's cells. Reaching this count ends or restarts the animation.
		nrOfFrames = framesOfSheet;
		initialize(toFollow, offsetOrPosition, speed, duration, frequency, alphaFade, looping);		
	}
	
	public Effect(Image image, Entity toFollow, 
		Vector2f offsetOrPosition, Vector2f speed, int duration, int frequency, 		
		boolean alphaFade, boolean looping) 
	{
		super(0,0);
		currentImage = image;		
		nrOfFrames = 1; 		
		initialize(toFollow, offsetOrPosition, speed, duration, frequency, alphaFade, looping);
	}
	
	public Effect(AngelCodeFont font, String[] text, Entity toFollow, 
		Vector2f offsetOrPosition, Vector2f speed, int duration, boolean alphaFade) 
	{
		super(0,0);
		this.font = font;
		this.text = text;
		nrOfFrames = 1;
		initialize(toFollow, offsetOrPosition, speed, duration, UNDEFINED, alphaFade, false);		
	}	
	
	private void initialize(Entity toFollow, Vector2f offsetOrPosition, 
		Vector2f speed, int duration, int frequency, boolean alphaFade, boolean looping) 
	{
		depth = BackToThePast.EFFECTS_LAYER; // TODO: better introduce several slots in the engine architecture
		if (toFollow == null) {
			this.toFollow = null;
			// offsetOrPosition is dereferenced in both branches, so it must not be null. Here it
			// is an absolute position.
			x = offsetOrPosition.x;
			y = offsetOrPosition.y;
		} else {
			this.toFollow = toFollow;
			// the offset defines the position given in relation to the entity that we
			// want to follow.
			// Note: Right now this would not allow an interaction between both entities
			// (call respective methods like stayInWorld(), go(), or informNewPosition() 			
			x = toFollow.x + offsetOrPosition.x;
			y = toFollow.y + offsetOrPosition.y;
		}
		this.offsetOrPosition = offsetOrPosition;		
		this.speed = speed;
		this.duration = duration;
		this.frequency = frequency;
		this.alphaFade = alphaFade;		
		this.looping = looping;
		// Whichever of duration and frequency is missing is derived from the other. For example,
		// 90 / 32 frames gives frequency 2 in integer math. If both are UNDEFINED, duration stays
		// -1 and the first update destroys the effect. nrOfFrames must be non-zero.
		if (this.frequency != Effect.UNDEFINED && this.duration == Effect.UNDEFINED) {
			this.duration  = nrOfFrames * this.frequency;
		} else if (this.duration != Effect.UNDEFINED && this.frequency == Effect.UNDEFINED) {
			this.frequency = this.duration / nrOfFrames;
		}
		if (alphaFade && !looping) {
			// This is the alpha lost per frame step. For example, frequency 12 over duration 60
			// gives 0.2, so alpha reaches 0 after 5 steps.
			alphaDecreasePerFrequency = (float)this.frequency / (float) this.duration; 
		}
	}
	
	@Override
	public void update(GameContainer container, int delta) throws SlickException {
		// With delta timing, duration and frequency count milliseconds; otherwise they count
		// updates.
		if (ME.useDeltaTiming) {
			lifetime += delta;
			frameTicks += delta;
		} else {
			lifetime++;
			frameTicks++;
		}
		// The check is strict, so the effect survives duration updates and is removed on the next
		// one.
		if (lifetime > duration) {
			destroy();
			return;
		}		
		if (toFollow != null) {
			x = toFollow.x + offsetOrPosition.x;
			y = toFollow.y + offsetOrPosition.y; 			
		}
		if (frameTicks >= frequency) {
			// Subtracting instead of zeroing keeps leftover delta time for the next frame.
			frameTicks -= frequency;
			frame++;
			frameInRow++;
			if (frameInRow >= framesPerRow) {
				row++;
				frameInRow = 0;
			}			
			// A non-looping effect ends here even if its duration has not run out. A looping one
			// restarts at the first cell.
			if (frame >= nrOfFrames) {
				if (looping == false) {
					destroy();
					return;
				} else {
					frame = 0; frameInRow = 0; row = 0; //reset
				}					
			}			
			// alpha animation
			if (alphaFade) {
				setAlpha(getAlpha() - alphaDecreasePerFrequency);				
			}			
		}
		// Image and text effects have no sheet, so their currentImage stays as set.
		if (sheet != null) {
			currentImage = sheet.getSprite(frameInRow, row);
		}
		// position change
		super.update(container, delta);
	}	
	
	@Override
	public void render(GameContainer container, Graphics g) throws SlickException {		
		super.render(container, g);
		if (text != null) {
			g.setFont(font);
			g.setColor(Color.white);
			// Only the first string is drawn, always in white.
			g.drawString(text[0], x, y);
		}
	}
}
