/*
 * Replaces java.util.Observable's own bookkeeping with a local observer list and change flag.
 * Observers are notified only after setChanged or the public setModified. The flag resets on each
 * delivery, so one setModified yields one round of updates.
 */
package org.dalreza.common.mvc;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

public class MVCObservable extends Observable {

	private boolean changing = false;

	private Vector observableList = new Vector();

	@Override
	public synchronized void addObserver(Observer o) {
		if (o == null) {
			throw new NullPointerException();
		}
		// Adding an observer twice keeps a single entry.
		if (!observableList.contains(o)) {
			observableList.addElement(o);
		}
	}

	@Override
	public synchronized void deleteObserver(Observer o) {
		observableList.removeElement(o);
	}

	@Override
	public void notifyObservers() {
		notifyObservers(null);
	}

	@Override
	public void notifyObservers(Object arg) {
		Object[] arrLocal;

		// The list is copied and the flag cleared under the lock, and update then runs outside it.
		// Observers can therefore add or remove observers during delivery without changing the
		// current round.
		synchronized (this) {
			if (!changing) {
				return;
			}
			arrLocal = observableList.toArray();
			clearChanged();
		}

		// Walks the copy backwards, so the most recently added observer is updated first.
		for (int i = arrLocal.length - 1; i >= 0; i--) {
			((Observer) arrLocal[i]).update(this, arg);
		}
	}

	@Override
	public synchronized void deleteObservers() {
		observableList.removeAllElements();
	}

	@Override
	protected synchronized void setChanged() {
		changing = true;
	}


	@Override
	protected synchronized void clearChanged() {
		changing = false;
	}

	@Override
	public synchronized boolean hasChanged() {
		return changing;
	}

	@Override
	public synchronized int countObservers() {
		return observableList.size();
	}

	public void setModified() {
		setChanged();
	}

	public synchronized boolean containsObs(Object ob) {

		return observableList.contains(ob);
	}
}
