package org.dalreza.client.message;

import org.dalreza.common.message.RefInterprocessMessageController;

/**
 * The message controller of the client: the only local instance of the
 * {@link RefInterprocessMessageController}.
 */
public class ClientMessageController extends RefInterprocessMessageController
{
	/** Class path resource with the client message configuration. */
	private static final String CONFIGURATION_RESOURCE = "/ref_client_message.xml";

	private ClientMessageController()
	{
		super();
	}

	/**************************************************************************
	 * The client message controller, created and configured at the first call
	 * @return the only client message controller
	 * @throws Throwable if the configuration can not be loaded
	 *************************************************************************/
	public static synchronized ClientMessageController getInstance() throws Throwable
	{
		if ( localInstance == null)
		{
			// The instance is set before init: scanning packages calls getInstance again
			ClientMessageController controller = new ClientMessageController();
			localInstance = controller;
			try
			{
				controller.init();
			}
			catch (Throwable e)
			{
				localInstance = null;
				throw e;
			}
		}
		return (ClientMessageController) localInstance;
	}

	/**************************************************************************
	 * Loads the client configuration from the class path, if present
	 *************************************************************************/
	@Override
	protected void init() throws Throwable
	{
		loadConfigByXml(ClientMessageController.class.getResourceAsStream(CONFIGURATION_RESOURCE));
	}
}
