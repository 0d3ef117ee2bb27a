/*
 * A confirmation box on the HUD layer that shows a background image, the given message lines and a
 * fixed prompt, and maps the Y and N keys to okay and cancel. update records the last command, and
 * the owner polls getDialogResult, which stays null until a key is pressed. The dialog never
 * removes itself; its owner must do that.
 */
package com.albelia.backtothepast;

import it.randomtower.engine.ResourceManager;
import it.randomtower.engine.entity.Entity;

import org.newdawn.slick.AngelCodeFont;
import org.newdawn.slick.Color;
import org.newdawn.slick.Font;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.Input;
import org.newdawn.slick.SlickException;

public class DialogWindow extends Entity {

    public static final String DIALOGWINDOW = "dialogWindow";

    public static final String CMD_OKAY = "okay";
    public static final String CMD_CANCEL = "cancel";

    private AngelCodeFont font = null;

    private String[] messageLines;
    private Image background;

    private static String confirmMessage = "'Y' to confirm, 'N' to cancel";

    /**
     * Null until Y or N is pressed; after that it holds the last command seen.
     */
    private String dialogResult = null;

    /**
     * @param dialogText
     *            text to display in dialog window
     * @param x
     *            x position of entity
     * @param y
     *            y position of entity
     * @param centerOnScreen
     *            should the entity be centered on screen (ignoring x, y)
     */
    public DialogWindow(final String[] dialogText, final int x, final int y,
            final boolean centerOnScreen) {
        super(x, y);

        background = ResourceManager.getImage("dialog");
        name = DIALOGWINDOW;

        addType(DIALOGWINDOW);

        messageLines = dialogText;

        setGraphic(background);

        font = ResourceManager.getAngelCodeFont("neuropolxfree18");

        // The hitbox covers the entity's full width and height.
        setHitBox(0, 0, width, height);

        // The HUD layer draws the dialog above the game.
        depth = BackToThePast.HUD_LAYER;

        if (centerOnScreen) {
            // 320 and 240 are the centre of the 640x480 screen; e.g. a 400x300 background is
            // placed at (120, 90).
            this.x = 320 - background.getWidth() / 2;
            this.y = 240 - background.getHeight() / 2;
        }

        define(CMD_OKAY, Input.KEY_Y);
        define(CMD_CANCEL, Input.KEY_N);
    }

    /*
     * (non-Javadoc)
     * @see it.randomtower.engine.entity.Entity#update(org.newdawn.slick.GameContainer, int)
     */
    @Override
    public void update(final GameContainer container, final int delta) throws SlickException {
        super.update(container, delta);

        // Both keys are checked on each update; if both fire in the same update, cancel wins
        // because it is checked last.
        if (check(CMD_OKAY)) {
            dialogResult = CMD_OKAY;
        }
        if (check(CMD_CANCEL)) {
            dialogResult = CMD_CANCEL;
        }
    }

    /*
     * (non-Javadoc)
     * @see it.randomtower.engine.entity.Entity#render(org.newdawn.slick.GameContainer,
     * org.newdawn.slick.Graphics)
     */
    @Override
    public void render(final GameContainer container, final Graphics g) throws SlickException {
        // A hidden dialog draws neither its background nor its text.
        if (!visible) {
            return;
        }

        super.render(container, g);

        g.setColor(Color.white);

        // The previous font is restored at the end so later drawing is unaffected.
        Font oldFont = g.getFont();
        g.setFont(font);
        int startx = (int) x + 20;
        int starty = (int) y + 45;

        // Lines are 25 px apart starting 45 px below the top, e.g. three lines at y+45, y+70 and
        // y+95.
        for (int i = 0; i < messageLines.length; i++) {
            g.drawString(messageLines[i], startx, starty);
            starty += 25;
        }

        // The prompt sits at a fixed offset, no matter how many message lines there are.
        g.drawString(confirmMessage, startx, y + 255);

        g.setFont(oldFont);
    }

    /**
     * @return the dialogResult (CMD_OKAY / CMD_CANCEL)
     */
    public String getDialogResult() {
        return dialogResult;
    }

}
