/*
 * Delivers one MessagePost on its own thread, started by postTo. It looks up the receiver and the
 * sender in the controller, calls the receiver's messageReceived, and sends any result back to the
 * sender. Every Throwable raised along the way is swallowed.
 */
package org.dalreza.common.message;

public class RefInterprocessMessagePostThread implements Runnable
{
	private MessagePost message = null;
	private RefInterprocessMessageController mainIterprocessController = null;
 
	public RefInterprocessMessagePostThread(MessagePost messagePost,
			RefInterprocessMessageController interprocessMessageController)
	{
		this.setMessage(messagePost);
		this.setMainIterprocessController(interprocessMessageController);
	}


	/**************************************************************************
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 * 
	 *************************************************************************/
	public void run()
	{
		Object returnedObject = null;
		
		if ( message == null)
			return;
		
		MessageDelegatorInterface receiverDelegator = 
			getMainIterprocessController().getInstanceForUID(this.getMessage().getReceiveUID());
		
		// Looked up before delivery, so a sender removed during the call still receives the
		// result.
		MessageDelegatorInterface senderDelegator = 
			getMainIterprocessController().getInstanceForUID(this.getMessage().getSenderUID());
		
		// A receiver that is not registered means the message is dropped without notice.
		if ( receiverDelegator == null )
			return;
		
		try
		{
			returnedObject = 
				receiverDelegator.messageReceived(this.getMessage().getSenderUID(), 
						this.getMessage().getAction(), this.getMessage().getData());
			
			// Post the result only when the sender is a registered instance
			if ( senderDelegator == null)
				return;
			
			// The data argument arrives as two elements, the original action and then the result,
			// so the sender can match the reply to its request.
			senderDelegator.messageReceived(receiverDelegator.getUID(), MessageDelegatorInterface.MSG_POST_RESULT,
					this.getMessage().getAction(), returnedObject);
		}
		catch (Throwable e)
		{}
	}

	public void setMainIterprocessController(
			RefInterprocessMessageController mainIterprocessController)
	{
		this.mainIterprocessController = mainIterprocessController;
	}

	public RefInterprocessMessageController getMainIterprocessController()
	{
		return mainIterprocessController;
	}

	public void setMessage(MessagePost message)
	{
		this.message = message;
	}

	public MessagePost getMessage()
	{
		return message;
	}
	
	
}
