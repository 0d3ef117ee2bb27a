/*
 * A pushable physics crate that falls under gravity each update and moves sideways only after the
 * player has pushed against it for ten updates in a row. While it moves, the player's horizontal
 * motion is applied too, so the player follows it; when pushing stops, the delay starts over. A
 * collision with a weapon destroys it.
 */
package com.albelia.backtothepast;

import it.randomtower.engine.ResourceManager;
import it.randomtower.engine.entity.Entity;
import it.randomtower.engine.entity.PhysicsEntity;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.SlickException;

public class Crate extends PhysicsEntity {

	public static final String CRATE = "crate";

	private boolean moving = false;

	/**
	 * Push direction found anew each update: -1 left, 1 right, 0 none.
	 */
	private int pushing = 0;
	/**
	 * Counts down the updates of steady pushing left before the crate starts moving; it is reset
	 * to 10.
	 */
	private int timer = 10;
	private int movement = 2;

	/**
	 * Constructor.
	 * 
	 * @param x
	 *            x position of entity
	 * @param y
	 *            y position of entity
	 */
	public Crate(final float x, final float y) {
		super(x, y);

		name = CRATE;
		depth = BackToThePast.OBJECT_LAYER;

		currentImage = ResourceManager.getImage(CRATE);

		addType(CRATE, "Solid");

		setHitBox(0, 0, currentImage.getWidth(), currentImage.getHeight());
	}

	/*
	 * (non-Javadoc)
	 * @see it.randomtower.engine.entity.Entity#update(org.newdawn.slick.GameContainer,
	 * int)
	 */
	@Override
	public void update(final GameContainer container, final int delta)
			throws SlickException {

		// Vertical motion is applied before gravity changes the speed.
		motion(false, true);
		gravity(delta);

		pushing = 0;

		// Tests for overlap with the player with the crate shifted 1 px; if both pushes hold, the
		// right check runs last and wins.
		if (Globals.player.pushesLeft()
				&& collideWith(Globals.player, x + 1, y) != null) {
			pushing = -1;
		}

		if (Globals.player.pushesRight()
				&& collideWith(Globals.player, x - 1, y) != null) {
			pushing = 1;
		}

		// Each pushing update lowers timer, so starting from 10 the crate begins moving on the
		// tenth update.
		if (pushing == -1) {
			if (timer > 0) {
				timer--;
			}
			if (timer < 1) {
				moving = true;
			}
		}

		if (pushing == 1) {
			if (timer > 0) {
				timer--;
			}
			if (timer < 1) {
				moving = true;
			}
		}

		// A push that stops before the crate moves starts the delay over.
		if (pushing == 0 && !moving) {
			timer = 10;
		}

		if (moving) {
			if (pushing != 0) {
				// Speed is 2 px in the push direction, e.g. -2 for a left push.
				speed.x = movement * pushing;
			}
			motion(true, false);
			Globals.player.motion(true, false); // push the player around...

			// The update in which pushing stops still moves with the last speed; it then stops
			// moving and resets the delay.
			if (pushing == 0) {
				timer = 10;
				moving = false;
			}

		} else {
			// At rest, friction slows any leftover horizontal speed before it is applied.
			friction(true, false);
			motion(true, false);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see it.randomtower.engine.entity.Entity#collisionResponse(it.randomtower
	 * .engine.entity.Entity)
	 */
	@Override
	public void collisionResponse(final Entity other) {
		if (other.isType("weapon")) {
			destroy();
		}
	}

}
