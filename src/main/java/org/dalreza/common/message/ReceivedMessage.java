/*
 * Callback contract with one method that may throw any Throwable.
 */
package org.dalreza.common.message;

public interface ReceivedMessage
{
	public void receivedMessage() throws Throwable;
}
