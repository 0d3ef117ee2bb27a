/*
 * Process-wide mutable state shared between game states and entities without passing references.
 * For example, the editor sets testLevel, the HUD sets levelDone and playerCheated, and the end
 * screen reads gameWon.
 */
package com.albelia.backtothepast;

import it.randomtower.engine.entity.Entity;

import org.newdawn.slick.Music;
import org.newdawn.slick.geom.Vector2f;

public class Globals {
	public static MersenneTwisterFast RND = new MersenneTwisterFast();
	public static BackToThePast game = null;
	public static Vector2f originalPlayerMaxSpeed = null;
	public static boolean playerDead = false;
	public static boolean playerResurrected = false;
	public static boolean levelDone = false;
	public static boolean gameWon = false;
	public static boolean playerCheated = false;
	public static Entity messageWindow = null;	
	public static Mage player = null;
	public static Music music = null;
	public static Level testLevel = null;
	
}
