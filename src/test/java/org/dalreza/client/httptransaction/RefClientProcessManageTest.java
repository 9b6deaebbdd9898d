/*
 * Runs the client process manager against a server started once for the whole class by
 * RefServerStandIn, using Accumulator as the remote process. One test opens an instance, sums into
 * it, calls a stateless action and opens a child instance. Another runs actions on an
 * ExecutionInstanceThread and waits on the manager's monitor for finishTransaction. The last
 * checks how MVCProcessDataModel hands out managers and closes them. Every test needs the
 * ProcessProxyManager singleton to be pointed at the server first, which startStandIn does.
 */
package org.dalreza.client.httptransaction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;
import java.util.Vector;

import org.dalreza.common.httptransaction.ProcessProxyManager;
import org.dalreza.common.httptransaction.threadetransaction.ExecutionInstanceThread;
import org.dalreza.common.httptransaction.threadetransaction.ExecutionResult;
import org.dalreza.common.mvc.MVCProcessDataModel;
import org.dalreza.example.Accumulator;
import org.dalreza.stubs.RefServerStandIn;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The client process manager, its background thread and the MVC model, against the stand-in.
 */
class RefClientProcessManageTest {

	/**
	 * The process name the server is asked to open; because Accumulator's code is shown, each
	 * expected total can be traced.
	 */
	private static final String ACCUMULATOR = Accumulator.class.getName();

	private static RefServerStandIn standIn;

	@BeforeAll
	static void startStandIn() throws Throwable {
		// Port 0 is passed here, and the port the server actually uses is read back through
		// getPort when building the endpoint URL.
		standIn = RefServerStandIn.start(0, null);
		ProcessProxyManager.getInstance().setEndPointURL("http://127.0.0.1:" + standIn.getPort() + "/ref");
		// init runs after setEndPointURL, in the same order as in TunnelExample.
		ProcessProxyManager.getInstance().init();
	}

	@AfterAll
	static void stopStandIn() {
		standIn.stop();
	}

	@Test
	void openExecuteAndClose() throws Throwable {
		RefClientProcessManage rcpm = new RefClientProcessManage(ACCUMULATOR);
		rcpm.open();
		// Each add works on this instance's total: 0+4 gives 4, then 4+6 gives 10, so total
		// returns 10.
		rcpm.execAction("add", 4);
		rcpm.execAction("add", 6);
		assertEquals(10, rcpm.execAction("total"));
		// square keeps no state, so 3*3 gives 9. execStatelessAction sends the process name, not
		// the instance.
		assertEquals(9, rcpm.execStatelessAction("square", 3));

		RefClientProcessManage child = new RefClientProcessManage(ACCUMULATOR);
		// openAsChild stores the parent before opening, so the parent instance can be compared
		// right after.
		child.openAsChild(rcpm.getProcessInstance());
		assertEquals(rcpm.getProcessInstance(), child.getProcessParentInstance());
		// A new Accumulator starts at 0, so adding 1 returns 1 and not 11.
		assertEquals(1, child.execAction("add", 1), "the child has its own instance");
		child.close();

		rcpm.close();
		assertNull(rcpm.getProcessInstance());
	}

	@Test
	void executionThreadReportsResultAndError() throws Throwable {
		// A Vector, because the listener adds entries from the background thread while this thread
		// reads them.
		List<Object> reported = new Vector<Object>();
		ExecutionResult listener = new ExecutionResult() {
			public void executionFinischedWithResult(String actionKey, Object result) {
				reported.add(actionKey + "=" + result);
			}

			public void executionFinischedWithError(Throwable error) {
				reported.add(error);
			}
		};
		RefClientProcessManage rcpm = new RefClientProcessManage(ACCUMULATOR);
		ExecutionInstanceThread execution = new ExecutionInstanceThread(rcpm);
		execution.setResultListener(listener);
		// The listener prefixes the key to the result, so 5 squared is reported as "squared=25".
		execution.setActionKey("squared");
		execution.setActionName("square");
		execution.setData(new Object[] { 5 });
		runAndWait(rcpm, execution);
		assertEquals("squared=25", reported.get(0));

		// The same thread object is reused with an action that Accumulator does not declare, so
		// the error path must report a NoSuchMethodException as the second entry.
		execution.setActionName("missing");
		execution.setData(null);
		runAndWait(rcpm, execution);
		assertInstanceOf(NoSuchMethodException.class, reported.get(1));
	}

	/** Runs the action in background and waits on the manager for finishTransaction. */
	private static void runAndWait(RefClientProcessManage rcpm, ExecutionInstanceThread execution) throws InterruptedException {
		// The lock is taken before the thread starts. finishTransaction is synchronized on the
		// manager, so its notifyAll cannot fire before wait releases the monitor and be lost. wait
		// gives up after 20 seconds.
		synchronized (rcpm) {
			new Thread(execution).start();
			rcpm.wait(20000);
		}
	}

	@Test
	void dataModelKeepsOneManagerAProcessAndClosesThemAll() throws Throwable {
		MVCProcessDataModel model = new MVCProcessDataModel() {
		};
		RefClientProcessManage main = model.initRcpm(ACCUMULATOR, true);
		assertSame(main, model.getRcpm());
		// A second initRcpm for the same name must return the same manager, whatever the flag.
		assertSame(main, model.initRcpm(ACCUMULATOR, false));
		assertSame(main, model.getRcpm(ACCUMULATOR));
		// Opened on its own below, so model.close must close it too.
		RefClientProcessManage aliased = model.getRcpm(ACCUMULATOR, "second");
		main.open();
		aliased.open();
		assertNotNull(aliased.getProcessInstance());

		// close is expected to drop the main manager and clear the instance of both the main and
		// the aliased manager.
		model.close();
		assertNull(model.getRcpm());
		assertNull(main.getProcessInstance());
		assertNull(aliased.getProcessInstance());
	}
}
