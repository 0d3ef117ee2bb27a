/*
 * Stand-in for MarteEngine's LinearMotion, written from this game's calls: it is not MarteEngine.
 * A position going along a straight line.
 */
package it.randomtower.engine.tween;

import org.newdawn.slick.geom.Vector2f;

public class LinearMotion extends Tween {

    private Vector2f from;
    private Vector2f to;

    public LinearMotion(float fromX, float fromY, float toX, float toY, int duration, int ease) {
        super(duration, ease);
        from = new Vector2f(fromX, fromY);
        to = new Vector2f(toX, toY);
    }

    public Vector2f getPosition() {
        float t = progress();
        return new Vector2f(from.x + (to.x - from.x) * t, from.y + (to.y - from.y) * t);
    }
}
