/*
 * Holds one palette entry for the editor: a display name, the single-character string written to
 * level files, and the image drawn on the grid. The sprite-sheet constructor cuts that image out
 * once, at construction, from the given sheet cell. The plain-image constructor leaves the sheet
 * null and the cell at 0,0.
 */
package com.albelia.backtothepast;

import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.SpriteSheet;

/**
 * Data class for editor tiles.
 * 
 */
public class EditorTile {
	private String name;
	private String mapChar;
	private Image img;
	private SpriteSheet sheet;
	private int sheetx;
	private int sheety;
	
	public EditorTile(String name, String mapChar, Image img) {
		this.name = name;
		this.mapChar = mapChar;
		this.img = img;
	}
	
	public EditorTile(String name, String mapChar, SpriteSheet sheet, int sheetx, int sheety) {
		this.name = name;
		this.mapChar = mapChar;
		this.sheet = sheet;
		this.sheetx = sheetx;
		this.sheety = sheety;
		this.img = sheet.getSprite(sheetx, sheety);
	}
	
	/**
	 * Coordinates are pixels; a null image draws nothing.
	 */
	public void render(Graphics g, float x, float y) throws SlickException {
		if (img != null) {
			g.drawImage(img, x, y);
		}
	}
	
	public String getMapChar() {
		return mapChar;
	}
	
	public Image getImg() {
		return img;
	}
	
	public SpriteSheet getSheet() {
		return sheet;
	}
	
	public int getSheetx() {
		return sheetx;
	}
	
	public int getSheety() {
		return sheety;
	}
	
	public String getName() {
		return name;
	}
}
