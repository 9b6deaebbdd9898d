/*
 * Holds the outcome of a task run elsewhere, with its result or thrown error, its current and
 * maximum time values, and a stop flag. It only stores values through getters and setters. Every
 * field starts as null, zero or false, and nothing here checks or links one field to another.
 */
package org.dalreza.common.process;

import java.io.Serializable;

public class ThreadedProcessExecutionState implements Serializable {
   
	private Object result=null;
	
	private Throwable exception=null;	 
	
	private long currentTimeTask=0; 
    
    private long maxTimeTask=0; 
    
    private boolean stopped=false; 

	public Throwable getException() {
		return exception;
	}

	public void setException(Throwable exception) {
		this.exception = exception;
	}

	public boolean isStopped() {
		return stopped;
	}

	public void setStopped(boolean stopped) {
		this.stopped = stopped;
	}

	public long getCurrentTimeTask() {
		return currentTimeTask;
	}

	public void setCurrentTimeTask(long currenttimeTask) {
		this.currentTimeTask = currenttimeTask;
	}

	public long getMaxTimeTask() {
		return maxTimeTask;
	}

	public void setMaxTimeTask(long maxPorcessTimeTask) {
		this.maxTimeTask = maxPorcessTimeTask;
	}

	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}
	
	
    

}
