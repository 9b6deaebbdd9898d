package org.dalreza.common.notification;

/**
 * notifyForName may run on the caller's thread or on a separate daemon thread.
 */
public interface RefNotificationListener {

	/**
	 * Define if the notification must be done into a separate thread.
	 */
	public boolean notifyInThread();

	/**
	 * Notify for a specific notification
	 */
	public void notifyForName(String notificationName, Object data);
}
