/*
 * Stand-in for MarteEngine's Solid, written from this game's calls: it is not MarteEngine.
 * An entity of type "Solid" with the given size as its hit box.
 */
package it.randomtower.engine.entity;

public class Solid extends Entity {

    public Solid(float x, float y, int width, int height) {
        super(x, y);
        this.width = width;
        this.height = height;
        addType(PhysicsEntity.SOLID);
        setHitBox(0, 0, width, height);
    }
}
