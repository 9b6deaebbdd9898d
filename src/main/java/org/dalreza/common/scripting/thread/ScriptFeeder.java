/*
 * Contract between a queue and its worker threads: fetch the next element, report a finished one,
 * report a stopped thread.
 */
package org.dalreza.common.scripting.thread;

public interface ScriptFeeder {
	public ScriptQueueElement getNextScript();

	public void scriptCompleted(ScriptQueueElement scriptElement);

	public void threadStopped();
}
