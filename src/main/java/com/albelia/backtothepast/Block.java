package com.albelia.backtothepast;

import it.randomtower.engine.ResourceManager;
import it.randomtower.engine.entity.Solid;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.SpriteSheet;

public class Block extends Solid {

    public static final String BLOCKS = "blocks";
    public static final String GREEBLES = "greebles";

    /**
     * One greeble sheet shared by every Block, loaded when the first block is built.
     */
    private static SpriteSheet greebles = null;

    /**
     * -1 means this block has no greeble, and render checks for it.
     */
    private int greebleIndex = -1;
    private int greeblex;
    private int greebley;

    /**
     * Constructor.
     * 
     * @param x
     *            x position of entity
     * @param y
     *            y position of entity
     * @param w
     *            width of entity
     * @param h
     *            height of entity
     * @param spriteIndex
     *            which blocks sprite to take
     * @throws SlickException
     */
    public Block(final float x, final float y, final int w, final int h, final int spriteIndex)
            throws SlickException {
        super(x, y, w, h);

        name = BLOCKS;
        depth = BackToThePast.TILES_LAYER;
        sheet = ResourceManager.getSpriteSheet(BLOCKS);
        if (greebles == null) {
            greebles = ResourceManager.getSpriteSheet(GREEBLES);
        }

        // spriteIndex picks a column from row 0 of the blocks sheet.
        currentImage = sheet.getSprite(spriteIndex, 0);

        // maybe put greebles on them
        if (Globals.RND.nextBoolean(0.2)) {
            greebleIndex = Globals.RND.nextInt(greebles.getHorizontalCount());
            // Offsets of 2 to 18 pixels place the greeble inside the block image.
            greeblex = Globals.RND.getRandomInt(2, 18);
            greebley = Globals.RND.getRandomInt(2, 18);
        }
    }

    /*
     * (non-Javadoc)
     * @see it.randomtower.engine.entity.Solid#render(org.newdawn.slick.GameContainer,
     * org.newdawn.slick.Graphics)
     */
    @Override
    public void render(final GameContainer container, final Graphics g) throws SlickException {
        super.render(container, g);
        if (greebleIndex != -1) {
            greebles.getSprite(greebleIndex, 0).draw(x + greeblex, y + greebley);
        }
    }

}
