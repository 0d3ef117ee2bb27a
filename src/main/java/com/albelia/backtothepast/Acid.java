/*
 * An animated acid tile on the tiles layer. It cycles through ten sprite frames on a repeating
 * alarm, and when an entity touches it, it spawns a burst of acid bubbles. The constructor starts
 * the "frame" alarm, alarmTriggered advances the image, and collisionResponse emits bubbles once
 * for each new colliding entity.
 */
package com.albelia.backtothepast;

import com.albelia.backtothepast.effects.AcidBubble;

import it.randomtower.engine.ME;
import it.randomtower.engine.ResourceManager;
import it.randomtower.engine.entity.Entity;

public class Acid extends Entity {

    public static final String ACID = "acid";

    private int frame = 0;

    /**
     * Alarm period is a sixth of the engine's target frame rate as read when the entity is
     * created; at 60 the sprite changes every 10 ticks.
     */
    private int nextFrame = ME.targetFrameRate / 6;

    /**
     * The entity that last caused a burst, so steady contact by the same entity does not spawn
     * bubbles on every collision.
     */
    private Entity lastVictim = null;

    /**
     * @param x
     *            x position of entity
     * @param y
     *            y position of entity
     */
    public Acid(final float x, final float y) {
        super(x, y);

        depth = BackToThePast.TILES_LAYER;

        sheet = ResourceManager.getSpriteSheet(ACID);
        setHitBox(0, 2, 40, 38);

        setAlarm("frame", nextFrame, false, true);

        currentImage = sheet.getSprite(frame, 0);

        addType(ACID);
    }

    /*
     * (non-Javadoc)
     * @see it.randomtower.engine.entity.Entity#alarmTriggered(java.lang.String)
     */
    @Override
    public void alarmTriggered(final String name) {
        if (name.equals("frame")) {
            frame++;
            // Frames run 0 to 9 on row 0 and then wrap, so the sheet's first row must hold at
            // least ten sprites.
            if (frame > 9) {
                frame = 0;
            }

            currentImage = sheet.getSprite(frame, 0);
        }
    }

    /*
     * (non-Javadoc)
     * @see it.randomtower.engine.entity.Entity#collisionResponse(it.randomtower .engine.entity.Entity)
     */
    @Override
    public void collisionResponse(final Entity other) {
        // A burst happens only when the colliding entity differs from the previous one; another
        // entity touching in between re-arms it.
        if (lastVictim != other) {
            lastVictim = other;
            int amount = Globals.RND.getRandomInt(10, 20);
            for (int i = 0; i < amount; i++) {
                // Between 10 and 20 bubbles spread over x to x+35, each 5 px below the top, living
                // 30 to 120 units.
                float xpos = x + Globals.RND.getRandomInt(0, 35);
                float ypos = y + 5;
                int lifeTime = Globals.RND.getRandomInt(30, 120);
                world.add(new AcidBubble(xpos, ypos, lifeTime));
            }
        }
    }
}
