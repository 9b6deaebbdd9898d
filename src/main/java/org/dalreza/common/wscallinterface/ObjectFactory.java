/*
 * JAXB registry that creates the call parameter and call result types for binding.
 */
package org.dalreza.common.wscallinterface;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {
	public REFWSCallParam createREFWSCallParam() {
		return new REFWSCallParam();
	}
	public REFWSCallResult createREFWSCallResult() {
		return new REFWSCallResult();
	}
}
