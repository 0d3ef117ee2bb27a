/*
 * Marks a level's exit tile and ends the level when the player touches it. A repeating alarm steps
 * through 32 frames of the levelExit sprite sheet, and a second alarm switches the exit on. Until
 * then it is drawn tinted gray and ignores the player; afterwards it is drawn white. While active,
 * any overlap with an entity of type Player sets Globals.levelDone, which IngameState reads.
 */
package com.albelia.backtothepast;

import it.randomtower.engine.ResourceManager;
import it.randomtower.engine.entity.Entity;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.Sound;

/**
 * The level exit. It becomes active once its alarm fires and ends the level
 * when the player touches it.
 *
 */
public class LevelExit extends Entity {

  public static final String LEVEL_EXIT = "levelExit";

  private int frame = 0;
  private int row = 0;
  private int col = 0;
  private boolean exitActive = false;

  private Sound leaveLevel;

  public LevelExit(float x, float y) {
    super(x, y);
    sheet = ResourceManager.getSpriteSheet(LEVEL_EXIT);
    leaveLevel = ResourceManager.getSound("exit");
    currentImage = sheet.getSprite(row, col);
    depth = BackToThePast.OBJECT_LAYER;
    addType(LEVEL_EXIT);
    name = LEVEL_EXIT;
    setHitBox(0, 0, 48, 48);
    setAlarm("frame", 6, false, true);
    setAlarm(LEVEL_EXIT, -666, true, true);
  }

  @Override
  public void update(GameContainer container, int delta) throws SlickException {
    super.update(container, delta);

    if (!exitActive)
      return;

    // This is checked on every update while active, so the sound plays and the flag is set again
    // on each frame the player stays on the exit.
    Entity mage = collide("Player", x, y);
    if (mage != null) {
      leaveLevel.play();
      Globals.levelDone = true;
    }
  }

  @Override
  public void render(GameContainer container, Graphics g)
      throws SlickException {
    if (!exitActive) {
      colorCurrentImage(Color.gray);
    } else {
      colorCurrentImage(Color.white);
    }
    super.render(container, g);
  }

  /**
   * All four corner colours are set so the whole image gets one flat tint.
   */
  private void colorCurrentImage(Color c) {
    currentImage.setColor(0, c.r, c.g, c.b, c.a);
    currentImage.setColor(1, c.r, c.g, c.b, c.a);
    currentImage.setColor(3, c.r, c.g, c.b, c.a);
    currentImage.setColor(2, c.r, c.g, c.b, c.a);
  }


  @Override
  public void alarmTriggered(String name) {
    if (name.equals("frame")) {
      //update the tile image being used
      frame++;
      // This keeps frame in 0 to 31, so the animation loops through 32 sprites.
      if (frame > 31) {
        frame = 0;
      }

      // Splits the frame into grid coordinates with 10 sprites per row; for example, frame 23
      // gives row 2, col 3, and getSprite takes the column first.
      row = frame / 10;
      col = frame % 10;
      currentImage = sheet.getSprite(col, row);
    }
    else if (name.equals(LEVEL_EXIT)) {
      exitActive = true;
    }
  }

}
