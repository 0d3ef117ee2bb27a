/*
 * Runs the in-game play loop as a World. Entering the state restarts at level 1 with score 0 and
 * builds that level through resetLevel, which clears the world, loads the level (or the editor's
 * test level), sets pixel bounds, creates entities and a pathfinder, and clears the Globals flags.
 * Each update either advances only the open message window or updates every entity. When entities
 * set playerDead, playerResurrected or levelDone in Globals, a white Blender fade is added, and
 * once it finishes the game moves to the next level, reloads the current one or leaves the state.
 */
package com.albelia.backtothepast;

import it.randomtower.engine.Camera;
import it.randomtower.engine.World;

import java.util.ArrayList;
import java.util.Arrays;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Input;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.state.StateBasedGame;
import org.newdawn.slick.state.transition.FadeInTransition;
import org.newdawn.slick.state.transition.FadeOutTransition;
import org.newdawn.slick.util.pathfinding.AStarPathFinder;

/**
 * The state where real ingame action goes on.
 *
 */
public class IngameState extends World {

    /**
     * Each array entry becomes one line of the window opened by showResurrectionMessage.
     */
    private static String[] resurrectionMessage = {
            "You are dead. Nearly. Luckily you had",
            "enough mana left to cast a final",
            "resurrection spell before you lost",
            "your life! Lucky magicka!"
    };

    private static String[] youreDeadMessage = {
            "You are dead. Really. This time you",
            "had not enough mana left to cast",
            "your famous resurrection spell...",
            " ",
            "Seems you won't make it back home..."
    };

    public IngameState(int id) {
        super(id);
    }

    /**
     * Overwritten in resetLevel with the loaded level's own number, so after loading it matches
     * the level on screen.
     */
    private int levelNo = 1;
    private int score = 0;
    private Level currentLevel = null;
    private Camera camera;
    private Color background = new Color(127, 127, 127);
    /**
     * Non-null only while a level-change fade is running; resetLevel nulls it because clear()
     * removes it from the world.
     */
    private Blender blender;
    /**
     * Rebuilt for every level; it searches the current Level grid, which supplies the blocked
     * tiles.
     */
    private AStarPathFinder pathfinder;

    @Override
    public void init(GameContainer container, StateBasedGame game) throws SlickException {
        BackToThePast.initRessources();
        super.init(container, game);
    }

    @Override
    public void enter(GameContainer container, StateBasedGame game) throws SlickException {
        super.enter(container, game);
        // Every entry into this state, from the title or the editor, starts again from level 1.
        resetGame();
    }

    private void resetGame() throws SlickException {
        Globals.gameWon = false;
        setLevelNo(1);
        setScore(0);
        resetLevel(true);
    }

    private void resetLevel(boolean firstStart) throws SlickException {

        // save old mana, when a recent life spell was active
        int oldMana = 0;
        // The mana is read before clear() removes the old mage, so that the new mage created from
        // the level file can be given it again below.
        if (!firstStart) {
            Mage mage = (Mage)find("mage");
            if (mage != null) {
                oldMana = mage.getMana();
            }
        }

        // clean world
        clear();
        blender = null;
        // add new hud
        add(new Hud(1.f, 1.f), 1);

        Level nextLevel = null;
        if (Globals.testLevel != null)
            nextLevel = Globals.testLevel;
        else
            nextLevel = Level.load(getLevelNo());

        // Level.load returns null when no file exists for that number, which counts as winning;
        // returning here skips the bounds and entity setup.
        if (nextLevel == null) {
            // empty returned, signalizing that the game is won
            Globals.gameWon = true;
            Globals.game.enterState(BackToThePast.GAMEOVER_STATE, new FadeOutTransition(Color.white), new FadeInTransition(Color.white));
            return;
        }

        setCurrentLevel(nextLevel);

        // set bounds so that the camera stays inside the dimensions of the level
        int tilewidth = getCurrentLevel().getWidthInTiles();
        int tileheight = getCurrentLevel().getHeightInTiles();
        // Bounds in pixels; for example, a level 40 tiles wide gives a world 40 * TILESIZE pixels
        // wide.
        width = tilewidth * BackToThePast.TILESIZE;
        height = tileheight * BackToThePast.TILESIZE;

        // add all scene elements from level
        getCurrentLevel().createEntities(getCurrentLevel(), tilewidth, tileheight, this);

        // create pathfinder
        pathfinder = new AStarPathFinder(getCurrentLevel(), 500, false);

        // restore mana, when a recent life spell was active
        if (!firstStart) {
            Mage mage = (Mage)find("mage");
            if (mage != null) {
                mage.setMana(oldMana);
            }
        }

        add(new ParallaxBackground(0.f, 0.f, this));

        // Takes the number from the level itself, since a test level may carry a number other than
        // the running counter.
        setLevelNo(getCurrentLevel().getLevelNo());

        // With the cheat flag set, the score drops to zero at the start of every level.
        if (Globals.playerCheated)
            setScore(0);

        // These flags must be cleared, or the next update would start another fade and level
        // change at once.
        Globals.playerDead = false;
        Globals.playerResurrected = false;
        Globals.levelDone = false;

        // show description text window on level start
        if (firstStart && currentLevel.getDescription() != null && currentLevel.getDescription().size() > 0) {
            // The description appears only on a fresh start, not after a resurrection reload.
            setMessageWindow(currentLevel.getDescription());
        }
        else {
            // No window means update runs all entities at once.
            Globals.messageWindow = null;
        }
    }

    /**
     * The previous window is destroyed first, so at most one is shown. While Globals.messageWindow
     * is set, update advances only that window, freezing every other entity.
     */
    public void setMessageWindow(ArrayList<String> text) {
        if (Globals.messageWindow != null)
            Globals.messageWindow.destroy();
        MessageWindow desc = new MessageWindow(text, 0, 0, true);
        add(desc, 1);
        Globals.messageWindow = desc;
    }

    @Override
    public void render(GameContainer container, StateBasedGame game, Graphics g) throws SlickException {
        g.setBackground(background);
        super.render(container, game, g);
    }

    /**
     * Update camera, let only the message window update while it is shown,
     * and handle level changes after death, resurrection or level exit.
     */
    @Override
    public void update(GameContainer container, StateBasedGame game, int delta) throws SlickException {
        if (camera == null) {
            setCamera(new Camera(this, find("mage"), BackToThePast.WIDTH, BackToThePast.HEIGHT));
        }

        // show message window?
        if (Globals.messageWindow != null) {
            // Only the window receives time here; entities and any running fade stay paused until
            // Globals.messageWindow is null again.
            Globals.messageWindow.update(container, delta);
        }
        else { // no message window - all entities can update

            super.update(container, game, delta);

            // handle level exit
            if (Globals.playerDead || Globals.playerResurrected || Globals.levelDone) {
                // One fade serves each level change. It is created on the first frame a flag is
                // set and is reused until it reports finished.
                if (blender == null) {
                    blender = new Blender(0, 0, BackToThePast.WIDTH, BackToThePast.HEIGHT, Color.white, 1000, 1000);
                    add(blender, 1);
                }
                if (blender.finished()) {
                    blender = null;
                    // levelDone is checked first, so it wins when several flags are set together.
                    if (Globals.levelDone) {
                        setLevelNo(getLevelNo()+1);
                        // incr level bonus
                        increaseScore(1000);
                        resetLevel(true);
                    }
                    else if (Globals.playerResurrected) {
                        // Reloads the same level number with firstStart false, so the mage keeps
                        // its mana and no description is shown.
                        resetLevel(false);
                    }
                    else if (Globals.playerDead) {
                        // A death in a test level returns to the editor; otherwise the game goes
                        // to the game-over screen.
                        if (Globals.testLevel != null)
                            Globals.game.enterState(BackToThePast.EDITOR_STATE, null, null);
                        else
                            Globals.game.enterState(BackToThePast.GAMEOVER_STATE, null,null);
                    }
                }
            }
        }
    }

    @Override
    public void keyPressed(int key, char c) {
        // Escape returns to the editor from a test level, otherwise to the title.
        if (key == Input.KEY_ESCAPE) {
            // if going back from a tested level...
            if (Globals.testLevel != null)
                Globals.game.enterState(BackToThePast.EDITOR_STATE, new FadeOutTransition(Color.white), new FadeInTransition(Color.white));
            // usual back
            else
                Globals.game.enterState(BackToThePast.TITLE_STATE, new FadeOutTransition(Color.white), new FadeInTransition(Color.white));
        }
    }

    @Override
    public int getID() {
        return BackToThePast.INGAME_STATE;
    }

    public void setLevelNo(int levelNo) {
        this.levelNo = levelNo;
    }

    public int getLevelNo() {
        return levelNo;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getScore() {
        return score;
    }

    public void increaseScore(int value) {
        score += value;
    }

    public void setCurrentLevel(Level currentLevel) {
        this.currentLevel = currentLevel;
    }

    public Level getCurrentLevel() {
        return currentLevel;
    }

    public AStarPathFinder getPathfinder() {
        return pathfinder;
    }

    public void showResurrectionMessage() {
        // The fixed array is copied into a new ArrayList because setMessageWindow takes an
        // ArrayList.
        setMessageWindow(new ArrayList<String>(Arrays.asList(resurrectionMessage)));
    }

    public void showYouAreDeadMessage() {
        setMessageWindow(new ArrayList<String>(Arrays.asList(youreDeadMessage)));
    }

}
