/*
 * Stand-in for MarteEngine's Tween, written from this game's calls: it is not MarteEngine.
 * Counts a duration (updates, or milliseconds with ME.useDeltaTiming) and eases its progress:
 * ease 0 is linear, any other an ease-out curve.
 */
package it.randomtower.engine.tween;

import it.randomtower.engine.ME;

public abstract class Tween {

    public static enum TweenerMode { ONESHOT };

    private int duration;
    private int ease;
    private int elapsed = 0;

    protected Tween(int duration, int ease) {
        this.duration = duration;
        this.ease = ease;
    }

    public void update(int delta) {
        elapsed = Math.min(duration, elapsed + (ME.useDeltaTiming ? delta : 1));
    }

    public boolean isFinished() {
        return elapsed >= duration;
    }

    /** The eased progress, 0 at the start and 1 at the end. */
    protected float progress() {
        float t = duration <= 0 ? 1f : (float) elapsed / duration;
        return ease == 0 ? t : 1 - (1 - t) * (1 - t);
    }
}
