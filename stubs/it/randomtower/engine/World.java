/*
 * Stand-in for MarteEngine's World, written from this game's calls: it is not MarteEngine.
 * A game state holding entities: it ticks their alarms, updates them, drops the destroyed ones,
 * moves the camera and draws them in depth order, those in world space only after an update.
 */
package it.randomtower.engine;

import it.randomtower.engine.entity.Entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.state.BasicGameState;
import org.newdawn.slick.state.StateBasedGame;

public class World extends BasicGameState {

    /** Flag for add: the entity is drawn in screen space, without the camera offset. */
    public static final int SCREEN_SPACE = 1;

    public GameContainer container;
    /** The world's size in pixels, the screen's by default. */
    public int width;
    public int height;
    public Camera camera;

    private int id;
    private List<Entity> entities = new ArrayList<Entity>();
    private Set<Entity> inScreenSpace = Collections.newSetFromMap(new IdentityHashMap<Entity, Boolean>());
    /** Added in world space since the last update: drawn only once an update has taken them in. */
    private Set<Entity> fresh = Collections.newSetFromMap(new IdentityHashMap<Entity, Boolean>());

    public World(int id) {
        this.id = id;
    }

    @Override
    public int getID() {
        return id;
    }

    @Override
    public void init(GameContainer container, StateBasedGame game) throws SlickException {
        this.container = container;
        width = container.getWidth();
        height = container.getHeight();
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
    }

    /**
     * Safe while the world updates: the entity is updated from the next update on, and drawn after
     * that; one in screen space, such as a window the game updates itself, is drawn at once.
     */
    public void add(Entity entity, int... flags) {
        entity.world = this;
        entities.add(entity);
        fresh.add(entity);
        for (int flag : flags) {
            if (flag == SCREEN_SPACE) {
                inScreenSpace.add(entity);
                fresh.remove(entity);
            }
        }
    }

    public void clear() {
        entities.clear();
        inScreenSpace.clear();
        fresh.clear();
    }

    public Entity find(String name) {
        for (Entity entity : entities) {
            if (!entity.isDestroyed() && name.equals(entity.name)) {
                return entity;
            }
        }
        return null;
    }

    public List<Entity> getEntities(String type) {
        List<Entity> found = new ArrayList<Entity>();
        for (Entity entity : entities) {
            if (!entity.isDestroyed() && entity.isType(type)) {
                found.add(entity);
            }
        }
        return found;
    }

    @Override
    public void update(GameContainer container, StateBasedGame game, int delta) throws SlickException {
        if (container.getInput().isKeyPressed(ME.keyToggleDebug)) {
            ME.debugEnabled = !ME.debugEnabled;
        }
        // those added before this update are taken in, even when inactive
        fresh.clear();
        for (Entity entity : new ArrayList<Entity>(entities)) {
            if (entity.active && !entity.isDestroyed()) {
                entity.updateAlarms(delta);
                // an alarm may have destroyed it
                if (!entity.isDestroyed()) {
                    entity.update(container, delta);
                }
            }
        }
        for (Iterator<Entity> it = entities.iterator(); it.hasNext();) {
            Entity entity = it.next();
            if (entity.isDestroyed()) {
                it.remove();
                inScreenSpace.remove(entity);
            }
        }
        if (camera != null) {
            camera.update();
        }
    }

    @Override
    public void render(GameContainer container, StateBasedGame game, Graphics g) throws SlickException {
        List<Entity> sorted = new ArrayList<Entity>(entities);
        Collections.sort(sorted, new Comparator<Entity>() {
            public int compare(Entity a, Entity b) {
                return Integer.compare(a.depth, b.depth);
            }
        });
        for (Entity entity : sorted) {
            if (entity.visible && !fresh.contains(entity) && !entity.isDestroyed()) {
                boolean shifted = camera != null && !inScreenSpace.contains(entity);
                float shiftX = shifted ? camera.cameraX : 0;
                float shiftY = shifted ? camera.cameraY : 0;
                g.translate(-shiftX, -shiftY);
                entity.render(container, g);
                if (ME.debugEnabled) {
                    g.setColor(Color.red);
                    entity.renderHitBox(g);
                    g.setColor(Color.white);
                }
                g.translate(shiftX, shiftY);
            }
        }
        if (ME.debugEnabled) {
            g.drawString("entities: " + entities.size() + ", fps: " + container.getFPS(), 10,
                    ME.debugWindowAtTop ? 10 : container.getHeight() - 25);
        }
    }
}
