/*
 * Draws the "logo" image sliding from its start point straight down 500 pixels, taking its
 * position each update from a LinearMotion driven by the frame delta. animationFinished lets the
 * owner poll for when the move has ended.
 */
package com.albelia.backtothepast;

import it.randomtower.engine.ResourceManager;
import it.randomtower.engine.entity.Entity;
import it.randomtower.engine.tween.LinearMotion;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.SlickException;

public class BouncingLogo extends Entity {

    private LinearMotion bouncer = null;

    /**
     * @param x
     *            x position of entity
     * @param y
     *            y position of entity
     */
    public BouncingLogo(final float x, final float y) {
        super(x, y);

        name = "logo";
        depth = 2;
        currentImage = ResourceManager.getImage("logo");

        // Moves from (x, y) to (x, y + 500) over 120 units.
        bouncer = new LinearMotion(x, y, x, y + 500, 120, 16);
    }

    /*
     * (non-Javadoc)
     * @see it.randomtower.engine.entity.Entity#update(org.newdawn.slick.GameContainer, int)
     */
    @Override
    public void update(final GameContainer container, final int delta) throws SlickException {
        super.update(container, delta);
        bouncer.update(delta);
        setPosition(bouncer.getPosition());
    }

    public boolean animationFinished() {
        return bouncer.isFinished();
    }
}
