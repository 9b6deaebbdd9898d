package org.dalreza.common.script;

/**
 * Marker interface for the interfaces that scripts implement.
 */
public interface RefScriptInterface {
	
}
