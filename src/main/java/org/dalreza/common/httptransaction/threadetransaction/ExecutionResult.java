/*
 * Callback for a finished action: either its key and result, or the error raised.
 */
package org.dalreza.common.httptransaction.threadetransaction;

/**
 * Listener for method execution result
 */
public interface ExecutionResult {
  public void executionFinischedWithResult(String actionKey, Object result);
  public void executionFinischedWithError(Throwable error) ;

}
