/*
 * Base for handles to a named process. Subclasses define how it opens, opens under a parent
 * instance, closes and runs named actions. This class only keeps the process name, the instance id
 * and the parent instance id. Every abstract operation may throw any Throwable.
 */
package org.dalreza.common.script;

public abstract class ScriptProcessManage  {
	
	private String processName=null;
	private String processInstance=null;
	private String processParentInstance=null;
 
	
	
    public ScriptProcessManage(String processName) {
		super();
		this.processName=processName;
	}

	public abstract void open() throws Throwable;
	
	public abstract void openAsChild(String parentInstance) throws Throwable;


	
	public abstract void close() throws  Throwable;
 
		
	/**
	 * A call with just an action name binds to the one-argument overload below, because Java
	 * prefers non-varargs matches.
	 */
	public abstract Object execAction( String actionName, Object... args) throws Throwable;
					
	// Executes an action without arguments
	public abstract Object execAction( String actionName) throws Throwable;
	
		
	
	public String getProcessName() {
		return processName;
	}
	public String getProcessInstance() {
		return processInstance;
	}

	public void setProcessInstance(String processInstance) {
		this.processInstance = processInstance;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public String getProcessParentInstance() {
		return processParentInstance;
	}

	public void setProcessParentInstance(String processParentInstance) {
		this.processParentInstance = processParentInstance;
	}
	
	
	
	
}
