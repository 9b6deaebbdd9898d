package org.dalreza.common.auth;

import java.security.PrivilegedAction;

import javax.security.auth.Subject;

public class RefActionRunner {
    /** The only RefActionRunner object. */
    private static RefActionRunner instance = null;
    
    /** The current connected subject. */
    private Subject curSubject = null;
    
    /**
     * Default constructor.
     */
    private RefActionRunner() {

    }
    
    
    /**
     * Get the only RefActionRunner object.
     * @return the only one allowed object of the class..
     */
    public static RefActionRunner getInstance() {
	// One shared runner, so the subject set through changeSubject applies to every caller.
	if (instance == null) {
	    instance = new RefActionRunner();
	}
	
	return instance;
    }
    
    /**
     * Change the current subject.
     * 
     * @param curSubject the current subject.
     */
    public void changeSubject(Subject curSubject) {
	this.curSubject = curSubject;
    }
    
    /**
     * Execute the priveleged action in the security context.
     * 
     * @param action the action to be executed.
     * @return The result of the doAs priviledge execution.
     */
    public Object execAction(PrivilegedAction<?> action) {
	Object result = null;
	
	// With no subject or no action, nothing runs and null is returned. A null result therefore
	// does not show whether the action ran.
	if (curSubject != null && action != null) {
	    // The action runs with curSubject's principals and credentials.
	    result = Subject.doAs(curSubject, action);
	}
	
	return result;
    }
}
