/*
 * Wraps a JSR-223 script engine looked up by short name and pairs it with a RefScriptContext
 * holding engine, global and application bindings. Scripts run under an AccessControlContext built
 * from a fixed permission list. The constructor loads the engine first, then builds the
 * permissions and the context. eval runs code inside doPrivileged limited to those permissions and
 * returns the script's value. When the script yields null, eval asks the engine for an
 * ExecutableScriptInterface implementation instead. A failed eval stores its ScriptException in a
 * shared field, so isErrorOccurred and getError always describe the most recent eval on this
 * instance.
 */
package org.dalreza.common.script;

import java.io.ByteArrayOutputStream;
import java.io.FilePermission;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.URL;
import java.security.AccessControlContext;
import java.security.AccessController;
import java.security.CodeSource;
import java.security.Permission;
import java.security.Permissions;
import java.security.PrivilegedAction;
import java.security.ProtectionDomain;
import java.security.SecurityPermission;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.PropertyPermission;

import javax.script.Bindings;
import javax.script.Invocable;
import javax.script.ScriptContext;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;
import javax.script.SimpleBindings;

public class RefScriptEngine {
	
	
	private ScriptEngine _scriptEngine = null;
	
	AccessControlContext _accessControlContext=null;
	RefScriptContext	scriptContext=null;
	/**
	 * Set when eval fails and cleared at the start of each eval.
	 */
	ScriptException scriptException =null;
	
	/**
	 * One manager is shared by all instances, so engine factories are discovered once rather than
	 * per instance.
	 */
	public static ScriptEngineManager sem = new ScriptEngineManager();


	public RefScriptEngine(String engineShortName) throws InstantiationException {
		// getEngineByName returns null for an unknown name, and that null is turned into the
		// checked exception below.
		this._scriptEngine = sem.getEngineByName(engineShortName);		
		if(this._scriptEngine==null){
			throw new InstantiationException("Could not load script engine: "+engineShortName);
		}
		initPermissionContext();
		initScriptContext();
	}
	
	private void initScriptContext(){
		scriptContext = new RefScriptContext();
		Bindings bindings = new SimpleBindings();
		// Application bindings are set first because RefScriptContext dereferences them in its
		// attribute methods.
		scriptContext.setBindings(bindings,RefScriptContext.APPLICATION_SCOPE);
		// Reusing the engine's own engine and global bindings keeps values already put into the
		// engine visible through this context.
		scriptContext.setBindings(_scriptEngine.getBindings(ScriptContext.ENGINE_SCOPE),ScriptContext.ENGINE_SCOPE);
		scriptContext.setBindings(_scriptEngine.getBindings(ScriptContext.GLOBAL_SCOPE),ScriptContext.GLOBAL_SCOPE);
		// Makes this context the engine's default, so calls that pass no context also see all
		// three scopes.
		_scriptEngine.setContext(scriptContext);
	}
	
	/**
	 * GLOBAL_SCOPE and ENGINE_SCOPE replace that scope. Any other scope value is treated as the
	 * application scope.
	 */
	public void setBindings(Bindings bindings,int scope){
		if(scope==ScriptContext.GLOBAL_SCOPE){
			scriptContext.setBindings(bindings,ScriptContext.GLOBAL_SCOPE);	
			_scriptEngine.setContext(scriptContext);
		} else if(scope==ScriptContext.ENGINE_SCOPE){
			scriptContext.setBindings(bindings,ScriptContext.ENGINE_SCOPE);
			scriptContext.setBindings(_scriptEngine.getBindings(ScriptContext.GLOBAL_SCOPE),ScriptContext.GLOBAL_SCOPE);	
			_scriptEngine.setContext(scriptContext);
		} else {
			setBindings(bindings);
		}	
	}
	
	/**
	 * Replaces the application bindings, then sets the engine and global bindings again as read
	 * back from the engine.
	 */
	public void setBindings(Bindings bindings){
		scriptContext.setBindings(bindings,RefScriptContext.APPLICATION_SCOPE);
		scriptContext.setBindings(_scriptEngine.getBindings(ScriptContext.ENGINE_SCOPE),ScriptContext.ENGINE_SCOPE);
		scriptContext.setBindings(_scriptEngine.getBindings(ScriptContext.GLOBAL_SCOPE),ScriptContext.GLOBAL_SCOPE);
		_scriptEngine.setContext(scriptContext);
	}
	
		private void initPermissionContext(){
	
			// Fixed grants: reflective access to declared members, access to classes in two
			// package names, read access to every file, and read or write access to a few named
			// system properties.
			ArrayList<Permission> permissionCollection = new ArrayList<Permission>();
			permissionCollection.add(new RuntimePermission("accessDeclaredMembers"));
			permissionCollection.add(new RuntimePermission("accessClassInPackage.groovy.*"));
			permissionCollection.add(new RuntimePermission("accessClassInPackage.java.lang.*"));
			permissionCollection.add(new FilePermission("<<ALL FILES>>", "read"));
			permissionCollection.add(new PropertyPermission("ANTLR_DO_NOT_EXIT","read,write"));
			permissionCollection.add(new PropertyPermission("ANTLR_USE_DIRECT_CLASS_LOADING","read,write"));
			permissionCollection.add(new SecurityPermission("getProperty.package.access"));
			permissionCollection.add(new PropertyPermission("line.separator","read,write"));
			permissionCollection.add(new PropertyPermission("user.home","read"));
			
		    setAccessControlContext(permissionCollection);
	
		
	}
	
	
	
	/**
	 * Builds a context with one protection domain that has no code source or certificates and
	 * holds only the given permissions. A null collection gives an empty set, which grants
	 * nothing. Because doPrivileged intersects with this domain, code run by eval gets at most
	 * these permissions, and only when a SecurityManager performs checks.
	 */
	public  void setAccessControlContext(Collection<Permission> permissionCollection ){	
		Permissions perms = new Permissions();
		if(permissionCollection != null){
		  for(Permission p : permissionCollection){
		      perms.add(p);
		  }
		}
		
		ProtectionDomain domain = new ProtectionDomain(new CodeSource((URL) null,(Certificate[]) null),perms);
		_accessControlContext = new AccessControlContext(new ProtectionDomain[]{domain});
	}

	public Object eval( final String code){
		 return AccessController.doPrivileged(new PrivilegedAction(){
		    @Override
		    public Object run() {
		    	// Resetting here stops a failure from an earlier eval from being reported after a
		    	// later success.
		    	scriptException=null;
		    	try {	    			    		
	    		 Object ret=_scriptEngine.eval(code,scriptContext); 
	    		 if(ret!=null){
	    			 return ret;
	    		 }
	    		 // This is for scripts that return null, such as ones that only define functions.
	    		 // getInterface builds the implementation from the script's top-level functions
	    		 // and returns null if they don't implement the interface. The cast fails if the
	    		 // engine is not Invocable.
	    		 ExecutableScriptInterface scriptInterface = ((Invocable) _scriptEngine).getInterface(ExecutableScriptInterface.class);
	    		 return RefProxyTarget.createProxy(scriptInterface);	    		
	    		} catch (ScriptException e) {
	    			// Only ScriptException is caught. Any other exception propagates out of
	    			// doPrivileged to the caller.
	    			scriptException=e;
	    		}	    		
	    	    return null;	    			                     
		    }
	    }, _accessControlContext);
		
		
		
		
	}
	
	/**
	 * Send the output of the scripts to the stream.
	 * @param out the stream the scripts print to
	 */
	public void setOut(PrintStream out){
		// Autoflush is on, so each println reaches the stream at once. Only the normal writer
		// changes; the error writer stays as it was.
		scriptContext.setWriter(new PrintWriter(out, true));
	}

	/**
	 * Evaluate the script under the given name.
	 * @param code the script
	 * @param scriptName the name the script is known by
	 * @return the script result
	 */
	public Object evalScript(String code, String scriptName){
		// Stored in engine scope, so the name stays set for later evals on this engine until it is
		// replaced.
		scriptContext.setAttribute(ScriptEngine.FILENAME, scriptName, ScriptContext.ENGINE_SCOPE);
		return eval(code);
	}

	public boolean isErrorOccurred(){
		if(scriptException!=null){
			return true;
		}
		return false;
	}
	
	public String getError(){
		if(scriptException==null){
			return null;
		}
		// Renders the full stack trace to bytes in the platform default charset and decodes them
		// back with the same charset.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		scriptException.printStackTrace(new PrintStream(baos));
		return new String(baos.toByteArray());
	}
	
	public ScriptEngine getScriptEngine(){
		return this._scriptEngine;
	}
	
	
}
