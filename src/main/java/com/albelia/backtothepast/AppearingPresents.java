/*
 * Shows the "presents" image centered on its point and, over the same 60-unit span, grows it from
 * nothing to full size while spinning it two full turns. Both one-shot tweens are advanced by the
 * frame delta in update, and their values are copied into scale and angle.
 */
package com.albelia.backtothepast;

import it.randomtower.engine.ResourceManager;
import it.randomtower.engine.entity.Entity;
import it.randomtower.engine.tween.NumTween;
import it.randomtower.engine.tween.Tween;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.SlickException;

public class AppearingPresents extends Entity {

    private NumTween scaler;
    private NumTween rotator;

    /**
     * @param x
     *            x position of entity
     * @param y
     *            y position of entity
     */
    public AppearingPresents(final float x, final float y) {
        super(x, y);
        depth = 5;
        centered = true;
        currentImage = ResourceManager.getImage("presents");

        scaler = new NumTween(0, 1, 60, Tween.TweenerMode.ONESHOT, 9);
        rotator = new NumTween(0, 360 * 2, 60, Tween.TweenerMode.ONESHOT, 0);
    }

    /*
     * (non-Javadoc)
     * @see it.randomtower.engine.entity.Entity#update(org.newdawn.slick.GameContainer, int)
     */
    @Override
    public void update(final GameContainer container, final int delta) throws SlickException {
        super.update(container, delta);

        scaler.update(delta);
        scale = scaler.getValue();

        rotator.update(delta);
        // The angle goes from 0 to 720 and is truncated to whole degrees.
        setAngle((int) rotator.getValue());
    }

}
