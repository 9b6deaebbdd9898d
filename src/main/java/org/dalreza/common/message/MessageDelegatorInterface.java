package org.dalreza.common.message;

import org.dalreza.client.message.annotation.MessageDelegatorAction;

/**
 * 
 * Base interface for interface to be called billed as MessageDelegator
 *
 */
public interface MessageDelegatorInterface
{
	/**************************************************************************
	 * Message action fixed constants
	 *************************************************************************/
	// When received gets panending messages and posts it as result to parent.
	// Closes the client without deregistering on server the client connections.
	@MessageDelegatorAction
	public static final String MSG_RQ_CLOSE = "MSG_RQ_CLOSE";	
	
	// Kills clients sending messages to all the associations
	@MessageDelegatorAction
	public static final String MSG_KILL = "MSG_KILL";
	
	/**
	 * registerClass reads every constant carrying this annotation and registers its string value,
	 * not the field name, as an action of the service. Every subclass of MessageDelegator gets
	 * these actions, because registerClass reaches this interface through MessageDelegator.
	 */
	@MessageDelegatorAction
	public static final String MSG_SELF_KILL = "MSG_SELF_KILL";	// Process has received the KILL message
	
	/**
	 * The value differs from the constant name. Senders and receivers compare against
	 * "MSG_PARENT_CONNECT", so a handler written with the name as a literal never matches.
	 */
	@MessageDelegatorAction
	public static final String MSG_CONNECT = "MSG_PARENT_CONNECT";	// Process has connected to parent process
	
	@MessageDelegatorAction
	public static final String MSG_SELF_STARTED = "MSG_SELF_STARTED";
	
	/**
	 * A posted message's result comes back to the poster under this action. The data then holds
	 * the original action first and the returned object second, and the sender UID is the
	 * receiver's UID.
	 */
	@MessageDelegatorAction
	public static final String MSG_POST_RESULT = "MSG_POST_RESULT";
	
	@MessageDelegatorAction
	public static final String MSG_PROCESS_HAND_SHAKE = "MSG_PROCESS_HAND_SHAKE";
	
	@MessageDelegatorAction
	public static final String MSG_SET_PARENT_PROCESS = "MSG_SET_PARENT_PROCESS";
	
	/**************************************************************************
 	 * Association between process ID and the RefInterprocessMessageController
	 *************************************************************************/
	public void setUID(String UID);
	
	/**************************************************************************
	 * Gets the UID of the current MessageDelegator object that involve inter-process
	 * action.
	 * @return String the unique ID reference of the current object instance tha
	 * t manage inter-process action.
	 *************************************************************************/
	public String getUID();
	
	/**************************************************************************
	 * Message delegator will receive the message for his attended domain
	 * service
	 * @param senderUID is the UID of the sender of the method 
	 * @param action is the called action
	 * @param data is the set of data that will be passed to the current message
	 * @throws Throwable
	 *************************************************************************/
	public Object messageReceived(String senderUID, String action, Object... data) throws Throwable;
	
	/**************************************************************************
	 * Send call message to UID
	 * @param receiverID is the UID of the receiver of the method
	 * @param action is the called action
	 * @param data is the set of data that will be passed to the current message
	 * @throws Throwable
	 *************************************************************************/
	public Object sendMessageTo(String receiverID, String action, Object... data) throws Throwable;
	
	/**************************************************************************
	 * Set the global message controller 
	 * @param globalMessageConstroller the RefInterprocessMessageController's 
	 * object specific global process controller 
	 *************************************************************************/
	public void setGlobalMessageConstroller(RefInterprocessMessageController globalMessageConstroller);
	
	/**************************************************************************
	 * 
	 * @return the RefInterprocessMessageController's 
	 * object specific global process controller 
	 *************************************************************************/
	public RefInterprocessMessageController getGlobalMessageConstroller();
	
	/**************************************************************************
	 * Set the parent UID
	 * @param parentUID UID of the parent object instance
	 *************************************************************************/
	public void setParentUID(String parentUID);
	
	/**************************************************************************
	 * Gets the parent UID
	 * @return the String is  the UID of the parent object instance
	 *************************************************************************/
	public String getParentUID();
}
