/*
 * Keeps one lazily created instance holding a table of named Timers.
 */
package org.dalreza.common.util;

import java.util.Hashtable;
import java.util.Timer;

public class RefTimedHandlerManager {

	private static RefTimedHandlerManager instance = null;
	
	private Hashtable<String, Timer> hashTimer = new Hashtable<String, Timer>();
	
	/**
	 * Package-private: only classes in this package can obtain the instance.
	 */
	static RefTimedHandlerManager getInstance() {
		if (instance == null)
			instance = new RefTimedHandlerManager();
		return instance;
	}

}
