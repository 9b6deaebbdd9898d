/*
 * Tests ScriptExecutionQueue, which runs ScriptQueueElement scripts on a set number of threads and
 * keeps finished elements under the ids addScript returns. It also tests
 * ScriptTheadExecutionEnvironment, a thread that takes scripts from a ScriptFeeder and runs them
 * on its engine. Each test runs under a preemptive timeout, so a thread that never stops fails the
 * test instead of hanging.
 */
package org.dalreza.common.scripting.thread;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import javax.script.SimpleBindings;

import org.dalreza.common.script.RefScriptContext;
import org.dalreza.common.script.RefScriptEngine;
import org.dalreza.server.scripting.RefScriptManager;
import org.junit.jupiter.api.Test;

/**
 * Scripts run by a queue of two threads.
 */
class ScriptExecutionQueueTest {

	@Test
	void twoThreadsRunAllScriptsAndStop() {
		assertTimeoutPreemptively(Duration.ofSeconds(60), () -> {
			ScriptExecutionQueue queue = new ScriptExecutionQueue();
			queue.init(2);
			ByteArrayOutputStream[] outputs = new ByteArrayOutputStream[4];
			String[] ids = new String[outputs.length];
			for (int idx = 0; idx < outputs.length; idx++) {
				outputs[idx] = new ByteArrayOutputStream();
				// Script idx prints 'script idx' to its own stream and returns idx * 10, for
				// example 30 for index 3.
				ids[idx] = queue.addScript(new ScriptQueueElement("println 'script " + idx + "'; " + idx + " * 10", outputs[idx]));
			}
			// The completed map is read right after this call, so true is expected to wait for
			// every queued script.
			queue.startQueue(true);

			for (int idx = 0; idx < outputs.length; idx++) {
				assertEquals(idx * 10, queue.getCompletedScriptElement().get(ids[idx]).getScriptResult());
				assertEquals("script " + idx, outputs[idx].toString().trim());
			}
			queue.clearCompleted();
			assertTrue(queue.getCompletedScriptElement().isEmpty());
			queue.stopQueue();
		});
	}

	@Test
	void waitingOnAnEmptyQueueReturns() {
		assertTimeoutPreemptively(Duration.ofSeconds(20), () -> {
			ScriptExecutionQueue queue = new ScriptExecutionQueue();
			queue.init(1);
			// Waiting on an empty queue must return rather than block until the 20 s timeout.
			queue.startQueue(true);
			queue.stopQueue();
		});
	}

	@Test
	void threadRunsOnTheEngineItIsGiven() {
		assertTimeoutPreemptively(Duration.ofSeconds(60), () -> {
			RefScriptEngine engine = RefScriptManager.getInstance().getNewScriptEngineInstance();
			SimpleBindings bindings = new SimpleBindings();
			bindings.put("factor", 100);
			engine.setBindings(bindings, RefScriptContext.APPLICATION_SCOPE);
			ScriptQueueElement element = new ScriptQueueElement("factor * 2", new ByteArrayOutputStream());
			ScriptTheadExecutionEnvironment thread = new ScriptTheadExecutionEnvironment(new ScriptFeeder() {
				public ScriptQueueElement getNextScript() {
					// One script, then the thread stops
					((ScriptTheadExecutionEnvironment) Thread.currentThread()).setCanExecute(false);
					return element;
				}

				public void scriptCompleted(ScriptQueueElement scriptElement) {
				}

				public void threadStopped() {
				}
			}, new ThreadGroup("Test"));
			// The script runs on this engine, so factor comes from its bindings and 100 * 2 gives
			// 200.
			thread.setEngine(engine);
			thread.start();
			thread.join();
			assertEquals(200, element.getScriptResult());
		});
	}
}
