/*
 * Runs queued scripts on a worker thread: each pass takes an element from the feeder, points
 * engine output at its stream, evaluates its program, stores the result and reports completion.
 * Clearing the flag ends the loop, then the feeder is told the thread stopped.
 */
package org.dalreza.common.scripting.thread;

import java.io.PrintStream;

import org.dalreza.common.script.RefScriptEngine;
import org.dalreza.server.scripting.RefScriptManager;

public class ScriptTheadExecutionEnvironment extends Thread {
	private volatile Boolean canExecute = true;
	private ScriptFeeder feeder = null;
	private RefScriptEngine engine = null;

	public ScriptTheadExecutionEnvironment(ScriptFeeder feeder,
			ThreadGroup executioThreadGroup) {
		super(executioThreadGroup, "Execution Environment");
		this.feeder = feeder;
	}

	public void run() {
		// An engine given through setEngine before start is kept; otherwise a new one is created.
		if (engine == null) {
			engine = RefScriptManager.getInstance()
					.getNewScriptEngineInstance();
		}
		ScriptQueueElement queueElement = null;
		// Without a feeder the thread exits at once and threadStopped is never called.
		if (feeder == null) {
			return;
		}
		while (canExecute) {
			queueElement = feeder.getNextScript();
			// A null element means nothing was handed out, so the loop checks the flag and asks
			// again.
			if (queueElement != null) {
				engine.setOut(new PrintStream(queueElement
						.getScriptOutputStream()));
				queueElement.setScriptResult(engine.evalScript(queueElement
						.getScriptProgram(), "Script"));
				feeder.scriptCompleted(queueElement);
			}
		}
		feeder.threadStopped();
	}

	public void setCanExecute(Boolean canExecute) {
		synchronized (canExecute) {
			this.canExecute = canExecute;
		}
	}

	public void setEngine(RefScriptEngine refScriptEngine) {
		this.engine = refScriptEngine;
	}

	public RefScriptEngine getEngine() {
		return this.engine;
	}
}
