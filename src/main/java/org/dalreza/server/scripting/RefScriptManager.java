package org.dalreza.server.scripting;

import org.dalreza.common.script.RefScriptEngine;

/**
 * Hands out the script engines of the server.
 */
public class RefScriptManager {

	/** The engine used for the server scripts. */
	private static final String ENGINE_NAME = "groovy";

	private static RefScriptManager instance = null;

	private RefScriptManager() {
	}

	public static synchronized RefScriptManager getInstance() {
		if (instance == null) {
			instance = new RefScriptManager();
		}
		return instance;
	}

	/**
	 * A new Groovy script engine.
	 * @return the engine
	 */
	public RefScriptEngine getNewScriptEngineInstance() {
		try {
			return new RefScriptEngine(ENGINE_NAME);
		} catch (InstantiationException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}
}
