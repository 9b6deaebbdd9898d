/*
 * Client-side proxy that sends every process and authentication request to one HTTP endpoint as a
 * serialized transporter object and returns what the server sends back. Each public operation
 * takes the instance lock, clears the shared transporter, sets an operation code and parameters,
 * and hands it to execPost. execPost serializes it, posts it with protocol headers and the session
 * cookie, deserializes the reply and replaces the shared transporter with it. The session id from
 * each reply is sent as JSESSIONID on the next post. A timer-driven heartbeat, a lazily started
 * polling thread for queued jobs and a connection listener all work through the same instance, and
 * init must run before the first post.
 */
package org.dalreza.common.httptransaction;

import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Timer;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.protocol.Protocol;
import org.dalreza.common.adaptortransfertinfo.DataTransporter;
import org.dalreza.common.adaptortransfertinfo.UtilityDataTransfer;
import org.dalreza.common.auth.AuthorizationChangedListener;
import org.dalreza.common.business.BusinessObject;
import org.dalreza.common.exception.RefException;
import org.dalreza.common.exception.authentication.RefAuthenticationException;
import org.dalreza.common.httptransaction.threadedprocesspolling.HttpHEartBeatThread;
import org.dalreza.common.httptransaction.threadedprocesspolling.ThreadedPorcessPolling;
import org.dalreza.common.httptransaction.threadedprocesspolling.ThreadedProcessStateListener;
import org.dalreza.common.protocol.ProtocolCostants;

public class ProcessProxyManager 
{
	/**
	 * Built lazily by getInstance(). closeTunelling clears it, so the next getInstance() call
	 * builds a new one.
	 */
	private static ProcessProxyManager instance = null;
	
	private String kdcServerAddress = null;
	
	private String servicePrincipalName = null;

	/**
	 * Reused as the request by each operation, then replaced by the server's reply after each
	 * post. Its contents are valid only until the next operation clears it.
	 */
	private DataTransporter dataPost = new DataTransporter();
	
	private boolean compressedTransaction = false;
	
	private String endPointURL = null;

	private HttpClient httpConn = null;

	private String initialStartedSession = null;
	
	private ThreadedPorcessPolling tpp = null;
	
	private HttpHEartBeatThread hhbt = null;
	
	private Timer	timer = null;
	
	private PostMethod post = null;
	
	private ConnectionListener connListener = null;
	
	/**
	 * Starts true, so the first successful post reports the connection as raised. It is set back
	 * to true by closeTunelling and by a refused connection when a listener is registered.
	 */
	private Boolean errorInPreviousOperation = true;
	
	private String sessionID = null;
	
	/**
	 * Read by initSSL, so this and the certificate-check flag must be set before initSSL is
	 * called.
	 */
	private static String serverTrustDN = null;
	
	private static boolean checkChertificate = false;
	
	private AuthorizationChangedListener authorizationListener = null;
	
	/**
	 * Forwards the authorization info found in a reply to the authorization listener, passing
	 * itself as the event source.
	 */
	class AuthThreadLaunch implements Runnable
	{
		private Object authInfo = null;
		
		public AuthThreadLaunch(Object authInfo)
		{
			this.authInfo = authInfo;
		}
		
		public void run()
		{
			getAuthorizationListener().auhtorizationChanged(this, authInfo);	
		}
		
	}

	public ProcessProxyManager(){}
	
	public ProcessProxyManager(String httpSession)
	{
		sessionID = httpSession;
	}

	/**
	 * Creates the client that execPost uses; until this runs httpConn is null and the first post
	 * fails. The socket timeout is 3600000 ms, which is one hour.
	 */
	public void init() throws Throwable
	{
		httpConn = new HttpClient();
		httpConn.getParams().setSoTimeout(3600000);
		
		
	}

	public static void initSSL(String keyStorePath, String keyStorePassword, String keyStoreType) throws NoSuchAlgorithmException,
	KeyStoreException
	{
		// Registers the factory process-wide for every https URL, with 8443 as the default port,
		// in place of any earlier https registration.
		RefSSLProtocolSocketFactory f = new RefSSLProtocolSocketFactory(getServerTrustDN(),isCheckChertificate(), keyStorePath, keyStorePassword, keyStoreType);
		Protocol httpsSelfServiceCertified = new Protocol("https", f, 8443);
		Protocol.registerProtocol("https", httpsSelfServiceCertified);
	}

	private void initPoollingThreadeProcess() 
	{
		tpp = new ThreadedPorcessPolling();
		tpp.start();
	}

	/**
	 * Synchronized so that concurrent first calls end up sharing one instance.
	 */
	public static synchronized ProcessProxyManager getInstance() throws NoSuchAlgorithmException, KeyStoreException 
	{
		if (instance == null)
		{
			instance = new ProcessProxyManager();
		}
		return instance;
	}

	/**
	 * A forced instance is not stored as the shared one, so later getInstance() calls do not
	 * return it.
	 */
	public static ProcessProxyManager getInstance(boolean forceNew) throws NoSuchAlgorithmException, KeyStoreException 
	{
		if (forceNew)
		{
			return new ProcessProxyManager();
		}
		return getInstance();
	}
	
	/**
	 * With forceNew false the httpSession argument is ignored and the shared instance is returned
	 * as it stands.
	 */
	public static ProcessProxyManager getInstance(boolean forceNew, String httpSession) throws NoSuchAlgorithmException, KeyStoreException 
	{
		if (forceNew)
		{
			return new ProcessProxyManager(httpSession);
		}
		return getInstance();
	}
	
	public void setConnectionListener(ConnectionListener cl)
	{
		connListener = cl;
	}
	
	/**
	 * Sets the same field as setEndPointURL. It is read when execPost builds the next PostMethod.
	 */
	public void setHttpParameter(String endPointUrl)
	{
		endPointURL = endPointUrl;
	}
	
	/**
	 * Marks the task halted, cancels its timer and drops both, so initHeartBeat can be called
	 * again. Does nothing when no heartbeat is running.
	 */
	public void deinitHeartBeat()
	{
		synchronized (this) 
		{
			if (hhbt == null)
			{
				return;
			}
			
			hhbt.setHalted(true);
			timer.cancel();
			timer = null;
			hhbt = null;
			System.out.println("HeartBeat Halted");
		}
		
	}
	
	/**
	 * Rejects a second start while a heartbeat exists. The task first runs after 1 ms and then
	 * every hbTime milliseconds at a fixed rate; for example, hbTime 30000 gives one heartbeat
	 * post every 30 seconds.
	 */
	public void initHeartBeat(int hbTime) throws RefException 
	{
		if (hhbt != null)
		{
			throw new RefException("Herat beat alreeady initialized");
		}
		hhbt = new HttpHEartBeatThread(this);

		timer = new Timer();
		
		timer.scheduleAtFixedRate(hhbt, 1, hbTime);
	}
	
	/**
	 * Posts an operation carrying only the heartbeat code; as with every operation, the reply
	 * replaces the shared transporter.
	 */
	public void giveHeartBeat() throws Throwable
	{
		synchronized (this) 
		{
			dataPost.clear();
			dataPost.setInternalOperation(DataTransporter.HEART_BEAT);
			dataPost = execPost();
		}
	}
	
	public String getSessionID()
	{
		return sessionID;
	}
	
	public void setSessionID(String sessionID)
	{
		this.sessionID = sessionID;
	}

	/**
	 * Flags the link as failed, so the next successful post reports it raised again. Then it stops
	 * the heartbeat and releases any open post.
	 */
	public void closeTunelling() 
	{
		synchronized (this) 
		{
			setErrorInPreviousOperation(true);
			deinitHeartBeat();

			if (post != null)
			{
				post.releaseConnection();
			}
			instance = null;
			System.gc();
		}
	}

	/**
	 * The assignment inside try has not happened when authentication is rejected, so the cleared
	 * authentication data belongs to the request object before the exception is rethrown.
	 */
	public Boolean isAuthenticated() throws Throwable
	{
		synchronized (this) 
		{
			dataPost.clear();
			dataPost.setInternalOperation(DataTransporter.CHECK_AUTHNETICATION_STATUS);
			try
			{
				dataPost = execPost();
			}
			catch (RefAuthenticationException authEx)
			{
				dataPost.setAuthenticationData(null);
				throw authEx;
			}
			return (Boolean)dataPost.getParamData();
		}
	}
	
	/**
	 * The varargs arrive as one array, which is sent as the parameter data. The reply's parameter
	 * data is returned.
	 */
	public Object initAuthnetication(Object... initAuthData) throws Throwable
	{
		synchronized (this) 
		{
			dataPost.clear();
			dataPost.setInternalOperation(DataTransporter.INIT_AUTHENTICATION);
			dataPost.setParamData(initAuthData);
			dataPost = execPost();
			return dataPost.getParamData();
		}
	}
	
	public Object authenticate(Object... credential) throws Throwable
	{
		synchronized (this) 
		{
			dataPost.clear();
			dataPost.setInternalOperation(DataTransporter.AUTHENTICATION);
			dataPost.setParamData(credential);
			dataPost = execPost();
			return dataPost.getParamData();
		}
	}
	
	public Object deauthenticate() throws Throwable
	{
		synchronized (this) 
		{
			dataPost.clear();
			dataPost.setInternalOperation(DataTransporter.DEAUTHENTICATE);
			dataPost = execPost();
			return dataPost.getParamData();
		}
	}

	/**
	 * Returns the process name carried by the reply, not the name that was passed in.
	 */
	public Object openProcess(String processName) throws Throwable 
	{
		synchronized (this) 
		{
			dataPost.clear();
			dataPost.setInternalOperation(DataTransporter.PROCESS_START);
			dataPost.setProcessName(processName);
			dataPost = execPost();
			return dataPost.getProcessName();
		}
	}

	/**
	 * A null processInstance sets no parent, so the call then sends the same request as
	 * openProcess.
	 */
	public Object openProcessAsChild(String processName, String processInstance) throws Throwable 
	{
		synchronized (this) 
		{
			dataPost.clear();
			dataPost.setInternalOperation(DataTransporter.PROCESS_START);
			dataPost.setProcessName(processName);
			if (processInstance != null)
			{
				dataPost.setParentProcessInstance(processInstance);
			}
			dataPost = execPost();
			return dataPost.getProcessName();
		}
	}

	public void closeProcess(String processName) throws Throwable 
	{
		synchronized (this) 
		{
			dataPost.clear();
			dataPost.setInternalOperation(DataTransporter.PROCESS_STOP);
			dataPost.setProcessName(processName);
			dataPost = execPost();
		}
	}

	public void setCompression(boolean compression)
	{
		compressedTransaction = compression;
	}
	
	public boolean getCompression()
	{
		return compressedTransaction;
	}
	
	@SuppressWarnings("rawtypes")
	public synchronized Object execProcessAction(BusinessObject data,String processName,String actionName,boolean stateless) throws Throwable
	{
		synchronized (this) 
		{
			dataPost.clear();
			dataPost.setInternalOperation(stateless?DataTransporter.STATELESS:DataTransporter.NORMAL_OPERATION);
			dataPost.setProcessName(processName);
			dataPost.setProcessAction(actionName);
			dataPost.setParamData(data);
			dataPost = execPost();
			return dataPost.getParamData();
		}
	}
	
	/**
	 * Delegates as a stateful call, with stateless set to false.
	 */
	public  Object execProcessAction(String processName,String actionName,Object... data) throws Throwable
	{
		return execProcessAction(processName, actionName, false, data);
	}
	
	public Object execProcessAction(String processName,String actionName,boolean stateless,Object... data) throws Throwable
	{
		synchronized (this) 
		{
			dataPost.clear();
			dataPost.setInternalOperation(stateless?DataTransporter.STATELESS:DataTransporter.NORMAL_OPERATION);
			dataPost.setProcessName(processName);
			dataPost.setProcessAction(actionName);
			dataPost.setParamData(data);
			dataPost = execPost();
			return dataPost.getParamData();
		}
	}
	
	public Object execProcessAction(Object data,String processName,String actionName,boolean stateless) throws Throwable
	{
		synchronized (this) 
		{
			dataPost.clear();
			dataPost.setInternalOperation(stateless?DataTransporter.STATELESS:DataTransporter.NORMAL_OPERATION);
			dataPost.setProcessName(processName);
			dataPost.setProcessAction(actionName);
			dataPost.setParamData(data);
			dataPost = execPost();
			return dataPost.getParamData();
		}
	}
	
	/**
	 * The server returns the job key as parameter data. With a listener, the key's string form is
	 * queued on the polling thread, which is started on first use; without one, the caller can
	 * poll with checkTProcessRequest.
	 */
	public Object queueTProcessRequest(Object data,String processName,String actionName,ThreadedProcessStateListener listener) throws Throwable
	{
		synchronized (this) 
		{	
			dataPost.clear();
			dataPost.setInternalOperation(DataTransporter.START_THREADED_JOB);
			dataPost.setProcessName(processName);
			dataPost.setProcessAction(actionName);
			dataPost.setParamData(data);
			
			dataPost = execPost();
			if (listener != null)
			{
				if (tpp == null)
				{
					initPoollingThreadeProcess();
				}
				tpp.queueProcessKey(dataPost.getParamData().toString(), listener);
			}
			return dataPost.getParamData();
		}
	}
	
	/**
	 * The job key is carried in the process name field of the request.
	 */
	public Object checkTProcessRequest(String processKey) throws Throwable
	{
		synchronized (this) 
		{
			dataPost.clear();
			dataPost.setInternalOperation(DataTransporter.CHECK_THREADED_JOB);
			dataPost.setProcessName(processKey);
			dataPost = execPost();
			return dataPost.getParamData();
		}
	}
	
	private DataTransporter execPost() throws Throwable
	{
		return execPost(this.compressedTransaction);
	}

	/**
	 * Does one round trip for the shared transporter. It returns the deserialized reply, or throws
	 * on a transport, HTTP, deserialization or server-side error.
	 */
	private DataTransporter execPost(boolean compressed) throws Throwable
	{
		int result = 0;
		byte[] serializedData = null;
		DataTransporter outData = null;
		synchronized (this) 
		{
			try
			{
				dataPost.setProcessException(null);
				// The finally block nulls post after every call, so a fresh PostMethod is built
				// for each request from the current endpoint URL.
				if (post == null)
				{
					post = new PostMethod(getEndPointURL());
				}
				// Compression is set on the shared serializer before serializing, and the header
				// tells the server which choice was made.
				UtilityDataTransfer.getInstance().setCompressed(compressed);
				post.setRequestHeader(ProtocolCostants.CLIENT_COMPRESSION_REQUEST,compressed?"Y":"N");
				post.setRequestHeader(ProtocolCostants.CLIENT_SERIALIZATION_TYPE,String.valueOf(UtilityDataTransfer.getInstance().getSerializationType()));
				serializedData = UtilityDataTransfer.getInstance().serializeData(dataPost);
				post.setRequestHeader("User-Agent", ProtocolCostants.CLIENT_TYPE);
				post.setRequestHeader(ProtocolCostants.CLIENT_VERSION_KEY, ProtocolCostants.CLIENT_VERSION);
				post.setRequestHeader("Content-Type", ProtocolCostants.CLIENT_CONTENT_TYPE);
				if (sessionID != null)
				{
					post.setRequestHeader("Cookie",String.format("JSESSIONID=%s", sessionID));
				}
				
				post.removeRequestHeader("Content-Length");
				post.setRequestEntity(new ByteArrayRequestEntity(serializedData, ProtocolCostants.CLIENT_CONTENT_TYPE));

				result = httpConn.executeMethod(post);
				InputStream inputStream = post.getResponseBodyAsStream();

				// Any status other than 200 fails the call before the body is deserialized.
				if (result != HttpURLConnection.HTTP_OK)
				{
					throw new Throwable("Errore http:" + result);
				}
				outData = (DataTransporter) UtilityDataTransfer.getInstance().deserializeInputStream(inputStream);
				if (outData == null)
				{
					throw new Throwable("Errore nella deserializzazione: " + result);
				}
				// Each reply's session replaces the stored one, even when the reply carries a
				// process exception.
				this.sessionID = outData.getSession();
				if (outData.getAuthorizationInfo() != null && this.getAuthorizationListener() != null)
				{
					new Thread(new AuthThreadLaunch(outData.getAuthorizationInfo())).run();
				}
				// A server-side exception is rethrown here, so it goes through the catch below
				// like a local failure.
				if (outData.getProcessException() != null) 
				{
					throw outData.getProcessException();
				}
				// Reached only after a fully successful post. This is what turns an earlier
				// failure into a single raisedConnection callback.
				this.checkForRaisedConnection();
			}
			catch (Throwable e)
			{
				// On a refused connection, the flag is set and the listener told only when a
				// listener is registered; without one, a later success reports nothing.
				if (e instanceof ConnectException)
				{
					post.releaseConnection();
					post =  null;
					if (this.getConnListener() != null)
					{
						setErrorInPreviousOperation(true);
						this.getConnListener().connectionError(this, e);
					}
				}
				else if (e instanceof RefAuthenticationException)
				{
					// Here too dataPost is still the request, so its authentication data is
					// cleared.
					dataPost.setAuthenticationData(null);
				}
				e.printStackTrace();
				throw e;
			}
			finally
			{
				// Releases the connection on every path, success or failure.
				if (post != null)
				{
					post.releaseConnection();
					post = null;
				}
			}
		}
		return outData;
	}
	
	private void checkForRaisedConnection()
	{
		// The callback runs on its own thread, but it takes the manager's lock. It therefore waits
		// until the calling operation leaves its synchronized block.
		Thread tRConn = new Thread(new Runnable()
		{
			public void run()
			{
				// the flag is taken under the manager's lock, so that a return is told once
				synchronized (ProcessProxyManager.this)
				{
					if (errorInPreviousOperation)
					{
						errorInPreviousOperation = false;
						if (getConnListener() != null)
						{
							getConnListener().raisedConnection(ProcessProxyManager.this, endPointURL);
						}
					}
				}
			}
		});
		tRConn.start();
	}

	
    /**
     * @return the kdcServerAddress
     */
    public String getKdcServerAddress() {
        return kdcServerAddress;
    }

    /**
     * @param kdcServerAddress the kdcServerAddress to set
     */
    public void setKdcServerAddress(String kdcServerAddress) {
        this.kdcServerAddress = kdcServerAddress;
    }

    /**
     * @return the servicePrincipalName
     */
    public String getServicePrincipalName() {
        return servicePrincipalName;
    }

    /**
     * @param servicePrincipalName the servicePrincipalName to set
     */
    public void setServicePrincipalName(String servicePrincipalName) {
        this.servicePrincipalName = servicePrincipalName;
    }

	public void setEndPointURL(String endPointURL) {
		this.endPointURL = endPointURL;
	}

	public String getEndPointURL() {
		return endPointURL;
	}

	public void setInitialStartedSession(String initialStartedSession) {
		this.initialStartedSession = initialStartedSession;
	}

	public String getInitialStartedSession() {
		return initialStartedSession;
	}

	public void setConnListener(ConnectionListener connListener) {
		this.connListener = connListener;
	}

	public ConnectionListener getConnListener() {
		return connListener;
	}

	public void setErrorInPreviousOperation(boolean errorInPreviousOperation) {
		this.errorInPreviousOperation = errorInPreviousOperation;
	}

	public boolean isErrorInPreviousOperation() {
		return errorInPreviousOperation;
	}

	public static void setServerTrustDN(String stDN)
	{
		serverTrustDN = stDN;
	}
	
	public static String getServerTrustDN()
	{
		return serverTrustDN;
	}

	/**
	 * @param check the checkChertificate to set
	 */
	public static void setCheckChertificate(boolean check) {
		checkChertificate = check;
	}

	/**
	 * @return the checkChertificate
	 */
	public static boolean isCheckChertificate() {
		return checkChertificate;
	}

	/**
	 * @param authorizationListener the authorizationListener to set
	 */
	public void setAuthorizationListener(
			AuthorizationChangedListener authorizationListener) {
		this.authorizationListener = authorizationListener;
	}

	/**
	 * @return the authorizationListener
	 */
	public AuthorizationChangedListener getAuthorizationListener() {
		return authorizationListener;
	}

	
}
