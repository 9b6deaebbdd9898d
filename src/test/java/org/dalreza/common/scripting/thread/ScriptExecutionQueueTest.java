package org.dalreza.common.scripting.thread;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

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
				ids[idx] = queue.addScript(new ScriptQueueElement("println 'script " + idx + "'; " + idx + " * 10", outputs[idx]));
			}
			queue.startQueue(true);

			for (int idx = 0; idx < outputs.length; idx++) {
				assertEquals(idx * 10, queue.getCompletedScriptElement().get(ids[idx]).getScriptResult());
				assertEquals("script " + idx, outputs[idx].toString().trim());
			}
			queue.stopQueue();
		});
	}
}
