/*
 * Contract a script implements so its single entry point can be called from Java.
 */
package org.dalreza.common.script;

public interface ExecutableScriptInterface extends RefScriptInterface {
	Object executeScript();
}
