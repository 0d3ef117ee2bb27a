/*
 * A scrolling line editor shown over the editor state. It lists seven rows of a string list with a
 * marker on the current line. Up and Down move the cursor, Return opens a Slick TextField for that
 * line, + inserts an empty line below it, and Esc either cancels typing or closes the window. When
 * the field is confirmed, componentActivated writes its text back into the list. On close, the
 * entity destroys itself, hands the list to the editor's editorResult and clears the editor's
 * inputWindow reference.
 */
package com.albelia.backtothepast;

import it.randomtower.engine.ResourceManager;
import it.randomtower.engine.entity.Entity;

import java.util.ArrayList;

import org.newdawn.slick.AngelCodeFont;
import org.newdawn.slick.Color;
import org.newdawn.slick.Font;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.Input;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.gui.AbstractComponent;
import org.newdawn.slick.gui.ComponentListener;
import org.newdawn.slick.gui.TextField;

public class EditorInputWindow extends Entity implements ComponentListener {

    public static final String EDITORINPUTWINDOW = "editorInputWindow";

    public static final String CMD_UP = "up";
    public static final String CMD_DOWN = "down";
    public static final String CMD_EDITLINE = "editline";
    public static final String CMD_ADD = "addline";
    public static final String CMD_EXIT = "exit";

    private EditorState myEditor = null;

    private AngelCodeFont font = null;

    /**
     * The caller's own list is edited in place unless it was null or empty, in which case a fresh
     * one-line list is used.
     */
    private ArrayList<String> messageLines;
    private Image background;

    /**
     * Index of the top visible row; Up and Down keep firstLine <= currentLine <= firstLine +
     * linesInWindow - 1.
     */
    private int firstLine = 0;
    private int currentLine = 0;

    private TextField inputLine;

    /**
     * True while the text field accepts typing; Return is ignored then, and Esc cancels the edit.
     */
    private boolean inputMode = false;

    /**
     * Number of rows drawn; the scrolling in Down depends on it.
     */
    private static int linesInWindow = 7;

    private static String scrollMessage =
            "<Up>/<Down>, <Return> edit, <+> add, <Esc> leave";

    /**
     * @param editorState
     *            the editor that receives the edited lines
     * @param message
     *            text to display in the window
     * @param x
     *            x position of entity
     * @param y
     *            y position of entity
     * @param centerOnScreen
     *            should the entity be centered on screen (ignoring x, y)
     */
    public EditorInputWindow(final EditorState editorState, final ArrayList<String> message,
            final int x, final int y, final boolean centerOnScreen) {
        super(x, y);

        myEditor = editorState;
        background = ResourceManager.getImage("message");
        name = EDITORINPUTWINDOW;

        addType(EDITORINPUTWINDOW);

        // At least one line is guaranteed, so index 0 is always valid for get and set.
        if (message == null || message.size() == 0) {
            messageLines = new ArrayList<String>();
            messageLines.add("");
        } else {
            messageLines = message;
        }

        setGraphic(background);

        font = ResourceManager.getAngelCodeFont("HildaSonnenschein32");

        setHitBox(0, 0, width, height);

        depth = BackToThePast.HUD_LAYER;

        if (centerOnScreen) {
            this.x = 320 - background.getWidth() / 2;
            this.y = 240 - background.getHeight() / 2;
        }

        // setup input field
        inputLine = new TextField(editorState.container, font, (int) this.x + 20, (int) this.y - 40,
            background.getWidth(), 35, this);
        // The field starts unfocused and closed to typing, and it consumes its key events while
        // active.
        inputLine.setFocus(false);
        inputLine.setAcceptingInput(false);
        inputLine.setConsumeEvents(true);
        inputMode = false;

        define(CMD_UP, Input.KEY_UP);
        define(CMD_DOWN, Input.KEY_DOWN);
        define(CMD_EDITLINE, Input.KEY_ENTER);
        define(CMD_ADD, Input.KEY_ADD);
        define(CMD_EXIT, Input.KEY_ESCAPE);

        // important to clear all keys at the beginning (like <return> for
        // newStructure)
        // otherwise this key would be directly fed into the new field...
        editorState.container.getInput().clearKeyPressedRecord();
    }

    /*
     * (non-Javadoc)
     * @see it.randomtower.engine.entity.Entity#update(org
     * .newdawn.slick.GameContainer, int)
     */
    @Override
    public void update(final GameContainer container, final int delta) throws SlickException {
        super.update(container, delta);

        if (pressed(CMD_UP)) {
            if (currentLine > 0) {
                currentLine--;
            }
            if (currentLine < firstLine) {
                firstLine = currentLine;
            }
            inputLine.setText(messageLines.get(currentLine));

        }

        if (pressed(CMD_DOWN)) {
            if (currentLine < messageLines.size() - 1) {
                currentLine++;
            }
            if (firstLine + linesInWindow - 1 < currentLine) {
                firstLine++;
            }
            inputLine.setText(messageLines.get(currentLine));
        }

        if (pressed(CMD_EXIT)) {
            // Esc while typing discards the typed text by reloading the stored line.
            if (inputMode) {
                inputMode = false;
                inputLine.setFocus(false);
                inputLine.setAcceptingInput(false);
                inputLine.setText(messageLines.get(currentLine));
            } else {
                // leave edit mode, kill self
                destroy();
                // copy the results
                myEditor.editorResult = messageLines;
                // The result is published just before the editor's reference to this window is
                // cleared.
                myEditor.inputWindow = null;
            }
            // Clears recorded presses so this same Esc is not read again by other key checks.
            container.getInput().clearKeyPressedRecord();
        }

        // Return only starts editing while not already editing; confirming the field is handled in
        // componentActivated.
        if (pressed(CMD_EDITLINE) && !inputMode) {
            inputLine.setFocus(true);
            inputLine.setAcceptingInput(true);
            inputLine.setText(messageLines.get(currentLine));
            inputMode = true;
        }

        if (pressed(CMD_ADD)) {
            // Inserts an empty line after the cursor; the cursor itself does not move.
            messageLines.add(currentLine + 1, "");
        }
    }

    /*
     * (non-Javadoc)
     * @see it.randomtower.engine.entity.Entity#render(org
     * .newdawn.slick.GameContainer, org.newdawn.slick.Graphics)
     */
    @Override
    public void render(final GameContainer container, final Graphics g) throws SlickException {
        if (!visible) {
            return;
        }

        super.render(container, g);

        g.setColor(Color.black);

        Font oldFont = g.getFont();
        g.setFont(font);
        int startx = (int) x + 20;
        int starty = (int) y + 15;

        // Always loops over seven rows; rows past the end of the list are skipped, and the current
        // row is always inside the list.
        for (int i = 0; i < linesInWindow; i++) {

            if (firstLine + i == currentLine) {
                // The ">" prefix marks the cursor row.
                g.drawString(">" + messageLines.get(firstLine + i), startx, starty);
            } else {
                if (firstLine + i < messageLines.size()) {
                    g.drawString(messageLines.get(firstLine + i), startx, starty);
                }
            }
            starty += 25;
        }

        g.drawString(scrollMessage, startx, y + 205);

        // The text field is drawn every frame, 40 px above the window's top edge.
        inputLine.render(container, g);

        g.setColor(Color.white);
        g.setFont(oldFont);

        // Draws the scroll and mode values in white at the top-left of the screen.
        g.drawString("firstLine = " + firstLine, 0, 0);
        g.drawString("currentLine = " + currentLine, 0, 20);
        g.drawString("nr of lines: " + messageLines.size(), 0, 40);
        g.drawString("linesInWindow = " + linesInWindow, 0, 60);
        g.drawString("inputMode = " + inputMode, 0, 80);

    }

    /*
     * (non-Javadoc)
     * @see
     * org.newdawn.slick.gui.ComponentListener#componentActivated(org.newdawn
     * .slick.gui.AbstractComponent
     * )
     */
    @Override
    public void componentActivated(final AbstractComponent source) {
        // Reacts only to this window's own field and only while editing. The text is written to
        // the current line, typing is closed, and key presses are cleared so the Return that
        // confirmed the field is not also read as a new edit command.
        if (source == inputLine && inputMode) {
            // copy input field back to object
            messageLines.set(currentLine, inputLine.getText());
            inputLine.setFocus(false);
            inputLine.setAcceptingInput(false);
            inputMode = false;
            myEditor.container.getInput().clearKeyPressedRecord();
        }

    }

}
