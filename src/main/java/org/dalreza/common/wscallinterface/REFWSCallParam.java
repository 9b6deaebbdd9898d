/*
 * JAXB root element for a web service call. It carries a stateful flag, a caller-to-proxy string
 * and a list of call parameters.
 */
package org.dalreza.common.wscallinterface;

import java.util.Vector;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="REFWSCallParam")
public class REFWSCallParam {

	private boolean statefull = false;
	private String callerToProxy = null;
	/**
	 * Starts empty rather than null, so callers can add to it directly.
	 */
	private Vector<Object> webServicesParam = new Vector<Object>();

	public Vector<Object> getWebServicesParam() {
		return webServicesParam;
	}

	public void setWebServicesParam(Vector<Object> webServicesParam) {
		this.webServicesParam = webServicesParam;
	}

	public void setCallerToProxy(String callerToProxy) {
		this.callerToProxy = callerToProxy;
	}

	public String getCallerToProxy() {
		return callerToProxy;
	}

	public void setStatefull(boolean statefull) {
		this.statefull = statefull;
	}

	public boolean isStatefull() {
		return statefull;
	}
}
