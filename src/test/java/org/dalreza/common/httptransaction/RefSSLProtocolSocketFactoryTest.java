/*
 * Runs stateless calls over HTTPS to a RefServerStandIn whose TLS key pair keytool generates in a
 * temporary directory before all tests. trusted.p12 holds only the server's exported certificate,
 * and other.p12 holds an unrelated key pair. squareOverHttps applies a store and the certificate
 * settings to a fresh manager and returns its answer.
 */
package org.dalreza.common.httptransaction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.dalreza.example.Accumulator;
import org.dalreza.stubs.RefServerStandIn;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The tunnel over HTTPS, with key pairs made by keytool for the test.
 */
class RefSSLProtocolSocketFactoryTest {

	private static final String SERVER_DN = "CN=127.0.0.1, O=REF Test";

	private static final String PASSWORD = "changeit";

	@TempDir
	static Path dir;

	private static RefServerStandIn standIn;

	@BeforeAll
	static void startHttpsStandIn() throws Exception {
		keytool("-genkeypair", "-alias", "server", "-keyalg", "RSA", "-dname", SERVER_DN, "-validity", "2",
				"-keystore", "server.p12");
		keytool("-exportcert", "-alias", "server", "-keystore", "server.p12", "-file", "server.cer");
		keytool("-importcert", "-noprompt", "-alias", "server", "-file", "server.cer", "-keystore", "trusted.p12");
		keytool("-genkeypair", "-alias", "other", "-keyalg", "RSA", "-dname", "CN=other", "-validity", "2",
				"-keystore", "other.p12");

		KeyStore serverKeys = KeyStore.getInstance("PKCS12");
		try (FileInputStream is = new FileInputStream(dir.resolve("server.p12").toFile())) {
			serverKeys.load(is, PASSWORD.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(serverKeys, PASSWORD.toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		// Null trust managers and random source take the defaults; the server only presents its
		// own key pair.
		context.init(kmf.getKeyManagers(), null, null);
		standIn = RefServerStandIn.start(0, context);
	}

	private static void keytool(String... args) throws IOException, InterruptedException {
		// Runs the keytool of the running JDK rather than one found on the PATH.
		ProcessBuilder pb = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString());
		pb.command().addAll(java.util.List.of(args));
		pb.command().addAll(java.util.List.of("-storetype", "PKCS12", "-storepass", PASSWORD));
		// Bare file names resolve in the temp directory, and output goes to keytool.log so no
		// unread pipe can fill.
		pb.directory(dir.toFile()).redirectErrorStream(true).redirectOutput(new File(dir.toFile(), "keytool.log"));
		assertEquals(0, pb.start().waitFor(), "keytool " + args[0]);
	}

	@AfterAll
	static void stopStandIn() {
		standIn.stop();
	}

	/** A stateless call over https through a new manager with the given trust. */
	private static Object squareOverHttps(String keyStore, boolean checkCertificate, String trustDN) throws Throwable {
		// These settings are static and outlive the call, so every call sets all three before
		// building a manager.
		ProcessProxyManager.setCheckChertificate(checkCertificate);
		ProcessProxyManager.setServerTrustDN(trustDN);
		ProcessProxyManager.initSSL(dir.resolve(keyStore).toString(), PASSWORD, "PKCS12");
		ProcessProxyManager ppm = ProcessProxyManager.getInstance(true);
		ppm.setEndPointURL("https://127.0.0.1:" + standIn.getPort() + "/ref");
		ppm.init();
		return ppm.execProcessAction(Accumulator.class.getName(), "square", true, new Object[] { 6 });
	}

	@Test
	void trustedServerAnswers() throws Throwable {
		assertEquals(36, squareOverHttps("trusted.p12", false, null));
	}

	@Test
	void certificateCheckWantsTheTrustedDN() throws Throwable {
		assertEquals(36, squareOverHttps("trusted.p12", true, SERVER_DN));
		// With checking on, only the server's own DN passes; any other makes the call fail with an
		// IOException.
		assertThrows(IOException.class, () -> squareOverHttps("trusted.p12", true, "CN=someone else"));
	}

	@Test
	void serverNotInTheKeystoreIsRefused() {
		// other.p12 lacks the server's certificate, so the connection is expected to fail even
		// without the DN check.
		assertThrows(IOException.class, () -> squareOverHttps("other.p12", false, null));
	}
}
