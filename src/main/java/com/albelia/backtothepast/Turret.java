/*
 * Stationary solid hazard that alternates between an idle and a firing sprite on two 120-tick
 * alarms. The constructor arms the first "fire" alarm, and alarmTriggered then swaps between
 * "fire" and "fireoff". Each firing walks the current level's tile grid and fills the column of
 * free tiles above or below the turret with laser beams.
 */
package com.albelia.backtothepast;

import com.albelia.backtothepast.weapons.Laserbeam;

import it.randomtower.engine.ResourceManager;
import it.randomtower.engine.entity.Entity;

public class Turret extends Entity {

	public static final String TURRET = "turret";
	
	/**
	 * Chooses both the sprite sheet and the direction in which the beam column grows.
	 */
	private boolean targetingDown;	
	
	public Turret(float x, float y, boolean targetingDown) {
		super(x, y);
		this.targetingDown = targetingDown;
		name = TURRET;
		depth = BackToThePast.OBJECT_LAYER;
		if (this.targetingDown) {
			sheet = ResourceManager.getSpriteSheet("turretdown");
		} else {
			sheet = ResourceManager.getSpriteSheet("turretup");			
		}
		currentImage = sheet.getSprite(0, 0);
		addType(TURRET, "Solid");
		setHitBox(0, 0, currentImage.getWidth(), currentImage.getHeight());
		setAlarm("fire", 120, true, true);		
	}
	
	@Override
	public void alarmTriggered(String name) {
		if (name.equals("fire")) {
			currentImage = sheet.getSprite(1, 0);
			this.fireLaserbeam(120);
			setAlarm("fireoff", 120, true, true);			
		} else if (name.equals("fireoff")) {
			currentImage = sheet.getSprite(0, 0);			
			setAlarm("fire", 120, true, true);						
		}
	}					

	private void fireLaserbeam(int duration) {
		int yincr;
		if (targetingDown) {
			yincr = 1;
		} else {
			yincr = -1;
		}
		Level level = ((IngameState)world).getCurrentLevel();			
		// The cast applies to x before the division, so the pixel position is truncated and then
		// turned into a tile index.
		int laserX = (int) x/BackToThePast.TILESIZE;
		int laserY = (int) y/BackToThePast.TILESIZE;
		boolean blocked = false;
		// Starts one tile past the turret's own tile. For example, a downward turret on row 5 with
		// rows 6 and 7 free and row 8 blocked spawns beams on rows 6 and 7 only.
		laserY += yincr;
		while (!blocked) {
			if (laserX < 0 || laserY < 0 || laserX >= level.getWidthInTiles() || laserY >= level.getHeightInTiles()) {
				blocked = true;
			} else if (!level.blocked(null, laserX, laserY)) {
				world.add(new Laserbeam(laserX*BackToThePast.TILESIZE, laserY*BackToThePast.TILESIZE,
					1000, null, duration));
				laserY += yincr;
			} else {
				blocked = true;
			}			
		}		
	}
}
