/*
 * Tests RefScriptEngine on groovy: returned values, and a script that only defines executeScript
 * coming back as ExecutableScriptInterface. It also covers errors kept as text and cleared by a
 * later success, a sandbox that allows reading files but refuses writes and class loader creation,
 * and application scope bindings. Accessible package patterns are read from XML into a map keyed
 * by pattern text.
 */
package org.dalreza.common.script;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.security.Policy;
import java.security.ProtectionDomain;

import javax.script.SimpleBindings;

import org.junit.jupiter.api.Test;

/**
 * The Groovy script engine and the accessible package reader.
 */
class RefScriptEngineTest {

	@Test
	void evalReturnsTheScriptValue() throws Exception {
		RefScriptEngine engine = new RefScriptEngine("groovy");
		assertEquals(42, engine.eval("6 * 7"));
		assertFalse(engine.isErrorOccurred());
	}

	@Test
	void scriptWithoutValueComesBackAsExecutable() throws Exception {
		RefScriptEngine engine = new RefScriptEngine("groovy");
		Object script = engine.eval("def executeScript() { return 'ran ' + (1 + 1) }");
		assertEquals("ran 2", assertInstanceOf(ExecutableScriptInterface.class, script).executeScript());
	}

	@Test
	void scriptErrorIsKept() throws Exception {
		RefScriptEngine engine = new RefScriptEngine("groovy");
		// A syntax error is expected to give null rather than throw, with the message kept.
		assertNull(engine.eval("this is not ( groovy"));
		assertTrue(engine.isErrorOccurred());
		assertTrue(engine.getError().contains("ScriptException"), engine.getError());
		assertEquals(2, engine.eval("1 + 1"));
		assertFalse(engine.isErrorOccurred(), "a later run that works clears the error");
	}

	@Test
	@SuppressWarnings("removal")
	void sandboxLetsScriptsReadButNotWriteFiles() throws Exception {
		// every other code may do anything, so the script's permissions alone decide
		Policy.setPolicy(new Policy() {
			public boolean implies(ProtectionDomain domain, Permission permission) {
				return true;
			}
		});
		RefScriptEngine engine = new RefScriptEngine("groovy");
		// checkPermission throws when any code on the call stack lacks the permission, so
		// 'granted' is the value only when the script itself holds it.
		String check = "java.security.AccessController.checkPermission(%s); 'granted'";
		assertEquals("granted", engine.eval(String.format(check, "new java.io.FilePermission('/tmp/x', 'read')")));
		// The denied write is expected to come back as null with the access denied text in the
		// error.
		assertNull(engine.eval(String.format(check, "new java.io.FilePermission('/tmp/x', 'write')")));
		assertTrue(engine.getError().contains("access denied"), engine.getError());
		assertNull(engine.eval(String.format(check, "new RuntimePermission('createClassLoader')")));
	}

	@Test
	void applicationScopeBindingsAreVisible() throws Exception {
		RefScriptEngine engine = new RefScriptEngine("groovy");
		SimpleBindings bindings = new SimpleBindings();
		bindings.put("greeting", "hello");
		engine.setBindings(bindings, RefScriptContext.APPLICATION_SCOPE);
		assertEquals("hello world", engine.eval("greeting + ' world'"));
	}

	@Test
	void accessiblePackagesAreReadFromXml() throws Exception {
		String xml = "<packages><accessible_package pattern=\"java\\.util\\..*\"/>"
				+ "<accessible_package pattern=\"org\\.dalreza\\..*\"/></packages>";
		RefScriptAccessPackageReader reader = new RefScriptAccessPackageReader();
		reader.init(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		// Keys are the pattern texts as written, backslashes included.
		assertEquals(2, reader.getAccessiblePackagedPatternHash().size());
		// matches needs the whole name to fit, and java.util.List does.
		assertTrue(reader.getAccessiblePackagedPatternHash().get("java\\.util\\..*").matcher("java.util.List").matches());
	}
}
