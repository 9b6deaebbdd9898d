/*
 * Callback for a failed connection and for one that comes back.
 */
package org.dalreza.common.httptransaction;

public interface ConnectionListener
{
	abstract public void connectionError(Object o, Throwable th);
	
	abstract public void raisedConnection(Object o, String eu);
	
}
