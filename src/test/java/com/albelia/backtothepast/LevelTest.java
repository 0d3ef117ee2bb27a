/*
 * Checks level files and the rules Level and Utils apply to them: saving and reloading, how a file
 * splits into map rows, description and script, which edge sprite a block picks, which tiles count
 * as blocked, and how level paths are padded. Scratch level 901 is written for these checks and
 * deleted after each one.
 */
package com.albelia.backtothepast;

import static org.junit.Assert.*;

import it.randomtower.engine.ResourceManager;
import it.randomtower.engine.World;
import it.randomtower.engine.entity.Entity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;

/** Level files, and Level's and Utils' rules. */
public class LevelTest {

	private static final int SCRATCH = 901;

	@After
	public void removeScratchLevel() {
		new File(Level.getLevelPath(SCRATCH)).delete();
	}

	/**
	 * Writes raw text as the scratch level file and loads it through Level.load, so the checks
	 * control the file's exact contents.
	 */
	private static Level write(String text) throws IOException, SlickException {
		Files.write(new File(Level.getLevelPath(SCRATCH)).toPath(), text.getBytes());
		return Level.load(SCRATCH);
	}

	@Test
	public void savedLevelLoadsBackAndAMissingOneMeansTheGameIsWon() throws SlickException {
		Level first = Level.load(1);
		first.setLevelNo(SCRATCH);
		assertTrue(first.saveToFile());
		Level copy = Level.load(SCRATCH);
		assertEquals(first.getLines(), copy.getLines());
		assertEquals(first.getDescription(), copy.getDescription());
		assertEquals(first.getScript(), copy.getScript());
		assertEquals(28, copy.getWidthInTiles());
		assertEquals(15, copy.getHeightInTiles());
		// There is no file for level 900, so load gives null, which the game takes as the game
		// being won.
		assertNull(Level.load(900));
	}

	@Test
	public void sectionsSplitAtTheirMarkersAndTheWidestRowSetsTheWidth() throws Exception {
		// Markers match in any letter case: endlevel, EndDescription and ENDSCRIPT each end their
		// section. The widest row, "===", gives a width of 3.
		Level level = write("=\n===\nendlevel\nhello\nEndDescription\nwait 1\nENDSCRIPT\n");
		assertEquals(Arrays.asList("=", "==="), level.getLines());
		assertEquals(3, level.getWidthInTiles());
		assertEquals(2, level.getHeightInTiles());
		assertEquals(Arrays.asList("hello"), level.getDescription());
		assertEquals(Arrays.asList("wait 1"), level.getScript());
		// With no end marker, every line is a map row, so three lines give a height of 3.
		assertEquals(3, write("=\n=\nX\n").getHeightInTiles());
	}

	@Test
	public void blocksShowTheirFreeEdgesAndTilesOutsideTheMapAreFree() throws Exception {
		// Opening the harness loads the sprite sheets that creating blocks needs.
		GameHarness.open();
		Level level = write("....\n.==.\n.=^.\n");
		World world = new World(99);
		level.createEntities(level, 4, 3, world);
		// Free edges add up=1, right=2, left=8, so (1, 1), free above and to the left, gives 9.
		// For (1, 2), neither the '^' to its right nor the tile below the map adds anything,
		// leaving 8.
		assertEquals(9, edgeMask(world, 1, 1));
		assertEquals(3, edgeMask(world, 2, 1));
		assertEquals(8, edgeMask(world, 1, 2));
		assertTrue(level.blocked(null, 2, 2));
		// This overload takes pixels: (45, 85.7) falls in tile (1, 2), which is a block.
		assertTrue(level.blocked(45f, 85.7f));
		assertFalse(level.blocked(null, 0, 1));
		// Tiles past the map's left, right and bottom sides are not blocked.
		assertFalse(level.blocked(null, -1, 1));
		assertFalse(level.blocked(null, 4, 1));
		assertFalse(level.blocked(null, 1, 3));
	}

	/**
	 * Finds the block at that tile and matches its image's texture offset against the 16 cells of
	 * the sheet's row 0. Gives -1 when no block is there or no cell matches.
	 */
	private static int edgeMask(World world, int x, int y) {
		for (Entity block : world.getEntities("Solid")) {
			if (block.x == x * 40 && block.y == y * 40) {
				for (int mask = 0; mask < 16; mask++) {
					Image sprite = ResourceManager.getSpriteSheet(Block.BLOCKS).getSprite(mask, 0);
					if (block.currentImage.getTextureOffsetX() == sprite.getTextureOffsetX()) {
						return mask;
					}
				}
			}
		}
		return -1;
	}

	@Test
	public void levelPathsAndPaddingHaveAtLeastTheirDigits() {
		assertEquals("levels/level001.dat", Level.getLevelPath(1));
		assertEquals("levels/level042.dat", Level.getLevelPath(42));
		assertEquals("levels/level1234.dat", Level.getLevelPath(1234));
		assertEquals("007", Utils.pad(7, 3));
		assertEquals("1234", Utils.pad(1234, 2));
	}
}
