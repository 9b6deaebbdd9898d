/*
 * STAND-IN: a small working replacement of the REF server, which is another
 * program and not part of this library. It answers the ProcessProxyManager
 * tunnel on 127.0.0.1 with the library's own UtilityDataTransfer and
 * DataTransporter, runs the processes found on its class path, and signs in
 * the users of ref-standin-users.properties. Not a real server: for tests and the example.
 */
package org.dalreza.stubs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLContext;

import org.dalreza.common.adaptortransfertinfo.DataTransporter;
import org.dalreza.common.adaptortransfertinfo.UtilityDataTransfer;
import org.dalreza.common.exception.authentication.RefAuthenticationException;
import org.dalreza.common.process.ThreadedProcessExecutionState;
import org.dalreza.common.protocol.ProtocolCostants;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class RefServerStandIn {

	/** One client session, kept by its JSESSIONID cookie. */
	private static class Session {
		Map<String, Object> processes = new ConcurrentHashMap<String, Object>();
		Map<String, ThreadedProcessExecutionState> jobs = new ConcurrentHashMap<String, ThreadedProcessExecutionState>();
		String user = null;
	}

	private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
	private final AtomicInteger heartBeats = new AtomicInteger();
	private final Properties users = new Properties();
	private HttpServer server = null;

	/**
	 * Start the stand-in on 127.0.0.1.
	 * @param port the port, 0 for a free one
	 * @param sslContext the server TLS context, null for plain HTTP
	 */
	public static RefServerStandIn start(int port, SSLContext sslContext) throws IOException {
		RefServerStandIn standIn = new RefServerStandIn();
		try (InputStream is = RefServerStandIn.class.getResourceAsStream("/ref-standin-users.properties")) {
			standIn.users.load(is);
		}
		InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
		if (sslContext == null) {
			standIn.server = HttpServer.create(address, 0);
		} else {
			HttpsServer httpsServer = HttpsServer.create(address, 0);
			httpsServer.setHttpsConfigurator(new HttpsConfigurator(sslContext));
			standIn.server = httpsServer;
		}
		standIn.server.createContext("/", standIn::handle);
		standIn.server.setExecutor(Executors.newCachedThreadPool());
		standIn.server.start();
		return standIn;
	}

	public static void main(String[] args) throws IOException {
		RefServerStandIn standIn = start(Integer.parseInt(args[0]), null);
		System.out.println("REF server stand-in listening on http://127.0.0.1:" + standIn.getPort() + "/ref");
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** Number of heart beats received. */
	public int getHeartBeats() {
		return heartBeats.get();
	}

	public void stop() {
		server.stop(0);
		((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
	}

	private void handle(HttpExchange exchange) throws IOException {
		UtilityDataTransfer udt = UtilityDataTransfer.getInstanceFromPool();
		try {
			udt.setCompressed("Y".equals(exchange.getRequestHeaders().getFirst(ProtocolCostants.CLIENT_COMPRESSION_REQUEST)));
			String type = exchange.getRequestHeaders().getFirst(ProtocolCostants.CLIENT_SERIALIZATION_TYPE);
			udt.setSerializationType(type == null ? 0 : Integer.parseInt(type));
			DataTransporter request = (DataTransporter) udt.deserializeInputStream(exchange.getRequestBody());

			String sessionID = sessionCookie(exchange.getRequestHeaders().getFirst("Cookie"));
			if (sessionID == null || !sessions.containsKey(sessionID)) {
				sessionID = UUID.randomUUID().toString();
				sessions.put(sessionID, new Session());
			}
			DataTransporter answer = new DataTransporter();
			answer.setInternalOperation(request.getInternalOperation());
			answer.setSessionID(sessionID);
			try {
				execute(sessions.get(sessionID), request, answer);
			} catch (Throwable e) {
				answer.setProcessException(e);
			}
			byte[] body = udt.serializeData(answer);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(body);
			}
		} catch (Throwable e) {
			exchange.sendResponseHeaders(500, -1);
		} finally {
			UtilityDataTransfer.returnInstanceToPool(udt);
			exchange.close();
		}
	}

	private static String sessionCookie(String cookies) {
		if (cookies != null) {
			for (String cookie : cookies.split(";")) {
				if (cookie.trim().startsWith("JSESSIONID=")) {
					return cookie.trim().substring("JSESSIONID=".length());
				}
			}
		}
		return null;
	}

	private void execute(Session session, DataTransporter request, DataTransporter answer) throws Throwable {
		switch (request.getInternalOperation()) {
		case DataTransporter.NORMAL_OPERATION:
		case DataTransporter.STATELESS:
			answer.setParamData(invoke(target(session, request.getProcessName()), request.getProcessAction(), request.getParamData()));
			break;
		case DataTransporter.PROCESS_START:
			String parent = request.getParentProcessInstance();
			if (parent != null && !session.processes.containsKey(parent)) {
				throw new IllegalArgumentException("Parent process instance not found: " + parent);
			}
			String instance = UUID.randomUUID().toString();
			session.processes.put(instance, newProcess(request.getProcessName()));
			answer.setProcessName(instance);
			break;
		case DataTransporter.PROCESS_STOP:
			session.processes.remove(request.getProcessName());
			break;
		case DataTransporter.START_THREADED_JOB:
			Object target = target(session, request.getProcessName());
			ThreadedProcessExecutionState state = new ThreadedProcessExecutionState();
			String key = UUID.randomUUID().toString();
			session.jobs.put(key, state);
			new Thread(() -> {
				Object result = null;
				Throwable error = null;
				try {
					result = invoke(target, request.getProcessAction(), request.getParamData());
				} catch (Throwable e) {
					error = e;
				}
				synchronized (state) {
					state.setResult(result);
					state.setException(error);
					state.setStopped(true);
				}
			}).start();
			answer.setParamData(key);
			break;
		case DataTransporter.CHECK_THREADED_JOB:
			ThreadedProcessExecutionState jobState = session.jobs.get(request.getProcessName());
			if (jobState == null) {
				throw new IllegalArgumentException("Threaded job not found: " + request.getProcessName());
			}
			synchronized (jobState) {
				answer.setParamData(jobState);
			}
			break;
		case DataTransporter.HEART_BEAT:
			heartBeats.incrementAndGet();
			break;
		case DataTransporter.INIT_AUTHENTICATION:
			session.user = null;
			answer.setParamData(DataTransporter.AUTHNETICATION_TYPE.PLUGIN);
			break;
		case DataTransporter.AUTHENTICATION:
			Object[] credential = (Object[]) request.getParamData();
			String entry = users.getProperty(String.valueOf(credential[0]));
			if (entry == null || !entry.substring(0, entry.indexOf(':')).equals(String.valueOf(credential[1]))) {
				throw new RefAuthenticationException("Wrong user or password");
			}
			session.user = credential[0].toString();
			answer.setAuthorizationInfo(new Vector<String>(Arrays.asList(entry.substring(entry.indexOf(':') + 1).split(","))));
			answer.setParamData(Boolean.TRUE);
			break;
		case DataTransporter.DEAUTHENTICATE:
			session.user = null;
			answer.setAuthorizationInfo(new Vector<String>());
			break;
		case DataTransporter.CHECK_AUTHNETICATION_STATUS:
			answer.setParamData(session.user != null);
			break;
		default:
			throw new IllegalArgumentException("Unknown operation " + request.getInternalOperation());
		}
	}

	/** The open process instance, or a new instance for a process class name. */
	private Object target(Session session, String processName) throws Exception {
		Object instance = session.processes.get(processName);
		return instance != null ? instance : newProcess(processName);
	}

	private static Object newProcess(String processName) throws Exception {
		return Class.forName(processName).getConstructor().newInstance();
	}

	/** Call the public method named by the action with the parameters. */
	private static Object invoke(Object target, String action, Object paramData) throws Throwable {
		Object[] args = paramData == null ? new Object[0]
				: paramData instanceof Object[] ? (Object[]) paramData : new Object[] { paramData };
		for (Method method : target.getClass().getMethods()) {
			if (method.getName().equals(action) && accepts(method.getParameterTypes(), args)) {
				try {
					return method.invoke(target, args);
				} catch (InvocationTargetException e) {
					throw e.getCause();
				}
			}
		}
		throw new NoSuchMethodException(target.getClass().getName() + "." + action);
	}

	private static boolean accepts(Class<?>[] types, Object[] args) {
		if (types.length != args.length) {
			return false;
		}
		for (int idx = 0; idx < types.length; idx++) {
			Class<?> type = MethodType.methodType(types[idx]).wrap().returnType();
			if (args[idx] == null ? types[idx].isPrimitive() : !type.isInstance(args[idx])) {
				return false;
			}
		}
		return true;
	}
}
