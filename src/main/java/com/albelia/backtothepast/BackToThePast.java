/*
 * Root of the state-based game. main sets wizard mode from the arguments, creates a 640x480
 * windowed container and starts it, and initStatesList then registers the splash, title, ingame,
 * editor and game-over states and sets full volume. The class also holds the shared constants for
 * screen size, state ids and draw-depth layers, plus static flags that other classes read.
 * Resources load once through initRessources, guarded by a static flag, and F4 toggles fullscreen
 * when the container is an AppGameContainer.
 */
package com.albelia.backtothepast;

import it.randomtower.engine.ME;
import it.randomtower.engine.ResourceManager;

import java.io.IOException;

import org.newdawn.slick.AppGameContainer;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Input;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.state.StateBasedGame;
import org.newdawn.slick.util.Log;

public class BackToThePast extends StateBasedGame {

    public static final String VERSION = "1.1, (c) Example Studio 2011";
    public static final String MUSIC = "Music by Sample Composer, http://www.composer.example";
    public static final String REST = "Idea, Design, Coding, Graphics by Sample Author";
    public static final String RAG_URL = "http://www.studio.example";

    public static final int WIDTH = 640;
    public static final int HEIGHT = 480;
    public static final int TARGET_FRAME_RATE = 60;
    public static final int TILESIZE = 40;

    /**
     * Ids handed to addState; initStatesList registers only 1, 2, 3, 5 and 9.
     */
    public static final int SPLASH_SCREEN_STATE = 1;
    public static final int TITLE_STATE = 2;
    public static final int INGAME_STATE = 3;
    public static final int NEXTLEVEL_STATE = 4;
    public static final int GAMEOVER_STATE = 5;
    public static final int CREDITS_STATE = 6;
    public static final int INSTRUCTIONS_STATE = 7;
    public static final int OPTIONS_STATE = 8;
    public static final int EDITOR_STATE = 9;

    /**
     * Values assigned to entity depth; HUD_LAYER at 100 is the largest.
     */
    public static final int BACKGROUND_LAYER = 0;
    public static final int PARALLAX_1_LAYER = 5;
    public static final int PARALLAX_2_LAYER = 10;
    public static final int TILES_LAYER = 15;
    public static final int ENEMIES_LAYER = 20;
    public static final int PLAYER_LAYER = 25;
    public static final int OBJECT_LAYER = 30;
    public static final int EFFECTS_LAYER = 35;
    public static final int HUD_LAYER = 100;

    public static float musicVolume = 1f;
    public static float sfxVolume = 1f;

    // call wizard mode by command line parameter
    public static boolean wizardMode = false;

    // little trick to gather all ressources in splash screen
    public static boolean ressourcesInited = false;

    /**
     * Set only when the container is an AppGameContainer; otherwise it stays null and F4 does
     * nothing.
     */
    private AppGameContainer container;

    /**
     * Default Constructor.
     * 
     */
    public BackToThePast() {
        super("Back to the past");
        // Registers this instance in Globals so other classes can reach the game object.
        Globals.game = this;

        // the debug overlay is toggled with key '1'
        ME.keyToggleDebug = Input.KEY_1;
        ME.debugWindowAtTop = false;
    }

    /*
     * (non-Javadoc)
     * @see
     * org.newdawn.slick.state.StateBasedGame#initStatesList
     * (org.newdawn.slick.GameContainer)
     */
    @Override
    public void initStatesList(final GameContainer container) throws SlickException {
        if (container instanceof AppGameContainer) {
            this.container = (AppGameContainer) container;
        }
        // Sets the target rate before any state is constructed.
        ME.setTargetFrameRate(container, TARGET_FRAME_RATE);

        // Slick enters the first state added, so the splash screen comes first.
        addState(new SplashScreen(SPLASH_SCREEN_STATE));
        addState(new TitleState(TITLE_STATE));
        addState(new IngameState(INGAME_STATE));
        addState(new EditorState(EDITOR_STATE));
        addState(new GameOverState(GAMEOVER_STATE));

        applyGameOptions();
    }

    /*
     * (non-Javadoc)
     * @see
     * org.newdawn.slick.state.StateBasedGame#keyPressed(int, char)
     */
    @Override
    public void keyPressed(final int key, final char c) {
        super.keyPressed(key, c);
        // F4 flips fullscreen, and mouse grabbing follows the new mode, so the cursor is locked
        // only while fullscreen.
        if (key == Input.KEY_F4 && container != null) {
            try {
                container.setFullscreen(!container.isFullscreen());
                if (container.isFullscreen()) {
                    container.setMouseGrabbed(true);
                } else {
                    container.setMouseGrabbed(false);
                }
            } catch (SlickException e) {
                // A failed switch is only logged, and the game keeps running in its current mode.
                Log.error(e);
            }
        }
    }

    /**
     * Sets music and sfx volume to full.
     */
    private void applyGameOptions() {
        // Fixed values; the static musicVolume and sfxVolume fields are not read here.
        ResourceManager.setMusicVolume(1f);
        ResourceManager.setSfxVolume(1f);
    }

    /**
     * Needs to be called once by SplashScreen to load game resources.
     * 
     * @throws SlickException
     */
    public static void initRessources() throws SlickException {
        // Repeated calls return at once; the flag is set only after a successful load, so a failed
        // load can be tried again.
        if (ressourcesInited) {
            return;
        }

        try {
            ResourceManager.loadResources("res/resources.xml");
        } catch (IOException e) {
            Log.error("failed to load ressource file 'res/resources.xml': " + e.getMessage());
            // The IOException becomes a SlickException for the caller, and its message is only
            // logged.
            throw new SlickException("Ressource loading failed!");
        }

        ressourcesInited = true;
    }

    /**
     * Main method.
     * 
     * @param args
     *            command line arguments
     */
    public static void main(final String[] args) {
        // Wizard mode turns on only with exactly one argument equal to "wizard"; other arguments
        // are ignored.
        if (args.length == 1 && args[0].equals("wizard")) {
            wizardMode = true;
        }

        try {
            AppGameContainer container = new AppGameContainer(new BackToThePast());
            // Windowed mode at WIDTH x HEIGHT; the false flag means not fullscreen.
            container.setDisplayMode(BackToThePast.WIDTH, BackToThePast.HEIGHT, false);
            container.start();
        } catch (SlickException e) {
            // A startup failure prints its stack trace, and main then returns.
            e.printStackTrace();
        }
    }

}
