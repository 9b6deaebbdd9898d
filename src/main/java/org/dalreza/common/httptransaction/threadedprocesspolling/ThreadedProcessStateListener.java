/*
 * Callback that receives a process key together with that process's execution state.
 */
package org.dalreza.common.httptransaction.threadedprocesspolling;

import org.dalreza.common.process.ThreadedProcessExecutionState;

/**
 * Listener for checking active state
 */
public interface ThreadedProcessStateListener {
  public void processState(String processKey, ThreadedProcessExecutionState tpe);

}
