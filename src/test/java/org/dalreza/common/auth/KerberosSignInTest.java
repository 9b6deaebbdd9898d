/*
 * Starts an in-process Kerberos KDC once for the class, with a client principal that has a
 * password and a service principal exported to a keytab. Each login builds a fresh
 * RefGSSConfiguration that points at that keytab and is passed straight to the LoginContext. The
 * client logs in through a callback handler and creates the first GSS token for the service inside
 * its own subject. The server subject, logged in from the keytab, then accepts that token through
 * RefActionRunner. The KDC must be running, and the krb5.conf path set, before any login runs.
 */
package org.dalreza.common.auth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.net.ServerSocket;
import java.security.PrivilegedExceptionAction;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.apache.kerby.kerberos.kerb.server.SimpleKdcServer;
import org.dalreza.common.protocol.ProtocolCostants;
import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.Oid;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Kerberos sign-in as a REF server and client do it, against a real KDC in the test JVM.
 */
class KerberosSignInTest {

	private static final String REALM = "REF.TEST";

	private static final String CLIENT = "alice@" + REALM;

	private static final String SERVICE = "ref/localhost@" + REALM;

	@TempDir
	static File dir;

	private static SimpleKdcServer kdc;

	private static File keytab;

	@BeforeAll
	static void startKdc() throws Exception {
		// A free port is found by binding a ServerSocket to port 0 and closing it. That port
		// number is then given to the KDC for TCP.
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		kdc = new SimpleKdcServer();
		kdc.setWorkDir(dir);
		kdc.setKdcHost("127.0.0.1");
		kdc.setKdcRealm(REALM);
		// UDP is off, so clients reach the KDC only through the TCP port set on the next line.
		kdc.setAllowUdp(false);
		kdc.setKdcTcpPort(port);
		kdc.init();
		kdc.start();
		// Points the JDK Kerberos code at the krb5.conf the KDC leaves in its work directory. As a
		// system property it applies to every later login in this JVM.
		System.setProperty("java.security.krb5.conf", new File(dir, "krb5.conf").getAbsolutePath());

		kdc.createPrincipal(CLIENT, "wonderland");
		keytab = new File(dir, "service.keytab");
		// The service has no password; its key goes into the keytab that the server login reads.
		kdc.createAndExportPrincipals(keytab, SERVICE);
	}

	@AfterAll
	static void stopKdc() throws Exception {
		kdc.stop();
	}

	private static RefGSSConfiguration configuration() {
		RefGSSConfiguration configuration = new RefGSSConfiguration();
		configuration.setServerKeytabPath(keytab.getAbsolutePath());
		configuration.setServerPrincipal(SERVICE);
		// Only the client login uses callbacks; the server passes a null handler and relies on the
		// keytab.
		configuration.setAskForCredential(true);
		configuration.refresh();
		return configuration;
	}

	private static Subject clientLogin(String password) throws LoginException {
		// Answers NameCallback with the client principal and PasswordCallback with the given
		// password. Any other callback type is left untouched.
		CallbackHandler answers = callbacks -> {
			for (javax.security.auth.callback.Callback callback : callbacks) {
				if (callback instanceof NameCallback) {
					((NameCallback) callback).setName(CLIENT);
				} else if (callback instanceof PasswordCallback) {
					((PasswordCallback) callback).setPassword(password.toCharArray());
				}
			}
		};
		LoginContext login = new LoginContext(RefGSSConfiguration.CLIENT_KEY_NAME, null, answers, configuration());
		login.login();
		return login.getSubject();
	}

	@Test
	void serverAcceptsTheClientTicket() throws Exception {
		LoginContext serverLogin = new LoginContext(RefGSSConfiguration.SERVER_KEY_NAME, null, null, configuration());
		serverLogin.login();

		Subject client = clientLogin("wonderland");
		// initSecContext with empty input yields the first token for SERVICE. It runs inside
		// Subject.doAs so GSS takes the client's ticket from that subject.
		byte[] token = Subject.doAs(client, (PrivilegedExceptionAction<byte[]>) () -> {
			GSSManager manager = GSSManager.getInstance();
			GSSContext context = manager.createContext(manager.createName(SERVICE, null),
					new Oid(ProtocolCostants.REF_GSS_CLIENT_OID), null, GSSContext.DEFAULT_LIFETIME);
			return context.initSecContext(new byte[0], 0, 0);
		});

		// The accept step runs under the server's subject, which holds the keytab credentials. The
		// source principal it reports must be the client.
		RefActionRunner.getInstance().changeSubject(serverLogin.getSubject());
		AcceptAuthContext accept = new AcceptAuthContext(token, SERVICE);
		RefActionRunner.getInstance().execAction(accept);
		assertEquals(CLIENT, accept.getSrcPrincipalName());
	}

	@Test
	void wrongPasswordFailsTheClientLogin() {
		// A wrong password makes login itself throw, before any token is built.
		assertThrows(LoginException.class, () -> clientLogin("wrong"));
	}
}
