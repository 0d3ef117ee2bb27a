package com.albelia.backtothepast;

import it.randomtower.engine.ResourceManager;
import it.randomtower.engine.entity.Entity;
import it.randomtower.engine.entity.TextEntity;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.SlickException;

/**
 * A letter that can be collected by the player.
 */
public class Collectable extends TextEntity {

    public static final String COLLECTABLE = "collectable";

    /**
     * Colours the letter cycles through.
     */
    private static Color[] cycle = { Color.blue, Color.green, Color.yellow,
            Color.orange, Color.red, Color.white };

    /**
     * Each letter starts at a random index 0 to 5, so letters on screen do not flash in step.
     */
    private int colorindex = Globals.RND.getRandomInt(0, cycle.length - 1);

    private String letter;

    /**
     * Constructor.
     * 
     * @param letter
     *            which letter to use
     * @param x
     *            x position of entity
     * @param y
     *            y position of entity
     */
    public Collectable(final String letter, final float x, final float y) {
        super(x, y, ResourceManager.getAngelCodeFont("HildaSonnenschein32"), letter);

        depth = BackToThePast.EFFECTS_LAYER;
        this.letter = letter;

        // The hit box is inset 4 pixels on each side, a 32x32 area.
        setHitBox(4, 4, 32, 32);

        addType(COLLECTABLE);

        // The colour moves to the next entry every 30.
        setAlarm("color", 30, false, true);
    }

    /*
     * (non-Javadoc)
     * @see it.randomtower.engine.entity.TextEntity#render(org.newdawn.slick
     * .GameContainer, org.newdawn.slick.Graphics)
     */
    @Override
    public void render(final GameContainer container, final Graphics g) throws SlickException {
        // The colour is set before drawing the text and set back to white afterwards, so later
        // draws are not tinted.
        g.setColor(cycle[colorindex]);
        super.render(container, g);
        g.setColor(Color.white);
    }

    /*
     * (non-Javadoc)
     * @see it.randomtower.engine.entity.Entity#alarmTriggered(java.lang.String)
     */
    @Override
    public void alarmTriggered(final String name) {
        if (name.equals("color")) {
            colorindex++;
            if (colorindex >= cycle.length) {
                colorindex = 0;
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see it.randomtower.engine.entity.Entity#collisionResponse(it.randomtower
     * .engine.entity.Entity)
     */
    @Override
    public void collisionResponse(final Entity other) {
        // Assumes the world is an IngameState. Each pickup adds 50 points, then removes the
        // letter.
        if (other.isType("Player")) {
            ((IngameState) world).increaseScore(50);
            destroy();
        }
    }

    /**
     * @param letter
     *            the letter to set
     */
    public void setLetter(final String letter) {
        this.letter = letter;
    }

    /**
     * @return the letter
     */
    public String getLetter() {
        return letter;
    }

}
