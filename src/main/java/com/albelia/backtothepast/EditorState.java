/*
 * Runs an in-game tile editor: a 200 by 200 grid of EditorTile references is painted with the
 * mouse, scrolled with the arrow keys through a 16 by 12 window, and written out as text lines
 * through Level. Input handlers act only in EDIT_MAP. Keys that need confirmation or text switch
 * internalState and add a DialogWindow or EditorInputWindow to the world. Each frame, update polls
 * these, applies the answer (save, load, quit) or the returned lines, and drops back to EDIT_MAP.
 * The T key saves to a scratch level number and hands the reloaded level to the ingame state
 * through Globals.testLevel.
 */
package com.albelia.backtothepast;

import it.randomtower.engine.ResourceManager;
import it.randomtower.engine.World;

import java.util.ArrayList;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Input;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.gui.AbstractComponent;
import org.newdawn.slick.gui.ComponentListener;
import org.newdawn.slick.state.StateBasedGame;
import org.newdawn.slick.state.transition.FadeInTransition;
import org.newdawn.slick.state.transition.FadeOutTransition;
import org.newdawn.slick.util.Log;

/**
 * Interactive level editor for use within Back to the Past.
 * 
 */
public class EditorState extends World implements ComponentListener {
	/**
	 * Only EDIT_MAP accepts map input; any other value means a dialog or input window is pending,
	 * and update decides when to return to EDIT_MAP.
	 */
	public static enum InternalState { EDIT_MAP, EDIT_DESCRIPTION, EDIT_SCRIPT, SAVE, LOAD, QUIT };
	private InternalState internalState = InternalState.EDIT_MAP;
	
	/**
	 * Level numbers cycle through 0 to MAXLEVEL with the plus and minus keys.
	 */
	private static final int MAXLEVEL = 99;
	/**
	 * Width and height of the editable grid; it also bounds scrolling and the largest level
	 * loadLevel accepts, whose dimensions must stay below it.
	 */
	private static final int MAXSIZE = 200;
	/**
	 * Scratch level number used by the T key, outside the 0 to 99 range that the plus and minus
	 * keys reach.
	 */
	private static final int TEST_LEVEL_NO = 999;
	
	private Color background = new Color(127, 127, 127);
	
	/**
	 * Map cell under the mouse in grid coordinates, including the scroll offset; recomputed by
	 * recalculatePosition.
	 */
	private int tilex = 0;
	private int tiley = 0;
	private float mousex = 0.0f;
	private float mousey = 0.0f;
	private int levelNo = 1;
	
	/**
	 * Grid cell shown at the top-left of the screen, kept within 0..MAXSIZE-16 horizontally and
	 * 0..MAXSIZE-12 vertically.
	 */
	private int upperLeftX = 0;
	private int upperLeftY = 0;
	
	/**
	 * Null means empty; non-null cells hold the shared palette instances from drawables, not
	 * copies.
	 */
	private EditorTile[][] map = new EditorTile[MAXSIZE][MAXSIZE];
	
	private ArrayList<String> script;
	private ArrayList<String> description;

	/**
	 * Filled with the edited lines by the input window; once it is non-null, update moves it into
	 * description or script.
	 */
	public ArrayList<String> editorResult;
	
	/**
	 * Palette of placeable tiles; drawable is the selected index and is changed by the mouse
	 * wheel.
	 */
	private EditorTile[] drawables;
	private int drawable = 0;
	
	/**
	 * Stays true while a button is held, so mouseMoved keeps painting or erasing along the drag.
	 */
	private boolean leftMouseButtonDown = false;
	private boolean rightMouseButtonDown = false;
	
	private DialogWindow confirmDialog = null;
	public EditorInputWindow inputWindow = null;
	/**
	 * Answer from the last closed confirm dialog, consumed by update in the same frame it is read.
	 */
	private String confirmDialogResult = null;
	
	private Level wip = new Level();
	
	public EditorState(int id) {
		super(id);
	}
	
	@Override
	public void init(GameContainer container, StateBasedGame game) throws SlickException {
		BackToThePast.initRessources();
		
		super.init(container, game);
		prepareAvailableTiles();
	}
	
	private void prepareAvailableTiles() {
		// The array holds exactly the 25 entries below, so adding a tile means raising this size
		// too.
		drawables = new EditorTile[25];
		int i = 0;
		
		// Order here is the mouse-wheel order; the map char is what saveLevel writes and what
		// getDrawable matches on load, returning the first tile with that char.
		drawables[i++] = new EditorTile("Block", "=", ResourceManager.getSpriteSheet("blocks"), 0, 0);
		drawables[i++] = new EditorTile("Acid", "~", ResourceManager.getSpriteSheet("acid"), 0, 0);
		drawables[i++] = new EditorTile("Mage", "P", ResourceManager.getSpriteSheet("mage"), 0, 0);
		drawables[i++] = new EditorTile("Exit", "X", ResourceManager.getSpriteSheet("levelExit"), 0, 0);
		drawables[i++] = new EditorTile("Crate", "#", ResourceManager.getImage("crate"));
		drawables[i++] = new EditorTile("Turret up", "^", ResourceManager.getSpriteSheet("turretup"), 1, 0);
		drawables[i++] = new EditorTile("Turret down", "v", ResourceManager.getSpriteSheet("turretdown"), 1, 0);
		drawables[i++] = new EditorTile("Dummy robot", "r", ResourceManager.getImage("dummyrobot"));
		drawables[i++] = new EditorTile("Walking robot", "w", ResourceManager.getImage("walkingrobot"));
		drawables[i++] = new EditorTile("Flying robot", "f", ResourceManager.getSpriteSheet("flyingrobot"), 0, 0);
		drawables[i++] = new EditorTile("M", "M", ResourceManager.getSpriteSheet("MAGICK"), 0, 0);
		drawables[i++] = new EditorTile("A", "A", ResourceManager.getSpriteSheet("MAGICK"), 1, 0);
		drawables[i++] = new EditorTile("G", "G", ResourceManager.getSpriteSheet("MAGICK"), 2, 0);
		drawables[i++] = new EditorTile("I", "I", ResourceManager.getSpriteSheet("MAGICK"), 3, 0);
		drawables[i++] = new EditorTile("C", "C", ResourceManager.getSpriteSheet("MAGICK"), 4, 0);
		drawables[i++] = new EditorTile("K", "K", ResourceManager.getSpriteSheet("MAGICK"), 5, 0);
		drawables[i++] = new EditorTile("Waypoint 1", "1", ResourceManager.getSpriteSheet("waypoints"), 0, 0);
		drawables[i++] = new EditorTile("Waypoint 2", "2", ResourceManager.getSpriteSheet("waypoints"), 1, 0);
		drawables[i++] = new EditorTile("Waypoint 3", "3", ResourceManager.getSpriteSheet("waypoints"), 2, 0);
		drawables[i++] = new EditorTile("Waypoint 4", "4", ResourceManager.getSpriteSheet("waypoints"), 3, 0);
		drawables[i++] = new EditorTile("Waypoint 5", "5", ResourceManager.getSpriteSheet("waypoints"), 4, 0);
		drawables[i++] = new EditorTile("Waypoint 6", "6", ResourceManager.getSpriteSheet("waypoints"), 5, 0);
		drawables[i++] = new EditorTile("Waypoint 7", "7", ResourceManager.getSpriteSheet("waypoints"), 6, 0);
		drawables[i++] = new EditorTile("Waypoint 8", "8", ResourceManager.getSpriteSheet("waypoints"), 7, 0);
		drawables[i++] = new EditorTile("Waypoint 9", "9", ResourceManager.getSpriteSheet("waypoints"), 8, 0);
	}
	
	@Override
	public void enter(GameContainer container, StateBasedGame game) throws SlickException {
		super.enter(container, game);
		// A test run sets testLevel, so entering again clears it and closes any dialog left open;
		// editing always resumes in EDIT_MAP.
		Globals.testLevel = null;
		if (confirmDialog != null) {
			confirmDialog.destroy();
		}
		confirmDialog = null;
		confirmDialogResult = null;
		internalState = InternalState.EDIT_MAP;
	}

	@Override
	public void render(GameContainer container, StateBasedGame game, Graphics g) throws SlickException {
		g.setBackground(background);
		
		super.render(container, game, g);
		// The map and status text are hidden while any dialog or input window exists.
		if (confirmDialog == null && inputWindow == null) {
			drawMap(container, game, g);
			drawInfo(container, game, g);
		}
	}
	
	private void drawMap(GameContainer container, StateBasedGame game, Graphics g) throws SlickException {
		// Draws 16 by 12 cells; the scroll clamps in keyPressed keep x + upperLeftX and y +
		// upperLeftY inside the 200-cell array.
		int w = 16;
		int h = 12;
		
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				if (map[x + upperLeftX][y + upperLeftY] != null) {
					map[x + upperLeftX][y + upperLeftY].render(g, x * BackToThePast.TILESIZE, y * BackToThePast.TILESIZE);
				}
			}
		}
	}
	
	private void drawInfo(GameContainer container, StateBasedGame game, Graphics g) {
		int x = 0;
		int y = 0;
		
		g.resetFont();
		g.drawString("level " + levelNo + ", tile " + tilex + ":" + tiley, x, y);
		y += 10;
		// Shows the palette entry the next left click will place.
		g.drawString("drawing: " + drawables[drawable].getName(), x, y);
	}
	

	@Override
	public void update(GameContainer container, StateBasedGame game, int delta) throws SlickException {
		super.update(container, game, delta);
		// Polls the dialog each frame; once it answers, it is destroyed and cleared, so the
		// branches below see the answer in the same frame.
		if (confirmDialog != null) {
			confirmDialogResult = confirmDialog.getDialogResult();
			if (confirmDialogResult != null) {
				confirmDialog.destroy();
				confirmDialog = null;
			}
		}
		
		// Any answer other than CMD_OKAY just returns to EDIT_MAP. Clearing the result keeps it
		// from being applied twice.
		if (internalState == InternalState.SAVE && confirmDialogResult != null) {
			if (confirmDialogResult.equals(DialogWindow.CMD_OKAY)) {
				saveLevel(levelNo);
			}
			confirmDialogResult = null;
			internalState = InternalState.EDIT_MAP;
		}
		
		if (internalState == InternalState.LOAD && confirmDialogResult != null) {
			if (confirmDialogResult.equals(DialogWindow.CMD_OKAY)) {
				try {
					// A failed load, including one rejected as too large, is printed and the
					// editor returns to EDIT_MAP with the map unchanged.
					loadLevel(levelNo);
				} catch (SlickException e) {
					e.printStackTrace();
				}
			}
			confirmDialogResult = null;
			internalState = InternalState.EDIT_MAP;
		}
		if (internalState == InternalState.QUIT && confirmDialogResult != null) {
			if (confirmDialogResult.equals(DialogWindow.CMD_OKAY)) {
				Globals.game.enterState(BackToThePast.TITLE_STATE, new FadeOutTransition(Color.white), new FadeInTransition(Color.white));
			}
			confirmDialogResult = null;
			internalState = InternalState.EDIT_MAP;
		}
		
		// The input window reports through editorResult rather than a dialog answer, and its list
		// replaces the stored lines wholesale.
		if (internalState == InternalState.EDIT_DESCRIPTION && editorResult != null) {
			internalState = InternalState.EDIT_MAP;
			description = editorResult;
		}
		if (internalState == InternalState.EDIT_SCRIPT && editorResult != null) {
			internalState = InternalState.EDIT_MAP;
			script = editorResult;
		}
	}
	
	public void keyPressed(int key, char c) {
		if (internalState != InternalState.EDIT_MAP) {
			return;
		}
		
		if (key == Input.KEY_ESCAPE) {
			internalState = InternalState.QUIT;
			showQuitDialog();
		}
		if (key == Input.KEY_RIGHT) {
			upperLeftX++;
			// keep the 16 visible columns inside the map
			if (upperLeftX > MAXSIZE - 16) {
				upperLeftX = MAXSIZE - 16;
			}
		}
		if (key == Input.KEY_LEFT) {
			upperLeftX--;
			if (upperLeftX < 0) {
				upperLeftX = 0;
			}
		}
		if (key == Input.KEY_UP) {
			upperLeftY--;
			if (upperLeftY < 0) {
				upperLeftY = 0;
			}
		}
		if (key == Input.KEY_DOWN) {
			upperLeftY++;
			// keep the 12 visible rows inside the map
			if (upperLeftY > MAXSIZE - 12) {
				upperLeftY = MAXSIZE - 12;
			}
		}
		if (key == Input.KEY_D) {
			internalState = InternalState.EDIT_DESCRIPTION;
			showInputDialog(internalState);
		}
		if (key == Input.KEY_ADD) {
			// Wraps around: 99 plus one becomes 0, and 0 minus one becomes 99.
			levelNo++;
			if (levelNo > MAXLEVEL) {
				levelNo = 0;
			}
		}
		if (key == Input.KEY_SUBTRACT) {
			levelNo--;
			if (levelNo < 0) {
				levelNo = MAXLEVEL;
			}
		}
		if (key == Input.KEY_F1) {
			internalState = InternalState.LOAD;
			showLoadDialog();
		}
		if (key == Input.KEY_F2) {
			internalState = InternalState.SAVE;
			showSaveDialog();
		}
		if (key == Input.KEY_T) {
			// Saves the current map under TEST_LEVEL_NO, reads it back through Level.load into
			// Globals.testLevel, then enters the ingame state. The save result is ignored.
			saveLevel(TEST_LEVEL_NO);
			
			try {
				Globals.testLevel = Level.load(TEST_LEVEL_NO);
				Globals.game.enterState(BackToThePast.INGAME_STATE, new FadeOutTransition(Color.white), new FadeInTransition(Color.white));
			} catch (SlickException e) {
				e.printStackTrace();
			}
			
		}
		// Scrolling moves the grid under a still cursor, so the hovered tile is recomputed after
		// every key.
		recalculatePosition();
	}
	
	public void mouseWheelMoved(int change) {
		if (internalState != InternalState.EDIT_MAP) {
			return;
		}
		// Clamps at both ends instead of wrapping; with 25 entries the index stays in 0..24.
		if (change < 0) {
			drawable--;
			if (drawable < 0) {
				drawable = 0;
			}
		}
		if (change > 0) {
			drawable++;
			if (drawable >= drawables.length) {
				drawable = drawables.length - 1;
			}
		}
	}
	
	public void mousePressed(int button, int x, int y) {
		if (internalState != InternalState.EDIT_MAP) {
			return;
		}
		// A click paints or erases at once, and later mouseMoved calls continue it while the
		// button stays down.
		if (button == Input.MOUSE_LEFT_BUTTON) {
			leftMouseButtonDown = true;
			addCurrentDrawable();
		} else if (button == Input.MOUSE_RIGHT_BUTTON) {
			rightMouseButtonDown = true;
			deleteCurrentDrawable();
		}
	}
	
	public void mouseReleased(int button, int x, int y) {
		if (internalState != InternalState.EDIT_MAP) {
			// Presses are ignored while a dialog is shown, so a release there ends the drag that
			// began before it.
			leftMouseButtonDown = false;
			rightMouseButtonDown = false;
			return;
		}
		if (button == Input.MOUSE_LEFT_BUTTON) {
			leftMouseButtonDown = false;
		} else if (button == Input.MOUSE_RIGHT_BUTTON) {
			rightMouseButtonDown = false;
		}
	}
	
	private void showSaveDialog() {
		
		String[] text = new String[] { "Do you want to save this level", "as level " + levelNo + "?" };
		// Each dialog is added to the world as an entity; update destroys it after it answers.
		confirmDialog = new DialogWindow(text, 0, 0, true);
		this.add(confirmDialog);
	}
	
	private void showLoadDialog() {
		
		String[] text = new String[] { "Do you want to load level " + levelNo, "and discard all changes?" };
		confirmDialog = new DialogWindow(text, 0, 0, true);
		this.add(confirmDialog);
	}
	
	private void showQuitDialog() {
		String[] text = new String[] { "Do you want to go back", "to the title screen and", "discard all changes?" };
		confirmDialog = new DialogWindow(text, 0, 0, true);
		this.add(confirmDialog);
	}
	
	/**
	 * EDIT_SCRIPT passes the script lines and any other state passes an empty list; description
	 * and script start as null until a level is loaded or text is edited, so the window can
	 * receive null.
	 */
	private void showInputDialog(InternalState state) {
		ArrayList<String> message = new ArrayList<String>();
		if (state == InternalState.EDIT_DESCRIPTION) {
			message = description;
		} else if (state == InternalState.EDIT_SCRIPT) {
			message = script;
		}
		// Cleared before the window opens, so update does not take a result left from an earlier
		// window.
		editorResult = null;
		inputWindow = new EditorInputWindow(this, message, 0, 0, true);
		this.add(inputWindow);
	}
	
	private void addCurrentDrawable() {
		// Only fills empty cells, so dragging across existing tiles leaves them; replacing a tile
		// needs a right click first.
		if (map[tilex][tiley] == null) {
			map[tilex][tiley] = drawables[drawable];
		}
	}
	
	private void deleteCurrentDrawable() {
		if (map[tilex][tiley] != null) {
			map[tilex][tiley] = null;
		}
	}

	@Override
	public void componentActivated(AbstractComponent source) {
		
	}
	
	private void recalculatePosition() {
		// Example: with a 32-pixel tile, mouse x 100 and upperLeftX 3 give (int)(100 / 32) = 3,
		// plus 3, so tilex is 6.
		tilex = (int) (mousex / BackToThePast.TILESIZE) + upperLeftX;
		tiley = (int) (mousey / BackToThePast.TILESIZE) + upperLeftY;
	}
	
	public void mouseMoved(int oldx, int oldy, int newx, int newy) {
		mousex = newx;
		mousey = newy;
		recalculatePosition();
		if (leftMouseButtonDown) {
			addCurrentDrawable();
		} else if (rightMouseButtonDown) {
			deleteCurrentDrawable();
		}
	}

	public void testLevel() {
		
	}
	
	private void loadLevel(int levelno) throws SlickException {
		Level lev = Level.load(levelno);
		// Checked before the map is replaced, so a rejected level leaves the current edit intact.
		if (lev.getWidthInTiles() >= MAXSIZE || lev.getHeightInTiles() >= MAXSIZE) {
			throw new SlickException("loaded level too large for level editor!");
		}
		// A fresh grid discards the previous map; '.' cells stay null.
		map = new EditorTile[MAXSIZE][MAXSIZE];
		for (int x = 0; x < lev.getWidthInTiles(); x++) {
			for (int  y = 0; y < lev.getHeightInTiles(); y++) {
				if (lev.getLines().get(y).charAt(x) != '.') {
					String mapChar = Character.toString(lev.getLines().get(y).charAt(x));
					// An unknown char logs an error and yields null, so that cell loads empty.
					EditorTile d = getDrawable(mapChar);
					map[x][y] = d;
				}
			}
		}
		description = lev.getDescription();
		script = lev.getScript();
	}
	
	private EditorTile getDrawable(String mapChar) {
		for (EditorTile drawable : drawables) {
			if (mapChar.equals(drawable.getMapChar())) {
				return drawable;
			}
		}
		Log.error("Leveleditor during level load: no drawable for map char '" + mapChar + "' found!!!");
		return null;
	}
	
	private boolean saveLevel(int levelno) {
		// Built fresh on each save, so nothing from an earlier save or load carries over; the
		// result of saveToFile is returned.
		wip = new Level();
		wip.setLevelNo(levelno);
		wip.setLines(generateLinesFromMap());
		wip.setDescription(description);
		wip.setScript(script);
		return wip.saveToFile();
	}
	
	private ArrayList<String> generateLinesFromMap() {
		// width and height become the largest occupied column and row index, not counts, which is
		// why the loops below use <=.
		int width = 0;
		int height = 0;
		for (int x = 0; x < MAXSIZE; x++) {
			for (int y = 0; y < MAXSIZE; y++) {
				if (map[x][y] != null) {
					if (x > width) {
						width = x;
					}
					if (y > height) {
						height = y;
					}
				}
			}
		}
			
		ArrayList<String> lines = new ArrayList<String>();
		// Example: a single tile at column 3, row 1 gives two lines of four chars, "...." and
		// "...X", where X is that tile's char; an empty map yields the single line ".". Rows and
		// columns before the first tile are kept, so the level always starts at cell 0,0.
		for (int y = 0; y <= height; y++) {
			StringBuffer buf = new StringBuffer();
			for (int x = 0; x <= width; x++) {
				if (map[x][y] != null) {
					buf.append(map[x][y].getMapChar());
				} else {
					buf.append(".");
				}
			}
			lines.add(buf.toString());
		}
		return lines;
	}
}
