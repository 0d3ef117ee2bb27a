/*
 * Stand-in for MarteEngine's Entity, written from this game's calls: it is not MarteEngine.
 * A thing in a World with a position, an image, types, a hit box, key commands and alarms.
 */
package it.randomtower.engine.entity;

import it.randomtower.engine.ME;
import it.randomtower.engine.World;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.SpriteSheet;
import org.newdawn.slick.geom.Vector2f;

public class Entity {

    public float x, y;
    public float startx;
    public float previousx, previousy;
    public int width, height;
    public int depth = 0;
    public String name;
    public World world;
    public boolean visible = true;
    /** An inactive entity is drawn but neither updated nor ticked. */
    public boolean active = true;
    /** Drawn centred on x, y. */
    public boolean centered = false;
    public float scale = 1f;
    /** Moved by this each update when not null. */
    public Vector2f speed = null;
    public SpriteSheet sheet;
    public Image currentImage;

    private Set<String> types = new HashSet<String>();
    private float hitboxX, hitboxY;
    private int hitboxWidth, hitboxHeight;
    private boolean hasHitBox = false;
    private float angle = 0;
    private float alpha = 1f;
    private boolean destroyed = false;
    private Map<String, int[]> commands = new HashMap<String, int[]>();
    private Map<String, Alarm> alarms = new LinkedHashMap<String, Alarm>();

    public Entity(float x, float y) {
        this.x = x;
        this.y = y;
        startx = x;
        previousx = x;
        previousy = y;
    }

    public Entity(float x, float y, Image image) {
        this(x, y);
        setGraphic(image);
    }

    public void update(GameContainer container, int delta) throws SlickException {
        if (speed != null) {
            x += speed.x;
            y += speed.y;
        }
    }

    public void render(GameContainer container, Graphics g) throws SlickException {
        if (currentImage == null) {
            return;
        }
        float w = currentImage.getWidth() * scale;
        float h = currentImage.getHeight() * scale;
        float left = centered ? x - w / 2 : x;
        float top = centered ? y - h / 2 : y;
        g.pushTransform();
        g.rotate(left + w / 2, top + h / 2, angle);
        currentImage.draw(left, top, w, h, new Color(1f, 1f, 1f, alpha));
        g.popTransform();
    }

    public void addType(String... newTypes) {
        for (String type : newTypes) {
            types.add(type);
        }
    }

    public boolean isType(String type) {
        return types.contains(type);
    }

    public void setHitBox(float xOffset, float yOffset, int w, int h) {
        hitboxX = xOffset;
        hitboxY = yOffset;
        hitboxWidth = w;
        hitboxHeight = h;
        hasHitBox = true;
    }

    public void setGraphic(Image image) {
        currentImage = image;
        width = image.getWidth();
        height = image.getHeight();
    }

    public void setPosition(Vector2f position) {
        x = position.x;
        y = position.y;
    }

    public void setAngle(float degrees) {
        angle = degrees;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = Math.max(0f, Math.min(1f, alpha));
    }

    public float getDistance(Entity other) {
        return new Vector2f(x, y).distance(new Vector2f(other.x, other.y));
    }

    /** Removed from collisions at once and from the world after its update. */
    public void destroy() {
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    // commands, read from the world's container input

    public void define(String command, int... keys) {
        commands.put(command, keys);
    }

    /** True while one of the command's keys is down. */
    public boolean check(String command) {
        for (int key : keysOf(command)) {
            if (world.container.getInput().isKeyDown(key)) {
                return true;
            }
        }
        return false;
    }

    /** True when one of the command's keys was pressed since it was last asked. */
    public boolean pressed(String command) {
        boolean pressed = false;
        for (int key : keysOf(command)) {
            pressed |= world.container.getInput().isKeyPressed(key);
        }
        return pressed;
    }

    private int[] keysOf(String command) {
        int[] keys = commands.get(command);
        return keys == null ? new int[0] : keys;
    }

    // alarms, ticked by the world before each update

    /** A negative time never fires by itself, only through triggerAlarm. */
    public void setAlarm(String alarmName, int time, boolean oneShot, boolean startNow) {
        alarms.put(alarmName, new Alarm(time, oneShot, startNow));
    }

    public void triggerAlarm(String alarmName) {
        Alarm alarm = alarms.get(alarmName);
        if (alarm != null && alarm.oneShot) {
            alarms.remove(alarmName);
        }
        alarmTriggered(alarmName);
    }

    public void alarmTriggered(String alarmName) {
    }

    public void updateAlarms(int delta) {
        for (Map.Entry<String, Alarm> entry : new ArrayList<Map.Entry<String, Alarm>>(alarms.entrySet())) {
            Alarm alarm = entry.getValue();
            if (!alarm.running || alarm.time < 0 || alarms.get(entry.getKey()) != alarm) {
                continue;
            }
            alarm.count += ME.useDeltaTiming ? delta : 1;
            if (alarm.count >= alarm.time) {
                alarm.count = 0;
                if (alarm.oneShot) {
                    alarms.remove(entry.getKey());
                }
                alarmTriggered(entry.getKey());
            }
        }
    }

    private static class Alarm {
        private final int time;
        private final boolean oneShot;
        private final boolean running;
        private int count = 0;

        private Alarm(int time, boolean oneShot, boolean running) {
            this.time = time;
            this.oneShot = oneShot;
            this.running = running;
        }
    }

    // collisions

    /**
     * Puts the hit box at x, y and returns the first other entity of the type whose hit box
     * overlaps it, after calling collisionResponse on both.
     */
    public Entity collide(String type, float atX, float atY) {
        if (world == null) {
            return null;
        }
        for (Entity other : world.getEntities(type)) {
            if (collideWith(other, atX, atY) != null) {
                return other;
            }
        }
        return null;
    }

    public Entity collideWith(Entity other, float atX, float atY) {
        if (other == this || other.destroyed || !hasHitBox || !other.hasHitBox
                || atX + hitboxX >= other.x + other.hitboxX + other.hitboxWidth
                || other.x + other.hitboxX >= atX + hitboxX + hitboxWidth
                || atY + hitboxY >= other.y + other.hitboxY + other.hitboxHeight
                || other.y + other.hitboxY >= atY + hitboxY + hitboxHeight) {
            return null;
        }
        collisionResponse(other);
        other.collisionResponse(this);
        return other;
    }

    public void collisionResponse(Entity other) {
    }

    /** The debug view draws the hit box. */
    public void renderHitBox(Graphics g) {
        if (hasHitBox) {
            g.drawRect(x + hitboxX, y + hitboxY, hitboxWidth, hitboxHeight);
        }
    }
}
