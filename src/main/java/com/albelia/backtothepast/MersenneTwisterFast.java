package com.albelia.backtothepast;

import org.apache.commons.math3.random.MersenneTwister;

/**
 * The game's random source, a Mersenne Twister with the helpers the game uses.
 */
public class MersenneTwisterFast extends MersenneTwister {

	private static final long serialVersionUID = 1L;

	/**
	 * Both ends included, e.g. getRandomInt(10, 20) may give 10 or 20.
	 */
	public int getRandomInt(int min, int max) {
		return min + nextInt(max - min + 1);
	}

	/**
	 * Between a and b, in either order.
	 */
	public float getRandomFloat(float a, float b) {
		return a + nextFloat() * (b - a);
	}

	/**
	 * True with the given probability, e.g. 0.2 for one time in five.
	 */
	public boolean nextBoolean(double probability) {
		return nextDouble() < probability;
	}
}
