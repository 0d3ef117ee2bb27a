/*
 * Stand-in for MarteEngine's TextEntity, written from this game's calls: it is not MarteEngine.
 * Draws its text in its font, in the graphics' current colour.
 */
package it.randomtower.engine.entity;

import org.newdawn.slick.Font;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.SlickException;

public class TextEntity extends Entity {

    private Font font;
    private String text;

    public TextEntity(float x, float y, Font font, String text) {
        super(x, y);
        this.font = font;
        this.text = text;
        width = font.getWidth(text);
        height = font.getHeight(text);
    }

    @Override
    public void render(GameContainer container, Graphics g) throws SlickException {
        Font oldFont = g.getFont();
        g.setFont(font);
        g.drawString(text, x, y);
        g.setFont(oldFont);
    }
}
