/*
 * Mutable holder for a tile-coordinate position; copy() gives an instance that shares no vector
 * with the original.
 */
package com.albelia.backtothepast;

import org.newdawn.slick.geom.Vector2f;

public class Waypoint {

	private Vector2f tilepos;		
	
	public Waypoint(Vector2f tilepos) {
		setTilepos(tilepos);
	}
	
	public void setTilepos(Vector2f tilepos) {
		this.tilepos = tilepos;
	}
		
	public Vector2f getTilepos() {
		return tilepos;
	}
	
	public Waypoint copy() {
		return new Waypoint(tilepos.copy());		
	}	
			
}
