/*
 * Script context that adds an application scope beside the engine and global scopes of
 * SimpleScriptContext. Calls that name APPLICATION_SCOPE go to a separate Bindings, and all other
 * scopes go to the superclass. Lookups without a scope try engine, then global, then application,
 * so an engine or global entry shadows an application entry of the same name. The application
 * Bindings must be set before any attribute call, or those calls throw NullPointerException.
 */
package org.dalreza.common.script;

import javax.script.Bindings;
import javax.script.SimpleScriptContext;

public class RefScriptContext extends SimpleScriptContext {
	// Application-wide scope, kept apart from the engine and global scopes
	public static final int APPLICATION_SCOPE = 1000;
	protected Bindings applicationScope;
	
	@Override
	public void setBindings(Bindings bindings, int scope) {
		if (scope == APPLICATION_SCOPE) {
			applicationScope = bindings;				
		} else {	
			super.setBindings(bindings, scope);
		}
		
	}
	@Override
	public Bindings getBindings(int scope) {
		if (scope == APPLICATION_SCOPE) {
			return applicationScope;
		}
		return  super.getBindings(scope);		
	}
	@Override
	public void setAttribute(String name, Object value, int scope) {
		if (scope == APPLICATION_SCOPE) {
			applicationScope.put(name, value);
		} else {
			super.setAttribute(name, value, scope);
		}		
	}
	@Override
	public Object getAttribute(String name, int scope) {
		if (scope == APPLICATION_SCOPE){
			return applicationScope.get(name);
		}	
		return super.getAttribute(name, scope);
		
	}
	@Override
	public Object getAttribute(String name) {
		// super returns null both for an absent name and for a name bound to null, so either case
		// falls through to the application scope.
		Object retVal = super.getAttribute(name);
		if (retVal != null){
			return retVal;
		}
		return applicationScope.get(name);
	}
	@Override
	public int getAttributesScope(String name) {
		// the engine and global scopes come first, as in getAttribute
		int scope = super.getAttributesScope(name);
		if (scope == -1 && applicationScope.containsKey(name)){
			return APPLICATION_SCOPE;
		}
		return scope;
	}
	@Override
	public Object removeAttribute(String name, int scope) {
	
		if (scope == APPLICATION_SCOPE){
			return applicationScope.remove(name);
		}
		return super.removeAttribute(name, scope);
	}
	
	
}
