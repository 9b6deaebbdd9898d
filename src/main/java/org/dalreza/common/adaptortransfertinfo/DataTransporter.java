package org.dalreza.common.adaptortransfertinfo;

import java.io.Serializable;

/**
 * Data carried with process handler calls.
 */
public class DataTransporter implements Serializable {
	/**
	 * Changing this value makes instances serialized with the current value fail to deserialize.
	 */
	private static final long serialVersionUID = -6212887149343273186L;

	/**
	 * Value type of autheticationType: KERBEROS or PLUGIN.
	 */
	public enum AUTHNETICATION_TYPE { KERBEROS, PLUGIN }
	
	/** Normal operation */
	public static final int NORMAL_OPERATION = 0;

	/** Stateless operation */
	public static final int STATELESS = 1;

	/** Start a ref process - */
	public static final int PROCESS_START = 2;

	/** closed process operation. */
	public static final int PROCESS_STOP = 3;

	/** Start a thread that execute the job */
	public static final int START_THREADED_JOB = 4;

	/** Operation needed for check started job results */
	public static final int CHECK_THREADED_JOB = 5;

	/** Operation needed for periodical send */
	public static final int HEART_BEAT = 6;

	/** Authentication is start */
	public static final int INIT_AUTHENTICATION = 7;

	/** Authentication exchange data */
	public static final int AUTHENTICATION = 8;

	/** De-autheticate */
	public static final int DEAUTHENTICATE = 9;

	/** check the authentication status */
	public static final int CHECK_AUTHNETICATION_STATUS = 10;

	
	/** Operation code */
	private int internalOperation = DataTransporter.NORMAL_OPERATION;

	/** The input or output parameter */
	private Object paramData = null;

	/** Process name */
	private String processName = null;

	/** Process action */
	private String processAction = null;

	/** The action subtype */
	private int actionSubType = 0;

	/** Exception raised during process */
	private Throwable processException = null;

	/** The sessionID */
	private String sessionID = null;

	/** The authenticated principal */
	private Object authorizationInfo = null;

	/** The password or ticket */
	private Object authenticationData = null;

	/** The parent process instance if it exist */
	private String parentProcessInstance = null;
	
	/**
	 * Stays null until setAutheticationType is called. The copy constructor and clear() leave it
	 * as it is.
	 */
	private AUTHNETICATION_TYPE autheticationType = null;
	
	/**
	 * Default constructor for data transporter class.
	 */
	public DataTransporter() {

	}

	/**
	 * Clone the data-transporter.
	 *
	 * @param clonedObject
	 *            the object to be clonedObject.
	 */
	public DataTransporter(DataTransporter clonedObject) {
		// Copies the operation code, param data, action, exception, process name and parent
		// instance. Session ID, action subtype and the authentication fields keep their defaults.
		this.setInternalOperation(clonedObject.getInternalOperation());
		// The param data object and the exception are shared with the source object, not
		// duplicated.
		this.setParamData(clonedObject.getParamData());
		this.setProcessAction(clonedObject.getProcessAction());
		this.setProcessException(clonedObject.getProcessException());
		this.setProcessName(clonedObject.getProcessName());
		this.setParentProcessInstance(clonedObject.getParentProcessInstance());
	}

	/**
	 * Param data getter.
	 *
	 * @return the internal object.
	 */
	public Object getParamData() {
		return this.paramData;
	}

	/**
	 * Param data setter.
	 *
	 * @param newParamData
	 *            new param data contents.
	 */
	public void setParamData(Object newParamData) {
		this.paramData = newParamData;
	}

	/**
	 * The process name getter.
	 *
	 * @return current process name.
	 */
	public String getProcessName() {
		return this.processName;
	}

	/**
	 * The process name setter.
	 *
	 * @param newProcessName
	 *            the process name contents.
	 */
	public void setProcessName(String newProcessName) {
		this.processName = newProcessName;
	}

	/**
	 * The process action getter.
	 *
	 * @return the current process action.
	 */
	public String getProcessAction() {
		return this.processAction;
	}

	/**
	 * The process action setter.
	 *
	 * @param newProcessAction = new contents of the process action.
	 */
	public void setProcessAction(String newProcessAction) {
		this.processAction = newProcessAction;
	}

	/**
	 * Process exception setter.
	 *
	 * @param processException
	 *            current process exception contents.
	 */
	public void setProcessException(Throwable processException) {
		this.processException = processException;
	}

	/**
	 * The process exception getter.
	 *
	 * @return the current process exception value.
	 */
	public Throwable getProcessException() {
		return this.processException;
	}

	/**
	 * internal operation setter.
	 *
	 * @param internalOperation
	 *            the current internal code.
	 */
	public void setInternalOperation(int internalOperation) {
		// Any int is stored without a range check. The defined codes are the constants
		// NORMAL_OPERATION (0) through CHECK_AUTHNETICATION_STATUS (10).
		this.internalOperation = internalOperation;
	}

	/**
	 * Internal operation getter.
	 *
	 * @return the current internal code
	 */
	public int getInternalOperation() {
		return this.internalOperation;
	}

	/**
	 * clear the object
	 */
	public void clear() {
		// Resets the per-call fields and the authorization info. Internal operation, session ID,
		// authentication data and authentication type keep their values.
		this.setAuthorizationInfo(null);
		this.setParamData(null);
		this.setProcessException(null);
		this.setProcessAction(null);
		this.setProcessName(null);
		this.setParentProcessInstance(null);
		// 0 is the field's initial value.
		this.setActionSubType(0);
	}

	/**
	 * Get the action sub type.
	 *
	 * @return action sub type identification value.
	 */
	public int getActionSubType() {
		return this.actionSubType;
	}

	/**
	 * Set the action sub-type field.
	 *
	 * @param actionSubType
	 *            - new contents of the action sub type.
	 */
	public void setActionSubType(int actionSubType) {
		this.actionSubType = actionSubType;
	}

	/**
	 * Set the session ID.
	 *
	 * @param session - new seesion to be chance.
	 */
	public void setSessionID(String session) {
		this.sessionID = session;
	}

	/**
	 * The session ID.
	 *
	 * @return the session ID.
	 */
	public String getSession() {
		// Returns the value stored by setSessionID.
		return this.sessionID;
	}

	/**
	 * Set the authorization information of the caller.
	 *
	 * @param authorizationInfo authorizationInfo to set
	 */
	public void setAuthorizationInfo(Object authorizationInfo) {
		this.authorizationInfo = authorizationInfo;
	}

	/**
	 * Get the authorization of the current caller.
	 *
	 * @return the authorizationInfo
	 */
	public Object getAuthorizationInfo() {
		return this.authorizationInfo;
	}

	/**
	 * Set the parent process instance.
	 *
	 * @param parentProcessInstance the parentProcessInstance to set
	 */
	public void setParentProcessInstance(String parentProcessInstance) {
		this.parentProcessInstance = parentProcessInstance;
	}

	/**
	 * Parent process instance getter.
	 *
	 * @return the parent process instance.
	 */
	public synchronized String getParentProcessInstance() {
		return this.parentProcessInstance;
	}

	/**
	 * Authenication type setter.
	 * @param autheticationType the autheticationType to set
	 */
	public void setAutheticationType(AUTHNETICATION_TYPE autheticationType) {
		this.autheticationType = autheticationType;
	}

	/**
	 * Authentication type getter.
	 * @return the autheticationType
	 */
	public AUTHNETICATION_TYPE getAutheticationType() {
		return this.autheticationType;
	}

	/**
	 * Authentication data setter.
	 * @param authenticationData the authenticationData to set
	 */
	public void setAuthenticationData(Object authenticationData) {
		this.authenticationData = authenticationData;
	}

	/**
	 * Authentication data getter.
	 * @return the authenticationData
	 */
	public Object getAuthenticationData() {
		return this.authenticationData;
	}
	
}
