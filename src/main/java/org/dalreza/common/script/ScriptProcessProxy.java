/*
 * Lookup that returns a ScriptProcessManage handle for a process name.
 */
package org.dalreza.common.script;

public interface ScriptProcessProxy {
	public ScriptProcessManage getProcessManageByName(String processName);

}
