package org.dalreza.client.httptransaction;

import org.dalreza.common.httptransaction.ProcessProxyManager;
import org.dalreza.common.script.ScriptProcessManage;

/**
 * Client side manager of a server process: opens, calls and closes the
 * process instance through the {@link ProcessProxyManager} tunnel.
 */
public class RefClientProcessManage extends ScriptProcessManage {

	public RefClientProcessManage(String processName) {
		super(processName);
	}

	/**
	 * Open a new instance of the process on the server.
	 */
	@Override
	public void open() throws Throwable {
		setProcessInstance((String) ProcessProxyManager.getInstance().openProcess(getProcessName()));
	}

	/**
	 * Open a new instance of the process as child of another instance.
	 * @param parentInstance the parent process instance
	 */
	@Override
	public void openAsChild(String parentInstance) throws Throwable {
		setProcessParentInstance(parentInstance);
		setProcessInstance((String) ProcessProxyManager.getInstance().openProcessAsChild(getProcessName(), parentInstance));
	}

	/**
	 * Close the process instance, if open.
	 */
	@Override
	public void close() throws Throwable {
		if (getProcessInstance() == null) {
			return;
		}
		ProcessProxyManager.getInstance().closeProcess(getProcessInstance());
		setProcessInstance(null);
	}

	/**
	 * Execute an action on the process instance.
	 */
	@Override
	public Object execAction(String actionName, Object... args) throws Throwable {
		return ProcessProxyManager.getInstance().execProcessAction(getProcessInstance(), actionName, args);
	}

	/**
	 * Execute an action without arguments on the process instance.
	 */
	@Override
	public Object execAction(String actionName) throws Throwable {
		return execAction(actionName, new Object[0]);
	}

	/**
	 * Execute a stateless action on the process name.
	 * @param actionName the action
	 * @return the action result
	 */
	public Object execStatelessAction(String actionName) throws Throwable {
		return execStatelessAction(actionName, new Object[0]);
	}

	/**
	 * Execute a stateless action on the process name.
	 * @param actionName the action
	 * @param data the action parameters
	 * @return the action result
	 */
	public Object execStatelessAction(String actionName, Object... data) throws Throwable {
		return ProcessProxyManager.getInstance().execProcessAction(getProcessName(), actionName, true, data);
	}

	/**
	 * The transaction running on this manager is finished: wakes the callers
	 * waiting on the manager for it.
	 */
	public synchronized void finishTransaction() {
		notifyAll();
	}
}
