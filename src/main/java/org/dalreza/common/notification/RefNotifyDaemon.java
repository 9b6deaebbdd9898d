/*
 * Delivers one notification name and its data to one listener when run. RefNotificationCenter runs
 * it on its own daemon thread, so the listener's work happens off the notifying thread.
 */
package org.dalreza.common.notification;

public class RefNotifyDaemon implements Runnable {

	private RefNotificationListener listener = null;
	private String notifyName = null;
	private Object data = null;

	public RefNotifyDaemon(RefNotificationListener listener,
			String notifyName, Object data) {
		this.listener = listener;
		this.notifyName = notifyName;
		this.data = data;
	}

	@Override
	public void run() {
		this.listener.notifyForName(this.notifyName, data);
	}
}
