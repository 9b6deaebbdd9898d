/*
 * Keeps RefClientProcessManage instances keyed by process name or alias, creating each on first
 * request. One more entry under RCPM_DEFAULT marks the default manager. close drops the default
 * entry, then closes and removes every other manager.
 */
package org.dalreza.common.mvc;

import java.util.Enumeration;
import java.util.Hashtable;

import org.dalreza.client.httptransaction.RefClientProcessManage;

public abstract class MVCProcessDataModel {

	// A Constant for the main RCPM
	public static final String RCPM_DEFAULT = "RCPM_DEFAULT";

	private Hashtable<String, RefClientProcessManage> rcpmHash = new Hashtable<String, RefClientProcessManage>();

	/**
	 * Returns the default manager unchanged if its process name equals processName. Otherwise it
	 * fetches or creates the per-name manager and, when defaultRcpm is true, also makes it the
	 * default. Example: initRcpm("A", true) then initRcpm("B", false) returns B's manager while
	 * A's stays the default.
	 */
	public RefClientProcessManage initRcpm(String processName, boolean defaultRcpm) {
		if (getRcpm() != null) {
			// check if this is the same manager
			if (getRcpm().getProcessName().equals(processName)) {
				return getRcpm();
			}
		}

		RefClientProcessManage rcpm = getRcpm(processName);

		if (defaultRcpm) {
			setRcpm(rcpm);
		}
		return rcpm;
	}

	public void setRcpm(RefClientProcessManage rcpm) {
		if (rcpm == null) {
			return;
		}
		rcpmHash.put(RCPM_DEFAULT, rcpm);
	}

	public synchronized RefClientProcessManage getRcpm() {
		return rcpmHash.get(RCPM_DEFAULT);
	}

	public synchronized RefClientProcessManage getRcpm(String processName) {
		RefClientProcessManage rcpm = rcpmHash.get(processName);
		if (rcpm == null) {
			rcpm = new RefClientProcessManage(processName);
			rcpmHash.put(processName, rcpm);
		}
		return rcpm;
	}

	/**
	 * Keyed by alias, not process name, so several managers for one process can coexist under
	 * different aliases.
	 */
	public synchronized RefClientProcessManage getRcpm(String processName, String alias) {
		RefClientProcessManage rcpm = rcpmHash.get(alias);
		if (rcpm == null) {
			rcpm = new RefClientProcessManage(processName);
			rcpmHash.put(alias, rcpm);
		}
		return rcpm;
	}

	/**
	 * The default entry is removed without being closed; each remaining entry is closed once. Any
	 * throwable from close is caught and ignored, so one failing manager does not stop the rest.
	 */
	public synchronized void closeRcpm() {
		rcpmHash.remove(RCPM_DEFAULT);
		Enumeration<String> keys = rcpmHash.keys();
		while (keys.hasMoreElements()) {
			String key = keys.nextElement();
			RefClientProcessManage currentRcpm = rcpmHash.get(key);
			rcpmHash.remove(key);
			try {
				currentRcpm.close();
			} catch (Throwable e) {

			}
		}
	}

	public void close() {
		closeRcpm();
	}
}
