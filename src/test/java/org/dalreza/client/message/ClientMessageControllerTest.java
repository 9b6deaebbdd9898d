/*
 * Tests the local domain of the client message controller. In it, services come from
 * ref_client_message.xml and from classes annotated with MessageDelegatorClassUID, and EchoService
 * is the implementation. All tests use the one controller that getInstance creates and configures
 * on its first call. They cover registration, synchronous and posted messages, removal of a UID,
 * UID parsing and refused requests. One test checks RefReflectionHelper's folder scan when the
 * folder path contains plus signs.
 */
package org.dalreza.client.message;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.dalreza.client.message.services.EchoService;
import org.dalreza.common.helper.RefReflectionHelper;
import org.dalreza.common.message.MessageDelegatorInterface;
import org.dalreza.common.message.RefInterprocessMessageController;
import org.dalreza.common.message.domain.DomainDescriptor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Local messaging through the client message controller, configured by ref_client_message.xml.
 */
class ClientMessageControllerTest {

	private static final String LOCAL = RefInterprocessMessageController.LOCAL_DOMAIN;

	@Test
	void servicesAreRegisteredByXmlScanAndAnnotations() throws Throwable {
		DomainDescriptor local = ClientMessageController.getInstance().getDomainDescriptor(LOCAL);

		// "plain" comes from the XML configuration: it names EchoService as its class, and its
		// action list must be exactly PING.
		assertEquals(EchoService.class.getName(), local.getSDescriptor("plain").getImplementationClass());
		assertEquals(List.of("PING"), local.getSDescriptor("plain").getActions());

		// "echo" comes from the annotation's serviceName. Its actions must include the annotated
		// ECHO field as well as MSG_KILL and MSG_POST_RESULT from MessageDelegatorInterface.
		assertEquals(EchoService.class.getName(), local.getSDescriptor("echo").getImplementationClass());
		assertTrue(local.getSDescriptor("echo").getActions().containsAll(List.of(EchoService.ECHO,
				MessageDelegatorInterface.MSG_KILL, MessageDelegatorInterface.MSG_POST_RESULT)));
	}

	@Test
	void connectSendPostAndRemove() throws Throwable {
		ClientMessageController controller = ClientMessageController.getInstance();
		// The controller's own UID is the parent of the first connection; the child below is
		// connected under that new UID.
		String parent = controller.connectTo(controller.getUID(), LOCAL, "echo");
		String child = controller.connectTo(parent, LOCAL, "plain");
		EchoService parentService = (EchoService) controller.getInstanceForUID(parent);
		EchoService childService = (EchoService) controller.getInstanceForUID(child);

		// A synchronous send returns EchoService's answer at once: "echo:" plus the first data
		// item.
		assertEquals("echo:hi", controller.sendto(controller.getUID(), parent, EchoService.ECHO, "hi"));
		assertEquals("echo:x", parentService.sendMessageTo(child, EchoService.ECHO, "x"));

		// postTo returns before the message is handled. The test polls every 10 ms for up to 10 s
		// until the parent records the MSG_POST_RESULT sent back by the child. The expected text
		// follows EchoService's format: sender, action, then Arrays.toString of [ECHO,
		// echo:later].
		controller.postTo(parent, child, EchoService.ECHO, "later");
		String postResult = child + " " + MessageDelegatorInterface.MSG_POST_RESULT + " [ECHO, echo:later]";
		long deadline = System.currentTimeMillis() + 10000;
		while (!parentService.received.contains(postResult) && System.currentTimeMillis() < deadline) {
			Thread.sleep(10);
		}
		assertTrue(parentService.received.contains(postResult), parentService.received.toString());

		// Removing the parent is expected to send MSG_KILL to its child with no data.
		// Arrays.toString of a null array gives "null", hence the expected last entry.
		controller.removeUID(parent);
		assertEquals(parent + " " + MessageDelegatorInterface.MSG_KILL + " null",
				childService.received.get(childService.received.size() - 1));
		assertNull(controller.getInstanceForUID(parent));
		// Once the parent UID has been removed, sending to it must fail.
		assertThrows(Throwable.class, () -> controller.sendto(child, parent, EchoService.ECHO, "gone"));
	}

	@Test
	void packageScanKeepsAPlusInTheFolderPath(@TempDir Path temp) throws Exception {
		String classFile = getClass().getName().replace('.', '/') + ".class";
		// The plus signs in this folder name are what the scan must keep when it turns the
		// resource URL back into a File.
		Path classFolder = temp.resolve("c++classes");
		Path copy = classFolder.resolve(classFile);
		Files.createDirectories(copy.getParent());
		try (InputStream in = getClass().getClassLoader().getResourceAsStream(classFile)) {
			Files.copy(in, copy);
		}
		ClassLoader previous = Thread.currentThread().getContextClassLoader();
		// The parent is the platform loader, so the package can only be found in the copied folder
		// and not on the test class path.
		try (URLClassLoader loader = new URLClassLoader(new URL[] { classFolder.toUri().toURL() }, ClassLoader.getPlatformClassLoader())) {
			Thread.currentThread().setContextClassLoader(loader);
			Class<?>[] found = RefReflectionHelper.getInstance().getClasses(getClass().getPackageName());
			// Exactly one class is expected, and it must come from the new loader, which shows the
			// folder with plus signs was listed.
			assertEquals(1, found.length);
			assertEquals(loader, found[0].getClassLoader());
		} finally {
			// Restores the context loader, so later package scans use the normal class path.
			Thread.currentThread().setContextClassLoader(previous);
		}
	}

	@Test
	void uidParsingAndRefusedRequests() throws Throwable {
		ClientMessageController controller = ClientMessageController.getInstance();
		// The first two dot-separated parts give the domain and the service, and "id" is dropped.
		assertArrayEquals(new String[] { "dom", "svc" }, controller.getDomainServiceByUID("dom.svc.id"));
		Throwable thrown = assertThrows(Throwable.class, () -> controller.connectTo(controller.getUID(), "other.domain", "echo"));
		assertEquals("Domain name not registered", thrown.getMessage());
		thrown = assertThrows(Throwable.class, () -> controller.connectTo(controller.getUID(), LOCAL, "unknown"));
		assertEquals("Service not registered", thrown.getMessage());
		// StringBuilder is used as a class that does not extend MessageDelegator, so registering
		// it must be refused.
		thrown = assertThrows(Throwable.class, () -> controller.registerDomainService(LOCAL, "text", StringBuilder.class.getName()));
		assertEquals("Bad superclass for service", thrown.getMessage());
	}
}
