/*
 * Stand-in for MarteEngine's Camera, written from this game's calls: it is not MarteEngine.
 * A view of the given size centred on an entity and kept inside the world.
 */
package it.randomtower.engine;

import it.randomtower.engine.entity.Entity;

public class Camera {

    /** The view's top left in the world. */
    public float cameraX;
    public float cameraY;

    private World world;
    private Entity toFollow;
    private int width;
    private int height;

    public Camera(World world, Entity toFollow, int width, int height) {
        this.world = world;
        this.toFollow = toFollow;
        this.width = width;
        this.height = height;
        update();
    }

    public void update() {
        if (toFollow != null) {
            cameraX = inside(toFollow.x + toFollow.width / 2 - width / 2, world.width - width);
            cameraY = inside(toFollow.y + toFollow.height / 2 - height / 2, world.height - height);
        }
    }

    private static float inside(float value, float max) {
        return Math.max(0, Math.min(max, value));
    }
}
