/*
 * Stand-in for MarteEngine's PhysicsEntity, written from this game's calls: it is not MarteEngine.
 * An entity with gravity, acceleration, friction and a speed limit that moves without entering
 * entities of type "Solid".
 */
package it.randomtower.engine.entity;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.geom.Vector2f;

public class PhysicsEntity extends Entity {

    public static final String SOLID = "Solid";

    public float gravity = 0.2f;
    public Vector2f acceleration = new Vector2f(0, 0);
    public Vector2f maxSpeed = new Vector2f(3, 8);
    public Vector2f friction = new Vector2f(0.5f, 0.5f);
    /** A hit on a Solid stops the speed along that axis. */
    public boolean stopOnCollision = true;

    public PhysicsEntity(float x, float y) {
        super(x, y);
        speed = new Vector2f(0, 0);
    }

    @Override
    public void update(GameContainer container, int delta) throws SlickException {
        previousx = x;
        previousy = y;
        gravity(delta);
        motion(true, true);
    }

    public void gravity(int delta) {
        speed.y += gravity;
    }

    public void motion(boolean horizontal, boolean vertical) {
        if (horizontal) {
            speed.x += acceleration.x;
            if (move(speed.x, 0) && stopOnCollision) {
                speed.x = 0;
            }
        }
        if (vertical) {
            speed.y += acceleration.y;
            if (move(0, speed.y) && stopOnCollision) {
                speed.y = 0;
            }
        }
    }

    /** Moves a pixel at a time along one axis; true when a Solid was in the way. */
    private boolean move(float dx, float dy) {
        float left = Math.abs(dx + dy);
        while (left > 0) {
            float step = Math.min(1f, left);
            float nextX = x + Math.signum(dx) * step;
            float nextY = y + Math.signum(dy) * step;
            if (collide(SOLID, nextX, nextY) != null) {
                return true;
            }
            x = nextX;
            y = nextY;
            left -= step;
        }
        return false;
    }

    public void maxspeed(boolean horizontal, boolean vertical) {
        if (horizontal) {
            speed.x = Math.max(-maxSpeed.x, Math.min(maxSpeed.x, speed.x));
        }
        if (vertical) {
            speed.y = Math.max(-maxSpeed.y, Math.min(maxSpeed.y, speed.y));
        }
    }

    /** Brings the speed toward 0 by the friction, never past it. */
    public void friction(boolean horizontal, boolean vertical) {
        if (horizontal) {
            speed.x = towardZero(speed.x, friction.x);
        }
        if (vertical) {
            speed.y = towardZero(speed.y, friction.y);
        }
    }

    private static float towardZero(float value, float by) {
        return value > 0 ? Math.max(0, value - by) : Math.min(0, value + by);
    }
}
