package com.albelia.backtothepast.weapons;

import com.albelia.backtothepast.BackToThePast;

import it.randomtower.engine.entity.Entity;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.geom.Vector2f;

/**
 * A shot that moves by its speed (none for a beam) and destroys itself after life updates.
 */
public class Weapon extends Entity {

	public static final String WEAPON = "weapon";

	private int damage;
	private float life;

	public Weapon(float x, float y, int damage, Vector2f speed, float life) {
		super(x, y);
		this.damage = damage;
		this.speed = speed;
		this.life = life;
		depth = BackToThePast.EFFECTS_LAYER;
		addType(WEAPON);
	}

	@Override
	public void update(GameContainer container, int delta) throws SlickException {
		super.update(container, delta);
		life--;
		if (life <= 0) {
			destroy();
		}
	}

	public int getDamage() {
		return damage;
	}
}
