/*
 * Gathers shared constants for client and server code: client identity values, names of
 * configuration properties, names of request and session keys, default service and action names,
 * and numeric auth type ids. Nothing here is computed. The String and int members are compile-time
 * constants, so callers copy their values in when compiled and must be recompiled if a value
 * changes.
 */
package org.dalreza.common.protocol;

public class ProtocolCostants {
	 /* Client Details Name */
	public static final String  CLIENT_TYPE="SLFClient"; 
	/**
	 * CLIENT_VERSION_KEY is the key name, and CLIENT_VERSION is the value sent under it.
	 */
	public static final String  CLIENT_VERSION_KEY="CLIENT_VERSION_KEY"; 
	public static final String  CLIENT_VERSION="2.0"; 
	
	public static final String CLIENT_CONTENT_TYPE="java-internal/*";
	
	/* APPLICATION_PROPERTY NAME */
	public static final String  CONFIG_PATH="ref.process.config.path";
	public static final String  REF_SECURITY_PACKAGES="ref.security.packages";  
	public static final String  CONFIG_PATH_API="ref.api.config.path";
	public static final String  DB_JDBC_DRIVER="db.jdbc.driver";
	public static final String  DB_URL="db.url";
	public static final String  DB_USERNAME="db.username";
	public static final String  DB_PASSWORD="db.password";
	
	public static final String  LOG_CONFIGURATION_PATH="log.configuration";
	/**
	 * START_HOOK and STOP_HOOK hold their own names as values, so they are keys rather than
	 * configuration property names.
	 */
	public static final String  START_HOOK="START_HOOK";
	public static final String  STOP_HOOK="STOP_HOOK";
	
    /* THE COMPRESSION ENABLE REQUEST */
	public static final String CLIENT_COMPRESSION_REQUEST="CLIENT_COMPRESSION_REQUEST";
	/**
	 * Both are key names that travel with a request, not property names.
	 */
	public static final String CLIENT_SERIALIZATION_TYPE="CLIENT_SERIALIZATION_TYPE";
	

	/* CLIENT_SAVE_ACTION */ 
	public static final String SAVE_ACTION="commit";
	
	/* CLIENT_REVERT_ACTION */
	public static final String REVERT_ACTION="rollback";	
    
	public static final String APP_CLASS_ROOT_DOMAIN="app.class.root.domain";
	public static final String PROCESS_MANAGER_PLUGIN="ref.process.manager.plugin";
	public static final String RTTF_INIT_PLUGIN="ref.init.plugin";
	public static final String RTTF_DEINIT_PLUGIN="ref.deinit.plugin";
	public static final String REF_DEBUG_AUTHENTICATION="ref.debug.auth";
	public static final String REF_AUTH_PLUGIN="ref.auth.plugin";
	
	
	/* Default Services */
	public static final String REPORT_PROCESS="RefReportProcess";
	public static final String REPORT_PROCESS_ACTION="getReportJSPrint";
	public static final String CLASS_LOADER_PROCESS="ClassLoaderService";
	public static final String CLASS_LOADER_PROCESS_GET_CLASS="getClass";
	
	
	/* Default Auth Plug in ID */
	public static final int AUTH_DB_TYPE=0;
	/**
	 * These ids are plain ints, so callers compare them with ==. They must stay distinct from each
	 * other.
	 */
	public static final int AUTH_GSSK5_TYPE=1; 


	/**
	 * AUTH_LOGOUT uses the same int type as the auth ids above but is a separate value.
	 */
	public static final int AUTH_LOGOUT=10;
	public static final String AUTHORIZATION_DATA="AUTHORIZATION_DATA";	
	public static final String REF_GSS_SERVER_NAME="REF_GSS_SERVER_NAME";
	
	
	/**
	 * Dotted object identifier strings for the GSS client and server side. They are passed on as
	 * text and not parsed here.
	 */
	public static final String REF_GSS_CLIENT_OID="1.2.840.113554.1.2.2";
	public static final String REF_GSS_SERVER_OID="1.2.840.113554.1.2.2.1";

	public static final String SERVLET_PATH="SERVLET_PATH";
	public static final String REMOTE_HOST="REMOTE_HOST";
	public static final String REMOTE_IP="REMOTE_IP";
	public static final String REMOTE_USER="REMOTE_USER";
	/**
	 * These four are typed Object though they hold Strings, so they are not compile-time
	 * constants. Passing one where a String is required needs a cast, while using one as a map key
	 * works through equals.
	 */
	public static final Object SERVER_SCHEME  = "SERVER_SCHEME";
	public static final Object SERVER_NAME  = "SERVER_NAME";
	public static final Object SERVER_PORT  = "SERVER_PORT";
	public static final Object CONTEXT_PATH  = "CONTEXT_PATH";

	
	
}
