/*
 * Builds TLS sockets for the HTTP client tunnel, trusting only certificates from a given keystore.
 * The constructor loads that keystore, takes its default trust manager and, when checking is on,
 * wraps it so the server must also have one exact subject DN. Every createSocket overload
 * delegates to the single resulting factory.
 */
package org.dalreza.common.httptransaction;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import javax.security.auth.x500.X500Principal;

import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;

/**
 * SSL socket factory of the REF tunnel: trusts the certificates of the given
 * keystore and, when asked, only a server whose certificate has the trusted subject DN.
 */
public class RefSSLProtocolSocketFactory implements SecureProtocolSocketFactory
{
	private SSLSocketFactory socketFactory = null;

	/**
	 * @param serverTrustDN the subject DN the server certificate must have
	 * @param checkCertificate if true the server subject DN is checked
	 * @param keyStorePath the keystore with the trusted certificates
	 * @param keyStorePassword the keystore password
	 * @param keyStoreType the keystore type, i.e. JKS or PKCS12
	 */
	public RefSSLProtocolSocketFactory(String serverTrustDN, boolean checkCertificate, String keyStorePath,
			String keyStorePassword, String keyStoreType) throws NoSuchAlgorithmException, KeyStoreException
	{
		KeyStore trustStore = KeyStore.getInstance(keyStoreType);
		// A keystore that cannot be opened or parsed surfaces as a KeyStoreException naming the
		// path, so callers handle one checked type.
		try (InputStream is = new FileInputStream(keyStorePath))
		{
			// A null password loads the entries without checking the keystore integrity.
			trustStore.load(is, keyStorePassword == null ? null : keyStorePassword.toCharArray());
		}
		catch (IOException | CertificateException e)
		{
			throw new KeyStoreException("Keystore not readable: " + keyStorePath, e);
		}

		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(trustStore);
		// Only the first manager is used; the cast requires it to be an X509 one, as the default
		// algorithm provides.
		X509TrustManager trustManager = (X509TrustManager) tmf.getTrustManagers()[0];
		if (checkCertificate)
		{
			// Wrapping keeps the normal chain validation and adds the DN match on top; without
			// checking, any server chaining to the keystore is accepted.
			trustManager = new DNCheckTrustManager(trustManager, new X500Principal(serverTrustDN));
		}

		SSLContext context = SSLContext.getInstance("TLS");
		try
		{
			// No key managers means no client certificate is offered; a null random source selects
			// the default one.
			context.init(null, new TrustManager[] { trustManager }, null);
		}
		catch (GeneralSecurityException e)
		{
			throw new KeyStoreException(e);
		}
		socketFactory = context.getSocketFactory();
	}

	public Socket createSocket(String host, int port, InetAddress localAddress, int localPort)
			throws IOException, UnknownHostException
	{
		return socketFactory.createSocket(host, port, localAddress, localPort);
	}

	public Socket createSocket(String host, int port, InetAddress localAddress, int localPort,
			HttpConnectionParams params) throws IOException, UnknownHostException
	{
		int timeout = params.getConnectionTimeout();
		// A zero timeout means no limit, so the plain connected-socket overload is enough.
		if (timeout == 0)
		{
			return createSocket(host, port, localAddress, localPort);
		}
		// The socket is created unconnected so it can be bound locally and then connected with the
		// timeout, e.g. 5000 ms makes connect fail after five seconds without an answer.
		Socket socket = socketFactory.createSocket();
		socket.bind(new InetSocketAddress(localAddress, localPort));
		socket.connect(new InetSocketAddress(host, port), timeout);
		return socket;
	}

	public Socket createSocket(String host, int port) throws IOException, UnknownHostException
	{
		return socketFactory.createSocket(host, port);
	}

	public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
			throws IOException, UnknownHostException
	{
		return socketFactory.createSocket(socket, host, port, autoClose);
	}

	/**
	 * Trusts the server only if its certificate is trusted and has the expected subject DN.
	 */
	private static class DNCheckTrustManager implements X509TrustManager
	{
		private X509TrustManager trustManager = null;

		private X500Principal serverTrustDN = null;

		DNCheckTrustManager(X509TrustManager trustManager, X500Principal serverTrustDN)
		{
			this.trustManager = trustManager;
			this.serverTrustDN = serverTrustDN;
		}

		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
		{
			trustManager.checkClientTrusted(chain, authType);
		}

		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
		{
			trustManager.checkServerTrusted(chain, authType);
			// Runs after the standard validation, so an untrusted chain fails there first;
			// chain[0] is the server's own certificate, and X500Principal equality compares
			// canonical DNs, so spacing or case differences in the configured DN do not matter.
			if (!serverTrustDN.equals(chain[0].getSubjectX500Principal()))
			{
				throw new CertificateException("Server not trusted: " + chain[0].getSubjectX500Principal());
			}
		}

		public X509Certificate[] getAcceptedIssuers()
		{
			return trustManager.getAcceptedIssuers();
		}
	}
}
