/*
 * Runs submitted script elements on a fixed pool of worker threads and collects finished ones by
 * UUID. Workers call getNextScript, which blocks on a counting semaphore; addScript adds one
 * permit per script, and startQueue adds threadNumber more to open the gate. Workers report back
 * through scriptCompleted and threadStopped. Those calls advance shared counters under this
 * object's lock and release the semaphores that startQueue and stopQueue wait on. init must run
 * before any other call.
 */
package org.dalreza.common.scripting.thread;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.UUID;
import java.util.concurrent.Semaphore;

public class ScriptExecutionQueue implements ScriptFeeder {

	/**
	 * Pending elements in submission order: addScript appends and getNextScript takes from the
	 * head.
	 */
	private LinkedList<ScriptQueueElement> scriptToExecute = new LinkedList<ScriptQueueElement>();
	/**
	 * Finished elements, keyed by the UUID that addScript returned.
	 */
	private Hashtable<String, ScriptQueueElement> completedScriptElement = new Hashtable<String, ScriptQueueElement>();
	private ThreadGroup executioThreadGroup = new ThreadGroup("Execution Tread Group");
	/**
	 * Compared with scriptCompleted to decide when every submitted script has finished; both
	 * change only under this object's lock.
	 */
	private Integer scriptSubmitted = 0;
	private Integer scriptCompleted = 0;
	private Integer executorStoppped = 0;
	/**
	 * Released when the completed count reaches the submitted count; startQueue blocks on it when
	 * asked to wait.
	 */
	private Semaphore waithTerminationQueueSemaphore = new Semaphore(0);
	/**
	 * Released once threadStopped has been called threadNumber times; stopQueue waits on it.
	 */
	private Semaphore waithStopQueueSemaphore = new Semaphore(0);
	/**
	 * Gate for workers: one permit per queued script, plus threadNumber released by startQueue;
	 * created in init.
	 */
	private Semaphore runExecutionSlotSem = null;
	private int threadNumber = 1;

	/**
	 * Sets the worker count before init(), so the semaphore and the number of started threads both
	 * use it.
	 */
	public void init(int threadNumber) {
		this.threadNumber = threadNumber;
		init();
	}

	/**
	 * Starts threadNumber worker threads in the shared group, each fed through this object;
	 * addScript needs this call first because the semaphore is created here.
	 */
	public void init() {
		// Starts negative so that consumers block until startQueue releases the slots
		runExecutionSlotSem = new Semaphore(-threadNumber);
		for (int i = 0; i < threadNumber; i++) {
			new ScriptTheadExecutionEnvironment(this, executioThreadGroup).start();
		}
	}

	/**
	 * Tags the element with a fresh random UUID, counts it and adds one permit so one worker can
	 * take it; the same UUID is the key in the completed table.
	 */
	public synchronized String addScript(ScriptQueueElement queueElement) {
		String submissionUUID = UUID.randomUUID().toString();
		scriptSubmitted++;
		queueElement.setElementUUID(submissionUUID);
		scriptToExecute.add(queueElement);
		runExecutionSlotSem.release();
		return submissionUUID;
	}
	
	@Override
	public ScriptQueueElement getNextScript() {
		try {
			runExecutionSlotSem.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		synchronized (scriptToExecute) {
			if ((scriptToExecute.size() == 0) && (waithTerminationQueueSemaphore.availablePermits() < 0)) {
				waithTerminationQueueSemaphore.release();
			}
		}
		// Same lock as addScript, so that adding and polling never overlap
		synchronized (this) {
			return scriptToExecute.poll();
		}
	}
	
	public void startQueue(boolean whaitEndExecution) {
		// With 2 threads and 3 scripts added, permits go from -2 to 1, then to 3, so exactly three
		// acquires succeed before workers block again.
		runExecutionSlotSem.release(threadNumber);
		if (whaitEndExecution) {
			synchronized (this) {
				// Nothing left to complete: no completion will release the wait
				if (scriptCompleted.equals(scriptSubmitted) && waithTerminationQueueSemaphore.availablePermits() == 0) {
					waithTerminationQueueSemaphore.release();
				}
			}
			try {
				waithTerminationQueueSemaphore.acquire();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Marks each execution thread in the group as not allowed to run, wakes them with threadNumber
	 * permits, then blocks until every thread has called threadStopped.
	 */
	public void stopQueue() {
		try {
			// enumerate may fill fewer slots than activeCount reported; unfilled slots stay null
			// and fail the instanceof test.
			Thread[] threads = new Thread[executioThreadGroup.activeCount()];
			executioThreadGroup.enumerate(threads);
			for (Thread thisThread : threads) {
				if (thisThread instanceof ScriptTheadExecutionEnvironment) {
					((ScriptTheadExecutionEnvironment) thisThread).setCanExecute(false);
				}
			}
			runExecutionSlotSem.release(threadNumber);
			waithStopQueueSemaphore.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			System.out.println("Shout down");
		}
	}
	
	public void clearCompleted() {
		// Discards all stored results; UUIDs returned earlier no longer find anything.
		getCompletedScriptElement().clear();
	}
	@Override
	public void scriptCompleted(ScriptQueueElement scriptElementQueueCompleted) {
		synchronized (this) {
			scriptElementQueueCompleted.setScriptProgram(null);
			getCompletedScriptElement().put(scriptElementQueueCompleted.getElementUUID(), scriptElementQueueCompleted);
			scriptCompleted++;
			if (scriptCompleted.equals(scriptSubmitted)) {
				waithTerminationQueueSemaphore.release();
			}
		}
	}
	@Override
	public void threadStopped() {
		synchronized (this) {
			String currentThreadName = Thread.currentThread().toString();
			System.out.println(currentThreadName);
			executorStoppped++;
			if (executorStoppped == threadNumber)
				waithStopQueueSemaphore.release();
		}

	}
	/**
	 * Returns the live table, not a copy, so callers and clearCompleted act on the same map.
	 */
	public synchronized Hashtable<String, ScriptQueueElement> getCompletedScriptElement() {
		return completedScriptElement;
	}

}
