/*
 * Carries one script job through the queue: source text, an optional compiled form, the output
 * stream, the result and the UUID. addScript assigns the UUID, and scriptCompleted sets the
 * program text to null, so finished elements keep only the result and stream.
 */
package org.dalreza.common.scripting.thread;

import java.io.OutputStream;

import javax.script.CompiledScript;

public class ScriptQueueElement {

	private String elementUUID = null;
	private String scriptProgram = null;
	private CompiledScript compiledProgram = null;
	private OutputStream scriptOutputStream = null;
	private Object scriptResult = null;
	
	/**
	 * Goes through the setters, so any logic added there also applies at construction.
	 */
	public ScriptQueueElement(String scriptProgram, OutputStream scriptOutputStream) {
		setScriptProgram(scriptProgram);
		setScriptOutputStream(scriptOutputStream);
	}
	
	public void setScriptProgram(String scriptProgram) {
		this.scriptProgram = scriptProgram;
	}
	public String getScriptProgram() {
		return scriptProgram;
	}
	public void setCompiledProgram(CompiledScript compiledProgram) {
		this.compiledProgram = compiledProgram;
	}
	public CompiledScript getCompiledProgram() {
		return compiledProgram;
	}
	public void setScriptOutputStream(OutputStream scriptOutputStream) {
		this.scriptOutputStream = scriptOutputStream;
	}
	public OutputStream getScriptOutputStream() {
		return scriptOutputStream;
	}
	public void setScriptResult(Object scriptResult) {
		this.scriptResult = scriptResult;
	}
	public Object getScriptResult() {
		return scriptResult;
	}
	/**
	 * Set by the queue on submission; it is the key for looking up the finished element.
	 */
	public void setElementUUID(String elementUUID) {
		this.elementUUID = elementUUID;
	}
	public String getElementUUID() {
		return elementUUID;
	}
}
