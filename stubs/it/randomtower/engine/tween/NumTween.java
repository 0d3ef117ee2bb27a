/*
 * Stand-in for MarteEngine's NumTween, written from this game's calls: it is not MarteEngine.
 * A number going from one value to another.
 */
package it.randomtower.engine.tween;

public class NumTween extends Tween {

    private float from;
    private float to;

    public NumTween(float from, float to, int duration, TweenerMode mode, int ease) {
        super(duration, ease);
        this.from = from;
        this.to = to;
    }

    public float getValue() {
        return from + (to - from) * progress();
    }
}
