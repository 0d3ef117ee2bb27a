/*
 * Stand-in for MarteEngine's ME settings, written from this game's calls: it is not MarteEngine.
 */
package it.randomtower.engine;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Input;

public class ME {

    /** Entities read it in field initialisers, so it holds 60 before any is built. */
    public static int targetFrameRate = 60;
    /** False: alarms, tweens and effects count updates; true: milliseconds. */
    public static boolean useDeltaTiming = false;
    public static boolean debugEnabled = false;
    public static int keyToggleDebug = Input.KEY_1;
    public static boolean debugWindowAtTop = true;

    public static void setTargetFrameRate(GameContainer container, int fps) {
        targetFrameRate = fps;
        container.setTargetFrameRate(fps);
    }
}
