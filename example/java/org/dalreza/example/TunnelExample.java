package org.dalreza.example;

import org.dalreza.client.httptransaction.RefClientProcessManage;
import org.dalreza.common.httptransaction.ProcessProxyManager;

/**
 * Example: adds the numbers given on the command line in a process of the REF server.
 * Arguments: the server port, then the numbers.
 */
public class TunnelExample {

	public static void main(String[] args) throws Throwable {
		ProcessProxyManager ppm = ProcessProxyManager.getInstance();
		// The first argument is the server port. The endpoint is set before init, and init runs
		// before any manager is opened.
		ppm.setEndPointURL("http://127.0.0.1:" + args[0] + "/ref");
		ppm.init();

		RefClientProcessManage accumulator = new RefClientProcessManage(Accumulator.class.getName());
		accumulator.open();
		try {
			// The numbers start at the second argument. Each add returns the value accumulated so
			// far.
			for (int idx = 1; idx < args.length; idx++) {
				System.out.println("add " + args[idx] + " -> " + accumulator.execAction("add", Integer.valueOf(args[idx])));
			}
			Object total = accumulator.execAction("total");
			System.out.println("total = " + total);
			// Square runs as a stateless action, with the total passed in as its argument.
			System.out.println("total squared (stateless) = " + accumulator.execStatelessAction("square", total));
		} finally {
			// Closing in finally closes the opened process even when an action throws.
			accumulator.close();
		}
	}
}
