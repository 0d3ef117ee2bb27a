/*
 * A world that runs a script step before the normal world update each frame, so script effects
 * apply within the same frame. setScript stores the given array of script lines, and getScript
 * returns that same reference.
 */
package com.albelia.backtothepast;

import it.randomtower.engine.World;

import java.util.HashMap;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.state.StateBasedGame;

public class ScriptedWorld extends World {
	
	private String[] script;
	private int currentLineNo;
	private HashMap<String, ScriptElement> scriptVariables = new HashMap<String, ScriptElement>();

	public ScriptedWorld(int id) {
		super(id);
	}
	
	public void update(GameContainer container, StateBasedGame game, int delta) throws SlickException {
		updateScript();
		super.update(container, game, delta);
	}
	
	private void updateScript() {
		
	}

	public void setScript(String[] script) {
		this.script = script;
	}

	public String[] getScript() {
		return script;
	}

}
