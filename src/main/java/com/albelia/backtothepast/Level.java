package com.albelia.backtothepast;

import com.albelia.backtothepast.enemies.DummyRobot;
import com.albelia.backtothepast.enemies.FlyingRobot;
import com.albelia.backtothepast.enemies.WalkingRobot;

import it.randomtower.engine.World;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.newdawn.slick.SlickException;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.util.ResourceLoader;
import org.newdawn.slick.util.pathfinding.PathFindingContext;
import org.newdawn.slick.util.pathfinding.TileBasedMap;

/**
 * Representation of the tiled main area, describing one level.
 * <p>
 * Note on representation: Every level is described in it's own text file. The
 * filename is of the form levelXXX.dat, where XXX is an incremental three digit
 * number, e.g. level001.dat for the first one.
 * When a new level should be added, just add a new file with an incremental
 * number; the files are read from "levels".
 * </p>
 * <p>
 * Line Format is like following (all entries are a tokens!):<br/>
 * <br/>
 * {tiles}<br/>
 * ENDLEVEL<br/>
 * {level description}<br/>
 * ENDDESCRIPTION<br/>
 * {State script}<br/>
 * ENDSCRIPT<br/>
 * <br/>
 * * tiles:
 * <ul>
 * <li>= solid tile/block</li>
 * <li>P mage</li>
 * <li>M mana collectable</li>
 * <li>A life collectable</li>
 * <li>I invincibility potion</li>
 * <li>G gun collectable</li>
 * <li>C collectable</li>
 * <li># crate</li>
 * <li>v turret</li>
 * <li>^ turret</li>
 * <li>w walking robot</li>
 * <li>f flying robot</li>
 * <li>r dummy robot</li>
 * <li>X level exit</li>
 * <li>~ acid</li>
 * <li>K key collectable</li>
 * <li>1-9 waypoints</li>
 * </ul>
 * </p>
 * <p>
 * The level description and script sections are optional and hold lines of text.
 * </p>
 * <p>
 * This file contains all code to read and write levels.
 * </p>
 */
public class Level implements TileBasedMap {
	
    private static final char BLOCK = '=';
    private static final char MAGE = 'P';
    private static final char CRATE = '#';
    private static final char DUMMYROBOT = 'r';
    private static final char WALKINGROBOT = 'w';
    private static final char FLYINGROBOT = 'f';
    private static final char TURRETUP = '^';
    private static final char TURRETDOWN = 'v';
    private static final char ACID = '~';
    private static final char EXIT = 'X';
    private static final char M = 'M';
    private static final char A = 'A';
    private static final char G = 'G';
    private static final char I = 'I';
    private static final char C = 'C';
    private static final char K = 'K';
    private static final char WAYPOINT1 = '1';
    private static final char WAYPOINT2 = '2';
    private static final char WAYPOINT3 = '3';
    private static final char WAYPOINT4 = '4';
    private static final char WAYPOINT5 = '5';
    private static final char WAYPOINT6 = '6';
    private static final char WAYPOINT7 = '7';
    private static final char WAYPOINT8 = '8';
    private static final char WAYPOINT9 = '9';
	
    /**
     * Marks a free tile in blocked. A solid tile instead holds an edge mask from 0 to 15.
     */
    private static final int NO_SOLID = -1;

    private ArrayList<String> lines = null;
    private int levelNo = 0;
    private int timeToFinish = 0;
    private ArrayList<String> description = new ArrayList<String>();
    private ArrayList<String> script = new ArrayList<String>();
    /**
     * Slot index is the digit minus 1. nrOfWaypoints counts every digit seen, so a repeated digit
     * overwrites its slot but still increments the count.
     */
    private Waypoint waypoints[] = new Waypoint[9];
    private int nrOfWaypoints = 0;
	
    // level/map size
    private int widthInTiles = 0;
    private int heightInTiles = 0;

    /**
     * Indexed [column][row], i.e. blocked[x][y].
     */
    private int[][] blocked;

	
    /**
     * Loads a level from the given location.
     * 
     * @param levelNo The level index to be loaded. If no such level
     * exists 'null' is returned => the game has a winner.
     * @return The loaded map.
     * @throws SlickException Thrown if the level could not be loaded.
     */
    public static Level load(int levelNo) throws SlickException {
        // Existence is probed by catching the RuntimeException Slick's ResourceLoader throws for a
        // missing resource. A missing file returns null, which the caller treats as the game being
        // won.
        String level = getLevelPath(levelNo);
        boolean levelExists = true;
        try {
            ResourceLoader.getResourceAsStream(level).close();
        } catch (RuntimeException e) {
            levelExists = false;
        } catch (IOException e) {
            // The level is there; only closing the probe failed.
        }

        if (!levelExists)
            return null;

        BufferedReader reader = new BufferedReader(
                new InputStreamReader(
                        ResourceLoader.getResourceAsStream(level)));
		
        Level loadedLevel = new Level();
        int width = 0;
        loadedLevel.lines = new ArrayList<String>();
        loadedLevel.setLevelNo(levelNo);
        // line counter
        int lineno = 0;
        String line = null;
        try {
            boolean loadingLevelLines = true;
            boolean loadingMessage = false;
            boolean loadingScript = false;
            // Sections are split by marker lines, matched case-insensitively, and the markers
            // themselves are never stored. Every line before ENDLEVEL is a tile row, so a file
            // without markers is all tiles.
            while (reader.ready()) {
                line = reader.readLine();
                lineno++;
                // end reached
                if (line == null) {
                    break;
                }
                // next token reached, from level lines to level message
                if ("ENDLEVEL".equalsIgnoreCase(line)) {
                    loadingLevelLines = false;
                    loadingMessage = true;
                    continue;
                }
                // next token reached, from level message to level scripts
                if ("ENDDESCRIPTION".equalsIgnoreCase(line)) {
                    loadingMessage = false;
                    loadingScript = true;
                    continue;
                }

                // really loading level lines?
                if (loadingLevelLines) {
                    // Width is the longest tile row; shorter rows are read as empty beyond their
                    // end.
                    width = Math.max(line.length(), width);
                    loadedLevel.lines.add(line);
                } // really loading level description text
                else if (loadingMessage) {
                    loadedLevel.description.add(line);
                } // really loading level state script
                else if (loadingScript) {
                    // ignore the final script token
                    if (!"ENDSCRIPT".equalsIgnoreCase(line))
                        loadedLevel.script.add(line);
                }
            }
        } catch (IOException e) {
            throw new SlickException("Failed to load map: " + level, e);
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                // The lines are read; a failed close loses none of them.
            }
        }
		
        // Height is the number of tile rows; an empty file gives a 0 x 0 level.
        int height = loadedLevel.lines.size();

        // Only the size is set here. prepareBlockedArray fills the contents when entities are
        // created.
        loadedLevel.blocked = new int[width][height];
        loadedLevel.widthInTiles = width;
        loadedLevel.heightInTiles = height;
		
        // level data loaded, nothing else to do here
        return loadedLevel;
	}
	
    /**
     * Produces a nicely formatted path of a level.
     * 
     * @param levelno The level index to be loaded.
     * @return String referring to the level file.
     */
    public static String getLevelPath(int levelno) {
        // Pads to at least three digits: 1 gives "001", 42 gives "042", and 1234 stays "1234", so
        // level 1 is levels/level001.dat.
        DecimalFormat formatter = new DecimalFormat("###000");
        return "levels/level" + formatter.format(levelno) + ".dat";
    }

    // TODO instead of using chars for tile defs, use a tile map...
    /**
     * Creates all game objects of a level.
     * 
     * @param level
     * @param width Width in tiles, describes the number of columns
     * @param height Height in tiles, describes the number of rows
     */
    public void createEntities(Level level, int width, int height, World world) throws SlickException {
        // prepare level info
        nrOfWaypoints = 0;
        // Must run before the tile loop, because block sprites read their edge mask from blocked.
        prepareBlockedArray(level, width, height, world);
		
        // walk through lines
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // width and height must not exceed the loaded rows and longest row, or this lookup
                // and blocked go out of range.
                String row = lines.get(y);
                // shorter lines are treated as empty beyond their end
                char c = x < row.length() ? row.charAt(x) : ' ';
								
                // tile position
                float xpos = x * BackToThePast.TILESIZE;
                // Pixel position of the tile's top-left corner, e.g. tile (3, 2) is at (120, 80).
                float ypos = y * BackToThePast.TILESIZE;
				
                switch (c)
                {
                    // Waypoints store tile coordinates, not pixels.
                    case WAYPOINT1 : waypoints[0] = new Waypoint(new Vector2f(x,y)); nrOfWaypoints++; break;
                    case WAYPOINT2 : waypoints[1] = new Waypoint(new Vector2f(x,y)); nrOfWaypoints++; break;
                    case WAYPOINT3 : waypoints[2] = new Waypoint(new Vector2f(x,y)); nrOfWaypoints++; break;
                    case WAYPOINT4 : waypoints[3] = new Waypoint(new Vector2f(x,y)); nrOfWaypoints++; break;
                    case WAYPOINT5 : waypoints[4] = new Waypoint(new Vector2f(x,y)); nrOfWaypoints++; break;
                    case WAYPOINT6 : waypoints[5] = new Waypoint(new Vector2f(x,y)); nrOfWaypoints++; break;
                    case WAYPOINT7 : waypoints[6] = new Waypoint(new Vector2f(x,y)); nrOfWaypoints++; break;
                    case WAYPOINT8 : waypoints[7] = new Waypoint(new Vector2f(x,y)); nrOfWaypoints++; break;
                    case WAYPOINT9 : waypoints[8] = new Waypoint(new Vector2f(x,y)); nrOfWaypoints++; break;

                    case CRATE : world.add(new Crate(xpos, ypos)); break;

                    case BLOCK :
                        // Finding the edge tiles:
                        //    1. Check if the tile is blocked,
                        //    2. Calculate different integer values
                        //          up = 1, right = 2, down = 4, left = 8,
                        //    3. Depending on which surrounding tiles are free, add the value to the tiles integer value.
			
                        // pick one of the block tile picture
                        int spriteIndex = blocked[x][y];
                        // The edge mask picks the sprite, e.g. a block with free tiles above and
                        // to the left gets 1 + 8 = 9.
                        world.add(new Block(xpos, ypos, BackToThePast.TILESIZE, BackToThePast.TILESIZE, spriteIndex));
                        break;
                    case MAGE : world.add(new Mage(xpos, ypos)); break;
                    case DUMMYROBOT : world.add(new DummyRobot(xpos, ypos)); break;
                    case WALKINGROBOT : world.add(new WalkingRobot(xpos, ypos)); break;
                    case FLYINGROBOT : world.add(new FlyingRobot(xpos, ypos)); break;
                    // '^' passes false and 'v' passes true.
                    case TURRETUP : world.add(new Turret(xpos, ypos, false)); break;
                    case TURRETDOWN : world.add(new Turret(xpos, ypos, true)); break;
                    case ACID : world.add(new Acid(xpos, ypos)); break;
                    case EXIT : world.add(new LevelExit(xpos, ypos)); break;

                    case M : world.add(new Collectable("M", xpos, ypos)); break;
                    case A : world.add(new Collectable("A", xpos, ypos)); break;
                    case G : world.add(new Collectable("G", xpos, ypos)); break;
                    case I : world.add(new Collectable("I", xpos, ypos)); break;
                    case C : world.add(new Collectable("C", xpos, ypos)); break;
                    case K : world.add(new Collectable("K", xpos, ypos)); break;
						
                    default:
                        break;
                }
								
            }
        }
    }

    private void prepareBlockedArray(Level level, int width, int height, World world) {
        // prepare solid tiles
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                String row = lines.get(y);
                // shorter lines are treated as empty beyond their end
                char c = x < row.length() ? row.charAt(x) : ' ';
								
                // Every tile starts free, including spaces and unknown characters.
                blocked[x][y] = NO_SOLID;
								
                switch (c) {
                    // Turrets count as solid, both for the pathfinder and for the neighbour
                    // checks, so a block next to a turret shows no edge on that side.
                    case BLOCK:
                    case TURRETDOWN:
                    case TURRETUP:
                        blocked[x][y] = 0;
                        break;

                    default:
                        break;
                }
            }
        }
				
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // Neighbours outside the map are not counted as free, so blocks on the map border
                // get no edge toward it.
                if (blocked[x][y] != NO_SOLID) {
                    // pick out edge tiles based on blocking
                    if (y - 1 >= 0 && blocked[x][y - 1] == NO_SOLID)
                        blocked[x][y] += 1;
                    if (x + 1 < width && blocked[x + 1][y] == NO_SOLID)
                        blocked[x][y] += 2;
                    if (y + 1 < height && blocked[x][y + 1] == NO_SOLID)
                        blocked[x][y] += 4;
                    if (x - 1 >= 0 && blocked[x - 1][y] == NO_SOLID)
                        blocked[x][y] += 8;
                }
            }
        }
    }

    public void setTimeToFinish(int timeToFinish) {
        this.timeToFinish = timeToFinish;
    }

    public int getTimeToFinish() {
        return timeToFinish;
    }

    public void setLevelNo(int levelNo) {
        this.levelNo = levelNo;
    }

    public int getLevelNo() {
        return levelNo;
    }

    public int getWidthInTiles() {
        return widthInTiles;
    }

    public int getHeightInTiles() {
        return heightInTiles;
    }

    /**
     * Notification that the pathfinder has visited a given tile.
     * 
     * @param x The x coordinate of the tile that was visited.
     * @param y The y coordinate of the tile that was visited.
     */
    public void pathFinderVisited(int x, int y) {
    }

    public boolean blocked(Vector2f pos) {
        return blocked(pos.getX(), pos.getY());
    }

    public boolean blocked(float x, float y) {
        // The cast applies to x before the integer division, e.g. 85.7 becomes 85 / 40 = 2. Since
        // division truncates toward zero, -10 maps to tile 0.
        int tx = (int)x/BackToThePast.TILESIZE;
        int ty = (int)y/BackToThePast.TILESIZE;

        return blocked(null, tx, ty);
    }

    public boolean blocked(PathFindingContext context, int tx, int ty) {
        // Positions outside the map report not blocked.
        if (tx < 0 || tx >= widthInTiles)
            return false;
        if (ty < 0 || ty >= heightInTiles)
            return false;

        if (blocked[tx][ty] != NO_SOLID)
            return true;
        else
            return false;
    }

    /**
     * Get the cost of moving through the given tile. This can be used to make certain
     * areas more desirable. A simple and valid implementation of this method would be
     * to return 1 in all cases.
     * 
     * @param context The context describing the current path finding situation.
     * @param tx The x coordinate of the tile to check for the cost of movement through.
     * @param ty The y coordinate of the tile to check for the cost of movement through.
     * @return The relative cost of moving through the given tile.
     */
    public float getCost(PathFindingContext context, int tx, int ty) {
        // Every tile costs the same, so paths are shortest by step count.
        return 1;
    }

    /**
     * Writes level to it's default location
     * levels/levelXXX.dat.
     * 
     * @return True, if saving could be done without trouble.
     */
    public boolean saveToFile() {
        // FileWriter writes relative to the working directory, while load reads through
        // ResourceLoader.
        String level = getLevelPath(getLevelNo());
        BufferedWriter bufferedWriter = null;
        try {
            // The three sections are written in the order load expects, each followed by its
            // marker. Any IOException makes the method return false.
            bufferedWriter = new BufferedWriter(new FileWriter(level));
            // write level lines themself
            writeArrayList(lines, "ENDLEVEL", bufferedWriter);
            // write description
            writeArrayList(description, "ENDDESCRIPTION", bufferedWriter);
            // write script
            writeArrayList(script, "ENDSCRIPT", bufferedWriter);
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            return false;
        } catch (IOException ex) {
            ex.printStackTrace();
            return false;
        }
        finally {
            // Flush and close run after both success and failure, and a close error is only
            // printed.
            try {
                if (bufferedWriter != null) {
                    bufferedWriter.flush();
                    bufferedWriter.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        return true;
    }

    private void writeArrayList(ArrayList<String> list, String endtoken, BufferedWriter bufferedWriter) throws IOException {
        if (list != null) {
            for (String line : list) {
                bufferedWriter.write(line);
                bufferedWriter.newLine();
            }
        }
        // The marker is written even for a null or empty list, so every saved file has all three
        // sections.
        bufferedWriter.write(endtoken);
        bufferedWriter.newLine();
    }

    public ArrayList<String> getLines() {
        return lines;
    }

    public void setLines(ArrayList<String> lines) {
        this.lines = lines;
    }

    public ArrayList<String> getDescription() {
        return description;
    }

    public void setDescription(ArrayList<String> description) {
        this.description = description;
    }

    public ArrayList<String> getScript() {
        return script;
    }

    public void setScript(ArrayList<String> script) {
        this.script = script;
    }

    public void setWidthInTiles(int widthInTiles) {
        this.widthInTiles = widthInTiles;
    }

    public void setHeightInTiles(int heightInTiles) {
        this.heightInTiles = heightInTiles;
    }

    /**
     * Always 9 slots, with unused ones null; getNrOfWaypoints is a count, not the highest slot
     * used.
     */
    public Waypoint[] getWaypoints() {
        return waypoints;
    }

    public int getNrOfWaypoints() {
        return nrOfWaypoints;
    }

}
