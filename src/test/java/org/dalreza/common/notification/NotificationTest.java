/*
 * Checks three things: RefNotificationCenter delivery of named and global notifications, on the
 * caller's thread or another depending on the notify flag or the listener's notifyInThread;
 * RefBugNotificationManager turning a bug report into typed fields for an attuator class it
 * instantiates; and MVCObservable telling observers only after setModified. Recorder keeps each
 * delivery as name:data, together with the delivering thread.
 */
package org.dalreza.common.notification;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Observer;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.dalreza.common.bugnotification.RefBugNotificationManager;
import org.dalreza.common.bugnotification.attuator.RefBugDescriptionFiled;
import org.dalreza.common.bugnotification.attuator.RefBugDescriptionFiled.RefBugDescriptionFiledType;
import org.dalreza.common.bugnotification.attuator.RefBugNotificationAttuator;
import org.dalreza.common.mvc.MVCObservable;
import org.junit.jupiter.api.Test;

/**
 * Notifications: the notification center, bug reports and observables.
 */
class NotificationTest {

	/** Records what a listener hears and on which thread. */
	static class Recorder implements RefNotificationListener {
		final BlockingQueue<String> heard = new ArrayBlockingQueue<String>(10);
		final boolean inThread;
		Thread thread;

		Recorder(boolean inThread) {
			this.inThread = inThread;
		}

		public boolean notifyInThread() {
			return inThread;
		}

		public void notifyForName(String notificationName, Object data) {
			thread = Thread.currentThread();
			heard.add(notificationName + ":" + data);
		}
	}

	@Test
	void namedAndGlobalNotifications() throws Exception {
		RefNotificationCenter center = RefNotificationCenter.getInstance();
		Recorder named = new Recorder(false);
		Recorder global = new Recorder(false);
		center.registerForNotification("saved", named);
		center.addForGlobalNotification(global);

		center.notify("saved", false, 1);
		assertEquals("saved:1", named.heard.poll());
		// With false and a listener that does not ask for a thread, delivery happens on the
		// caller's thread before notify returns, so poll needs no wait.
		assertEquals(Thread.currentThread(), named.thread);
		assertTrue(global.heard.isEmpty());

		center.notify(false, 2);
		// Global notifications arrive under the name GLOBAL_NOTIFICATION_CENTER.
		assertEquals(RefNotificationCenter.GLOBAL_NOTIFICATION_CENTER + ":2", global.heard.poll());

		center.notify("saved", true, 3);
		assertEquals("saved:3", named.heard.poll(10, TimeUnit.SECONDS));
		assertNotEquals(Thread.currentThread(), named.thread);

		// The center from getInstance is shared by these tests, so the listeners are removed and
		// then checked to hear nothing.
		center.removeForNotification("saved", named);
		center.removeForGlobalNotification(global);
		center.notify("saved", false, 4);
		center.notify(false, 5);
		assertTrue(named.heard.isEmpty() && global.heard.isEmpty());
	}

	@Test
	void listenerMayRemoveItselfWhenNotified() {
		RefNotificationCenter center = RefNotificationCenter.getInstance();
		Recorder after = new Recorder(false);
		// It unregisters itself mid-delivery; the test expects 'after', registered second, still
		// to hear 1.
		RefNotificationListener once = new Recorder(false) {
			public void notifyForName(String notificationName, Object data) {
				center.removeForNotification(notificationName, this);
			}
		};
		center.registerForNotification("closed", once);
		center.registerForNotification("closed", after);
		center.notify("closed", false, 1);
		assertEquals("closed:1", after.heard.poll());
	}

	@Test
	void listenerAskingForThreadGetsOne() throws Exception {
		Recorder threaded = new Recorder(true);
		RefNotificationCenter.getInstance().registerForNotification("load", threaded);
		// notify passes false, yet the listener's own notifyInThread of true is expected to move
		// delivery to another thread.
		RefNotificationCenter.getInstance().notify("load", false, "x");
		assertEquals("load:x", threaded.heard.poll(10, TimeUnit.SECONDS));
		assertNotEquals(Thread.currentThread(), threaded.thread);
	}

	/** The attuator the manager creates: keeps the last report. */
	public static class LastReport implements RefBugNotificationAttuator {
		/**
		 * Static because the manager creates its own instance from the class, so the test reads
		 * the report through the class.
		 */
		static RefBugDescriptionFiled[] report;

		public void sendBugNotification(RefBugDescriptionFiled... bugData) {
			report = bugData;
		}
	}

	@Test
	void bugReportReachesTheAttuator() throws Exception {
		RefBugNotificationManager.getInstance().addAttuator(LastReport.class);
		RefBugNotificationManager.getInstance().postBug("Save failed", "Try again", new IllegalStateException("disk full"));

		assertEquals(List.of(RefBugDescriptionFiledType.USER_TITLE, RefBugDescriptionFiledType.USER_MESSAGE,
				RefBugDescriptionFiledType.EXCEPTION), List.of(LastReport.report[0].type, LastReport.report[1].type, LastReport.report[2].type));
		assertEquals("Save failed", LastReport.report[0].fieldValue);
		// Throwable.toString gives the class name, a colon and the message, and this field text
		// must start with that.
		assertTrue(LastReport.report[2].fieldValue.toString().startsWith("java.lang.IllegalStateException: disk full"));

		RefBugNotificationManager.getInstance().postBug(null, "only message", null);
		// With a null title and a null exception, only the message field is expected.
		assertEquals(1, LastReport.report.length);
	}

	@Test
	void observableNotifiesOnlyAfterAChange() {
		MVCObservable observable = new MVCObservable();
		List<Object> updates = new Vector<Object>();
		Observer observer = (source, arg) -> updates.add(arg);
		observable.addObserver(observer);
		// Adding the same observer twice is expected to register it once, since 'changed' appears
		// a single time.
		observable.addObserver(observer);

		observable.notifyObservers("ignored");
		observable.setModified();
		observable.notifyObservers("changed");
		// After a delivery the change is no longer pending, so 'again', like 'ignored' before
		// setModified, reaches nobody.
		observable.notifyObservers("again");
		observable.deleteObserver(observer);
		observable.setModified();
		observable.notifyObservers("nobody");
		assertEquals(List.of("changed"), updates);
	}
}
