package org.dalreza.common.notification;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Singleton that distributes named notifications to registered listeners.
 */
public class RefNotificationCenter {

	private static RefNotificationCenter globalInstance = null;

	/**
	 * Define the name used to reference the global notification center
	 */
	public final static String GLOBAL_NOTIFICATION_CENTER = "GLOBAL_NOTIFICATION_CENTER";


	private Hashtable<String, Vector<RefNotificationListener>> notificationCenterHashtable = new Hashtable<String, Vector<RefNotificationListener>>();

	/**
	 * Prohibit to create a new instance.
	 */
	private RefNotificationCenter() {

	}

	/**
	 * Lazy singleton; the lock stops two threads from creating separate centers.
	 */
	public synchronized static RefNotificationCenter getInstance() {
		if (globalInstance == null) {
			globalInstance = new RefNotificationCenter();
		}
		return globalInstance;

	}


	/**
	 * Register a listener for a specific notification name
	 * @param notificationName
	 * @param notificationListener
	 */
	public void registerForNotification(String notificationName, RefNotificationListener notificationListener) {
		// The same listener added twice is notified twice; each remove takes out one entry.
		synchronized (notificationCenterHashtable) {
			getListenerForNotificationName(notificationName).add(notificationListener);
		}
	}

	/**
	 * Remove a listener for a specific notification name
	 * @param notificationName
	 * @param notificationListener
	 */
	public void removeForNotification(String notificationName, RefNotificationListener notificationListener) {
		synchronized (notificationCenterHashtable) {
			// An unknown name gets an empty list that is removed again at once, so the table is
			// left as before.
			getListenerForNotificationName(notificationName).remove(notificationListener);
			tryToCleanVector(notificationName);
		}
	}

	/**
	 * Register a listener for the GLOBAL notification
	 * @param notificationListener
	 */
	public void addForGlobalNotification(RefNotificationListener notificationListener) {
		synchronized (notificationCenterHashtable) {
			// Same list as registerForNotification with GLOBAL_NOTIFICATION_CENTER; listeners
			// under other names do not receive global notifications.
			getListenerForNotificationName(GLOBAL_NOTIFICATION_CENTER).add(notificationListener);
		}
	}

	/**
	 * Remove a listener from the GLOBAL notification
	 * @param notificationListener
	 */
	public void removeForGlobalNotification(RefNotificationListener notificationListener) {
		synchronized (notificationCenterHashtable) {
			getListenerForNotificationName(GLOBAL_NOTIFICATION_CENTER).remove(notificationListener);
			tryToCleanVector(GLOBAL_NOTIFICATION_CENTER);
		}
	}

	/**
	 * Notify ALL Listener registered through the: <br>
	 * addForGlobalNotification(RefNotificationListener notificationListener)<br>
	 * method
	 * @param inSeparateThread if set to true all listener will be notified in there own thread.
	 * @param data
	 */
	public void notify(boolean inSeparateThread, Object data) {
		// Only listeners added for the global name are reached.
		notify(GLOBAL_NOTIFICATION_CENTER, inSeparateThread, data);
	}


	/**
	 * Notify ALL Listener registered through the: <br>
	 * registerForNotification(String notificationName, RefNotificationListener notificationListener)<br>
	 * method
	 * @param inSeparateThread if set to true all listener will be notified in there own thread.
	 * @param data
	 */
	public void notify(String notifyName, boolean inSeparateThread, Object data) {
		Vector<RefNotificationListener> listenerArray = null;
		// Notifying a name with no listeners leaves an empty list stored under it.
		synchronized (notificationCenterHashtable) {
			// a copy: listeners may register or remove themselves while they are notified
			listenerArray = new Vector<RefNotificationListener>(getListenerForNotificationName(notifyName));
		}
		for (RefNotificationListener listener : listenerArray) {
			// A listener asking for its own thread gets one even when the caller asked for inline
			// delivery.
			boolean inThread = inSeparateThread || listener.notifyInThread();
			if (inThread) {
				// One daemon thread per listener, so it does not keep the JVM alive; order between
				// these deliveries is not fixed and their exceptions stay in that thread.
				Thread notifyThread = new Thread(new RefNotifyDaemon(listener, notifyName, data));
				notifyThread.setDaemon(true);
				notifyThread.setName("Ref Notification Center Distribution");
				// start the Thread
				notifyThread.start();
			}else{
				// Runs in the caller's thread in registration order; an exception here stops the
				// listeners after it.
				listener.notifyForName(notifyName, data);
			}
		}
	}


	/**
	 * Return the listeners for a name, creating an empty list if none exists.
	 */
	private Vector<RefNotificationListener> getListenerForNotificationName(String name) {
		// Callers must hold the lock on notificationCenterHashtable.
		Vector<RefNotificationListener> result = notificationCenterHashtable.get(name);
		if (result == null) {
			notificationCenterHashtable.put(name, result = new Vector<RefNotificationListener>());
		}
		return result;
	}


	/**
	 * remove empty vector from the hastable.
	 * @param notificationName
	 */
	private void tryToCleanVector(String notificationName) {
		// Keeps removed names from leaving empty lists in the table.
		Vector<RefNotificationListener> result = notificationCenterHashtable.get(notificationName);
		if (result != null) {
			if (result.size() == 0) {
				notificationCenterHashtable.remove(notificationName);
			}
		}
	}
}
