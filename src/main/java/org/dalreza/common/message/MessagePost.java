/*
 * Holds one asynchronous message (sender, receiver, action and data) that postTo creates and hands
 * to a RefInterprocessMessagePostThread. The synchronized accessors make the values set on the
 * posting thread visible to the worker thread.
 */
package org.dalreza.common.message;

public class MessagePost
{
	private String senderUID = null;
	private String receiveUID = null;
	private String action = null;
	/**
	 * Stores the caller's array reference as given and does not copy it.
	 */
	private Object[] data = null;
	
	public MessagePost(String senderID, String receiverID, String action, Object[] data)
	{
		this.setSenderUID(senderID);
		this.setReceiveUID(receiverID);
		this.setAction(action);
		this.setData(data);
	}

	public synchronized String getSenderUID()
	{
		return senderUID;
	}

	public synchronized void setSenderUID(String senderUID)
	{
		this.senderUID = senderUID;
	}

	public synchronized String getReceiveUID()
	{
		return receiveUID;
	}

	public synchronized void setReceiveUID(String receiveUID)
	{
		this.receiveUID = receiveUID;
	}

	public synchronized String getAction()
	{
		return action;
	}

	public synchronized void setAction(String action)
	{
		this.action = action;
	}

	public synchronized Object[] getData()
	{
		return data;
	}

	public synchronized void setData(Object[] data)
	{
		this.data = data;
	}
}
