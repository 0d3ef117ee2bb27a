package com.albelia.backtothepast;

import it.randomtower.engine.ResourceManager;
import it.randomtower.engine.World;
import it.randomtower.engine.entity.Entity;

import java.util.ArrayList;
import java.util.List;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;

/**
 * Builds two layers of random buildings at construction. Each update it shifts them by a fraction
 * of the camera position.
 */
public class ParallaxBackground extends Entity {
	private ArrayList<Image> buildingImages = new ArrayList<Image>();
	private float worldWidth;
	private float worldHeight;

	public ParallaxBackground(float x, float y, World world) {
		super(x, y);
		
		this.name = "parallaxbackground";
		this.world = world;

		worldWidth = world.width;
		worldHeight = world.height;

		// Loop and fetch existing buildings (any that have a number from 01 to ...)
		int i = 1;
		boolean imageExists = true;
		// Loads "building" + Utils.pad(i, 2) for i = 1, 2, ... and stops at the first missing
		// image. Numbers after a gap are never loaded.
		while (imageExists) {
			String building = "building" + Utils.pad(i, 2);
			Image img = ResourceManager.getImage(building);
			if (img != null) {
				buildingImages.add(img);
				i += 1;
			} else {
				imageExists = false;
			}
		}

		generateBackground(world);

	}

	public void update(GameContainer container, int delta) throws SlickException {
		super.update(container, delta);
		
		// Every entity of type building gets moved here, depending on it's depth
		// (== parallax distance), the higher the distance from screen the less
		// movement must be done via this function
		
		List<Entity> buildings = world.getEntities("building");
		if (buildings != null && !buildings.isEmpty()) {
			for (Entity building : buildings) {
				// Depth 5 moves at half the camera offset and depth 10 at a quarter. Other depths
				// stay put.
				if (building.depth == BackToThePast.PARALLAX_1_LAYER) {
					// Shift by a fraction of the camera position
					building.x = building.startx + (int) world.camera.cameraX / 2;
				} else if (building.depth == BackToThePast.PARALLAX_2_LAYER) {
					building.x = building.startx + (int) world.camera.cameraX / 4;
				}
			}
		}
	}


	private void generateBackground(World world) {
		generateBuildings(world, worldWidth, worldHeight, BackToThePast.PARALLAX_1_LAYER);
		generateBuildings(world, worldWidth, worldHeight, BackToThePast.PARALLAX_2_LAYER);
	}

	private void generateBuildings(World world, float w, float h, int layer) {
		int x;
		int y;
		int generatedwidth = (int)w;
		int nrBuildings = buildingImages.size();
		int yoff = 0;
		
		if (layer == BackToThePast.PARALLAX_2_LAYER) {
			// Distant layer spans a wider area
			generatedwidth = (int) (w * 1.5);
			yoff = 0;
		} else if (layer == BackToThePast.PARALLAX_1_LAYER) {
			generatedwidth = (int) (w * 1.25);
			// The near layer is raised by 10 to 60 px.
			yoff = -Globals.RND.getRandomInt(10,60);
		}
		
		// Require upper x and y positions to allow for some movement
		Image img;
		// Each step is the last image width ±100 px, so buildings may overlap or leave gaps.
		// buildingImages must hold at least one image for get(index).
		for (x = -20 + Globals.RND.getRandomInt(-10, 10); x < generatedwidth; x += img.getWidth() + Globals.RND.getRandomInt(-100,100)) {
			int index = Globals.RND.getRandomInt(0, nrBuildings - 1);
			img = buildingImages.get(index);
			y = (int) h - img.getHeight() + Globals.RND.getRandomInt(0, 70);
			y += yoff;
			
			// Don't let the building's bottom end above the world's bottom edge
			if (y + img.getHeight() < h) {
				y = (int) h - img.getHeight();
			}
			
			Building building = new Building(x, y, img, layer, false);
			world.add(building);
		}
	}

	
}
