/*
 * Runs the ProcessProxyManager singleton against a local RefServerStandIn HTTP server that one
 * setup starts on a free port, so the tests share that manager and the server's state. The server
 * builds Calculator instances by reflection, keeps opened ones per session, runs threaded jobs on
 * threads of their own and signs users in from a properties file. Only the connection test uses
 * its own manager and server.
 */
package org.dalreza.common.httptransaction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.dalreza.common.auth.RefAuthorizationManager;
import org.dalreza.common.business.jobs.RefJobDescription;
import org.dalreza.common.exception.authentication.RefAuthenticationException;
import org.dalreza.common.httptransaction.threadedprocesspolling.ThreadedPorcessPolling;
import org.dalreza.common.process.ThreadedProcessExecutionState;
import org.dalreza.stubs.RefServerStandIn;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * The tunnel against the REF server stand-in.
 */
class ProcessProxyManagerTest {

	/** The process the stand-in runs for the tests. */
	public static class Calculator {
		/**
		 * Per-instance running sum that add returns, so calls on one opened instance accumulate
		 * while each new instance starts at zero.
		 */
		private int total = 0;

		public Integer add(Integer a, Integer b) {
			total += a + b;
			return total;
		}

		public String label(RefJobDescription job) {
			return "job " + job.getLabel();
		}

		/**
		 * The 300 ms sleep keeps the threaded job running after its key is returned, so the
		 * listener and polling paths really have to wait.
		 */
		public Integer slowSquare(Integer a) throws InterruptedException {
			Thread.sleep(300);
			return a * a;
		}

		public void fail(String message) {
			throw new IllegalStateException(message);
		}
	}

	private static final String CALCULATOR = Calculator.class.getName();

	private static RefServerStandIn standIn;

	private static ProcessProxyManager ppm;

	@BeforeAll
	static void startStandIn() throws Throwable {
		standIn = RefServerStandIn.start(0, null);
		ppm = ProcessProxyManager.getInstance();
		ppm.setEndPointURL("http://127.0.0.1:" + standIn.getPort() + "/ref");
		ppm.init();
	}

	/** Waits up to ten seconds for the condition. */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls every 20 ms and returns silently on timeout, so callers assert the condition again
		// afterwards.
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
		}
	}

	@AfterAll
	static void stopStandIn() {
		ppm.setCompression(false);
		standIn.stop();
	}

	@ParameterizedTest
	@ValueSource(booleans = { false, true })
	void processActionsChildAndErrors(boolean compression) throws Throwable {
		// The server reads and writes compressed data only when the request's compression header
		// is Y; both runs make the same calls.
		ppm.setCompression(compression);
		String instance = (String) ppm.openProcess(CALCULATOR);
		assertEquals(5, ppm.execProcessAction(instance, "add", 2, 3));
		assertEquals(12, ppm.execProcessAction(instance, "add", 3, 4), "the instance keeps its state");

		RefJobDescription job = new RefJobDescription();
		job.setLabel("nightly");
		assertEquals("job nightly", ppm.execProcessAction(job, instance, "label", false));

		// The server only checks that the parent is open in the session and then opens an
		// independent instance, so the child starts at 0 and 1+1 gives 2.
		String child = (String) ppm.openProcessAsChild(CALCULATOR, instance);
		assertNotEquals(instance, child);
		assertEquals(2, ppm.execProcessAction(child, "add", 1, 1));
		ppm.closeProcess(child);

		// No instance is open under the class name, so the server makes a fresh Calculator and 1+1
		// gives 2 although the opened one holds 12.
		assertEquals(2, ppm.execProcessAction(CALCULATOR, "add", true, new Object[] { 1, 1 }), "stateless: a new instance each call");

		IllegalStateException thrown = assertThrows(IllegalStateException.class,
				() -> ppm.execProcessAction(instance, "fail", "no way"));
		assertEquals("no way", thrown.getMessage());
		ppm.closeProcess(instance);
		ppm.setCompression(false);
	}

	@Test
	void threadedJobReportsItsStateToTheListener() throws Throwable {
		BlockingQueue<ThreadedProcessExecutionState> states = new ArrayBlockingQueue<ThreadedProcessExecutionState>(1);
		String key = (String) ppm.queueTProcessRequest(9, CALCULATOR, "slowSquare", (processKey, state) -> states.add(state));

		ThreadedProcessExecutionState state = states.poll(20, TimeUnit.SECONDS);
		assertTrue(state.isStopped());
		assertEquals(81, state.getResult());
		assertNull(state.getException());

		// The server keeps job states in the session after they finish, so a later check of the
		// same key still sees 81.
		ThreadedProcessExecutionState checked = (ThreadedProcessExecutionState) ppm.checkTProcessRequest(key);
		assertTrue(checked.isStopped());
		assertEquals(81, checked.getResult());

		// a check that fails for one key leaves the others polled
		ThreadedPorcessPolling polling = new ThreadedPorcessPolling();
		polling.queueProcessKey("no such job", (processKey, lost) -> states.add(lost));
		polling.start();
		// The pause gives the poller time to try the unknown key, for which the server throws
		// IllegalArgumentException, before the real job is queued.
		Thread.sleep(2000);
		polling.queueProcessKey((String) ppm.queueTProcessRequest(5, CALCULATOR, "slowSquare", null), (processKey, done) -> states.add(done));
		// The queue is empty again after the first poll, so a state for the unknown key would be
		// taken here instead of 25, the square of 5.
		assertEquals(25, states.poll(20, TimeUnit.SECONDS).getResult());
		polling.interrupt();
	}

	@Test
	void heartBeatStartsAndStops() throws Throwable {
		ppm.initHeartBeat(50);
		waitFor(() -> standIn.getHeartBeats() > 0);
		assertTrue(standIn.getHeartBeats() > 0);
		ppm.deinitHeartBeat();
		int beats = standIn.getHeartBeats();
		// a beat sleeps 3.6 s before the next one may run
		Thread.sleep(4000);
		assertEquals(beats, standIn.getHeartBeats());

		ppm.initHeartBeat(50);
		waitFor(() -> standIn.getHeartBeats() > beats);
		assertTrue(standIn.getHeartBeats() > beats, "started again");
		ppm.deinitHeartBeat();
	}

	@Test
	void signInHandsTheGroupsToTheAuthorizationManager() throws Throwable {
		RefAuthorizationManager authorization = RefAuthorizationManager.getInstance();
		List<Object> heard = new Vector<Object>();
		authorization.addAuthorizationChangeListener((source, data) -> heard.add(data));
		assertTrue(authorization.getFilteredAutorization(group -> true).isEmpty(), "none before the sign-in");

		// The server's user file keeps the password before the colon and the groups after it; a
		// wrong password throws RefAuthenticationException, which the test expects back from
		// authenticate.
		assertThrows(RefAuthenticationException.class, () -> ppm.authenticate("alice", "wrong"));
		assertFalse((Boolean) ppm.isAuthenticated());

		ppm.authenticate("alice", "wonderland");
		assertTrue((Boolean) ppm.isAuthenticated());
		assertTrue(authorization.containAutorization("REF_ADMIN"));
		// Only whole group names match: REF is just a prefix of REF_ADMIN, so it is not held,
		// while endWithAuthorization matches the end of SALES.EUROPE.
		assertFalse(authorization.containAutorization("REF"));
		assertTrue(authorization.endWithAuthorization(".EUROPE"));
		assertEquals(List.of("REF_USERS", "REF_ADMIN"),
				authorization.getFilteredAutorization(group -> group.toString().startsWith("REF_")));
		assertEquals(List.of("REF_USERS", "REF_ADMIN", "SALES.EUROPE"), heard.get(heard.size() - 1));

		ppm.deauthenticate();
		assertFalse((Boolean) ppm.isAuthenticated());
		assertFalse(authorization.containAutorization("REF_ADMIN"));
	}

	@Test
	void connectionListenerHearsTheLossAndTheReturn() throws Throwable {
		// A server and a manager from getInstance(true) of its own keep the stop and restart away
		// from the shared singleton.
		RefServerStandIn own = RefServerStandIn.start(0, null);
		int port = own.getPort();
		ProcessProxyManager manager = ProcessProxyManager.getInstance(true);
		manager.setEndPointURL("http://127.0.0.1:" + port + "/ref");
		manager.init();
		List<String> events = new Vector<String>();
		Thread caller = Thread.currentThread();
		manager.setConnectionListener(new ConnectionListener() {
			public void connectionError(Object o, Throwable th) {
				events.add("error");
			}

			public void raisedConnection(Object o, String eu) {
				// told by the manager, in a thread of its own
				events.add(o == manager && Thread.currentThread() != caller ? "raised" : "raised by " + o);
			}
		});

		manager.execProcessAction(CALCULATOR, "add", true, new Object[] { 1, 1 });
		waitFor(() -> events.size() == 1);
		own.stop();
		// The stopped server makes the call fail and the listener record error; a restart on the
		// same port brings a second raised.
		assertThrows(java.net.ConnectException.class, () -> manager.execProcessAction(CALCULATOR, "add", true, new Object[] { 1, 1 }));
		own = RefServerStandIn.start(port, null);
		assertEquals(2, manager.execProcessAction(CALCULATOR, "add", true, new Object[] { 1, 1 }));
		own.stop();
		waitFor(() -> events.size() == 3);
		assertEquals(List.of("raised", "error", "raised"), events);
	}
}
