package com.albelia.backtothepast;

import it.randomtower.engine.World;

import java.util.HashMap;

/**
 * World with its own key commands, for the screens outside play: a command is checked while one
 * of its keys is down.
 */
public class EnhancedWorld extends World {

	private HashMap<String, int[]> commands = new HashMap<String, int[]>();

	public EnhancedWorld(int id) {
		super(id);
	}

	public void define(String command, int... keys) {
		commands.put(command, keys);
	}

	public boolean check(String command) {
		for (int key : commands.get(command)) {
			if (container.getInput().isKeyDown(key)) {
				return true;
			}
		}
		return false;
	}
}
