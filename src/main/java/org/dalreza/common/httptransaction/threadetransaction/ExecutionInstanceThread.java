/*
 * Runs one stateless action through a client process manager and hands its result or error to an
 * optional listener. Callers set the action name, key, optional data and listener before running
 * it. Run holds the manager's monitor for the whole call, so instances sharing a manager run one
 * at a time.
 */
package org.dalreza.common.httptransaction.threadetransaction;

import org.dalreza.client.httptransaction.RefClientProcessManage;

/**
 * Runs a stateless action and reports the result or error to a listener.
 */
public class ExecutionInstanceThread implements Runnable{

  private ExecutionResult resultListener = null;
  private RefClientProcessManage rcpm = null;
  private String actionName = null;
  private String actionKey = null;
  private Object[] data = null;

  public ExecutionInstanceThread(RefClientProcessManage refClientProcessManage) {
    this.setRcpm(refClientProcessManage);
  }


  public void run() {
    Object result = null;
    // Without a manager nothing runs and no listener is told.
    if (this.getRcpm() == null)
      return;

    synchronized (this.getRcpm() )
    {
      try {
        // Null data selects the overload that takes only the action name; an empty array still
        // goes to the data overload.
        if (this.getData() == null)
        {
          result = this.getRcpm().execStatelessAction(this.getActionName() );
        }
        else
        {
          result = this.getRcpm().execStatelessAction(this.getActionName(), this.getData() );
        }
        // A throw from this callback is caught below and reported to the same listener as an
        // error.
        if (this.getResultListener() != null)
          this.getResultListener().executionFinischedWithResult(this.getActionKey(), result);
      }
      catch (Throwable ex1) {
        if (this.getResultListener() != null)
          this.getResultListener().executionFinischedWithError(ex1);

      }
      finally
      {
        // Runs even when the action or a listener throws, so each run that reaches the manager
        // ends its transaction.
        this.getRcpm().finishTransaction();
      }
    }
  }

  public void setResultListener(ExecutionResult resultListener) {
    this.resultListener = resultListener;
  }

  public ExecutionResult getResultListener() {
    return resultListener;
  }

  public void setRcpm(RefClientProcessManage rcpm) {
    this.rcpm = rcpm;
  }

  public RefClientProcessManage getRcpm() {
    return rcpm;
  }

  public void setData(Object[] data) {
    this.data = data;
  }

  public Object[] getData() {
    return data;
  }

  public void setActionName(String actionName) {
    this.actionName = actionName;
  }

  public String getActionName() {
    return actionName;
  }

  public void setActionKey(String actionKey) {
    this.actionKey = actionKey;
  }

  public String getActionKey() {
    return actionKey;
  }

}
