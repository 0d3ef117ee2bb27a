package com.albelia.backtothepast;

/**
 * A Bresenham line between two tiles, walked a tile at a time.
 */
public class Bresenham {

	private int x, y;
	private int endx, endy;
	private int dx, dy;
	private int stepx, stepy;
	private int error;
	private boolean ended;

	/**
	 * Lays the line from (x0, y0) to (x1, y1), standing on its first tile.
	 * 
	 * @return the line's length in tiles, e.g. 5 from (0, 0) to (5, 2)
	 */
	public int plot(int x0, int y0, int x1, int y1) {
		x = x0;
		y = y0;
		endx = x1;
		endy = y1;
		dx = Math.abs(x1 - x0);
		dy = -Math.abs(y1 - y0);
		stepx = x0 < x1 ? 1 : -1;
		stepy = y0 < y1 ? 1 : -1;
		error = dx + dy;
		ended = false;
		return Math.max(dx, -dy);
	}

	/**
	 * Steps to the next tile of the line; false once past its end.
	 */
	public boolean next() {
		if (ended || (x == endx && y == endy)) {
			ended = true;
			return false;
		}
		int e2 = 2 * error;
		if (e2 >= dy) {
			error += dy;
			x += stepx;
		}
		if (e2 <= dx) {
			error += dx;
			y += stepy;
		}
		return true;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
