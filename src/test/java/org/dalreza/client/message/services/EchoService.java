/*
 * Test service registered as "echo". It records each received message as "sender action [data]"
 * and answers ECHO with "echo:" plus the first data item, or null for any other action.
 */
package org.dalreza.client.message.services;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.dalreza.client.message.annotation.MessageDelegatorAction;
import org.dalreza.client.message.annotation.MessageDelegatorClassUID;
import org.dalreza.common.message.MessageDelegator;

/**
 * The test's own service: answers ECHO and records every message it receives.
 */
@MessageDelegatorClassUID(serviceName = "echo")
public class EchoService extends MessageDelegator {

	/**
	 * The annotation lists ECHO among the service's actions.
	 */
	@MessageDelegatorAction
	public static final String ECHO = "ECHO";

	/**
	 * A Vector, because posted messages may be added while the test thread reads the list.
	 */
	public final List<String> received = new Vector<String>();

	@Override
	public Object messageReceived(String senderUID, String action, Object... data) throws Throwable {
		received.add(senderUID + " " + action + " " + Arrays.toString(data));
		// ECHO needs at least one data item, since data[0] is read.
		return ECHO.equals(action) ? "echo:" + data[0] : null;
	}
}
