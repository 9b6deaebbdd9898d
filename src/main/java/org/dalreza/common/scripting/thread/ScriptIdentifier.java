/*
 * Pairs a numeric identifier with script text in two public fields, both null by default.
 */
package org.dalreza.common.scripting.thread;

public class ScriptIdentifier{
	public Integer scriptIdentifier = null;
	public String script = null;
}
