/*
 * Turns each start tag of the controller configuration into a registration call on the controller
 * it was built with. Unknown tags, the root included, are ignored, and a missing attribute reaches
 * the controller as null.
 */
package org.dalreza.common.message;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the message controller configuration:
 * <pre>
 * &lt;message_controller&gt;
 *   &lt;service domain="ref.local" name="svc" class="my.Service"/&gt;
 *   &lt;action domain="ref.local" service="svc" name="ACT"/&gt;
 *   &lt;package name="my.services"/&gt;
 * &lt;/message_controller&gt;
 * </pre>
 */
public class MessageControllerConfigurationHandler extends DefaultHandler
{
	private RefInterprocessMessageController controller = null;

	public MessageControllerConfigurationHandler(RefInterprocessMessageController controller)
	{
		this.controller = controller;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		try
		{
			// Tags are matched by qualified name, so a namespace prefix would stop a tag from
			// matching.
			if ( qName.equals("service"))
				controller.registerDomainService(attributes.getValue("domain"),
						attributes.getValue("name"), attributes.getValue("class"));
			else if ( qName.equals("action"))
				controller.registerDomainServiceAction(attributes.getValue("domain"),
						attributes.getValue("service"), attributes.getValue("name"));
			else if ( qName.equals("package"))
				controller.scanPackage(attributes.getValue("name"));
		}
		catch (Throwable e)
		{
			// Any failure stops parsing with the tag name in the message; only an Exception is
			// kept as cause.
			throw new SAXException(qName + ": " + e.getMessage(), e instanceof Exception ? (Exception) e : null);
		}
	}
}
