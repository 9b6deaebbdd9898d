/*
 * Serves as the abstract base for a message endpoint that keeps its own UID, its parent's UID and
 * a reference to the shared controller. Subclasses supply messageReceived to handle incoming
 * actions. sendMessageTo routes outgoing calls through that controller. When the controller builds
 * a service in makeServiceInstance, it fills in the UID and the controller reference before
 * returning the instance, and connectTo then sets the parent. The controller itself extends this
 * class and sets its own UID in its constructor.
 */
package org.dalreza.common.message;

/**
 * 
 * Base Abstract class for an interface that can be registered and then
 * to get normal recalls
 *
 */
public abstract class MessageDelegator implements MessageDelegatorInterface
{
	//Instance Area
	private String parentUID = null;
	/**
	 * Key under which the controller files this instance in instanceList and uidAssociationList.
	 * makeServiceInstance assigns a random UUID only when it is still null, so a subclass may
	 * preset it.
	 */
	private String UID = null;
	/**
	 * Stays null until setGlobalMessageConstroller runs, so sendMessageTo fails with a
	 * NullPointerException if it is called first.
	 */
	private RefInterprocessMessageController globalMessageConstroller = null;
	
	/**************************************************************************
	 * (non-Javadoc)
	 * @see org.dalreza.common.message.MessageDelegatorInterface#setUID(java.lang.String)
	 * 
	 *************************************************************************/
	public void setUID(String UID)
	{
		// The controller's tables keep the UID as it was at registration, so changing it
		// afterwards leaves this instance stored under the old key.
		this.UID = UID;
	}

	/**************************************************************************
	 * (non-Javadoc)
	 * @see org.dalreza.common.message.MessageDelegatorInterface#getUID()
	 * 
	 *************************************************************************/
	public String getUID()
	{
		return this.UID;
	}
	
	/**************************************************************************
	 * (non-Javadoc)
	 * @see org.dalreza.common.message.MessageDelegatorInterface#messageReceived(java.lang.String, java.lang.String, java.lang.Object)
	 * 
	 *************************************************************************/
	public abstract Object messageReceived(String senderUID, String action, Object... data) throws Throwable;
	
	/**************************************************************************
	 * (non-Javadoc)
	 * @see org.dalreza.common.message.MessageDelegatorInterface#sendMessageTo(java.lang.String, java.lang.String, java.lang.Object)
	 * 
	 *************************************************************************/
	public Object sendMessageTo(String receiverID, String action, Object... data) throws Throwable
	{
		// sendto looks the receiver up in the controller's instanceList and calls its
		// messageReceived on this thread, returning its result. An unknown receiver raises a
		// Throwable, and the varargs array is passed on as one array.
		return this.getGlobalMessageConstroller().sendto(this.getUID(), receiverID, action, data);
	}

	/**************************************************************************
	 * (non-Javadoc)
	 * @see org.dalreza.common.message.MessageDelegatorInterface#setGlobalMessageConstroller(org.dalreza.common.message.RefInterprocessMessageController)
	 * 
	 *************************************************************************/
	public void setGlobalMessageConstroller(RefInterprocessMessageController globalMessageConstroller)
	{
		this.globalMessageConstroller = globalMessageConstroller;
	}

	/**************************************************************************
	 * (non-Javadoc)
	 * @see org.dalreza.common.message.MessageDelegatorInterface#getGlobalMessageConstroller()
	 * 
	 *************************************************************************/
	public RefInterprocessMessageController getGlobalMessageConstroller()
	{
		return this.globalMessageConstroller;
	}

	/**************************************************************************
	 * (non-Javadoc)
	 * @see org.dalreza.common.message.MessageDelegatorInterface#setParentUID(java.lang.String)
	 * 
	 *************************************************************************/
	public void setParentUID(String parentUID)
	{
		// connectTo sets this to the UID of the caller that requested the service.
		this.parentUID = parentUID;
	}

	/**************************************************************************
	 * (non-Javadoc)
	 * @see org.dalreza.common.message.MessageDelegatorInterface#getParentUID()
	 * 
	 *************************************************************************/
	public String getParentUID()
	{
		return this.parentUID;
	}
}
