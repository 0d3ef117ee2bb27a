package com.albelia.backtothepast;

import it.randomtower.engine.entity.Entity;

import org.newdawn.slick.Image;

/**
 * An ornamental building; just for decoration.
 */
public class Building extends Entity {

    private boolean smoke = false;

    public static final String BUILDING = "building";

    /**
     * Constructor.
     * 
     * @param x
     *            x position of entity
     * @param y
     *            y position of entity
     * @param image
     *            building image
     * @param depth
     *            drawing depth of entity (relative to layer in level)
     * @param smoke
     *            flag to check if building is smoking
     */
    public Building(final float x, final float y, final Image image, final int depth,
            final boolean smoke) {
        // depth is relative to the level layer and is set after super.
        super(x, y, image);

        this.depth = depth;
        this.smoke = smoke;
        // Only smoking buildings stay active. The others are switched off as pure decoration.
        if (!this.smoke) {
            active = false;
        }

        addType(BUILDING);
    }
}
