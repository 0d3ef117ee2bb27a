package com.albelia.backtothepast;

/**
 * A value of a ScriptedWorld's script variables. No script language is defined yet.
 */
public class ScriptElement {

}
