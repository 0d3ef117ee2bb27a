package com.albelia.backtothepast.effects;

import static com.albelia.backtothepast.GameHarness.*;
import static org.junit.Assert.*;

import it.randomtower.engine.entity.Entity;

import org.junit.Test;
import org.newdawn.slick.SlickException;

/** Effects: the duration and frame time each derives from the other. */
public class EffectTest {

	private static int updatesUntilGone(Effect effect) throws SlickException {
		int updates = 0;
		while (!effect.isDestroyed() && updates < 1000) {
			effect.update(container, 17);
			updates++;
		}
		return updates;
	}

	@Test
	public void anAnimationEndsAfterItsFramesAtTheFrameTimeItsDurationGives() throws SlickException {
		open();
		// 90 over 32 frames gives 2 updates a frame: the last frame is done after 64
		assertEquals(64, updatesUntilGone(new DebrisExplosion(0, 0, 90)));
	}

	@Test
	public void aLoopingEffectFollowsItsEntityUntilItsDurationIsOver() throws SlickException {
		open();
		Entity robot = new Entity(100, 50);
		Shield shield = new Shield(0, 0, robot);
		robot.x = 140;
		shield.update(container, 17);
		assertEquals(140, shield.x, 0.01);
		assertEquals(60, updatesUntilGone(shield));
	}
}
