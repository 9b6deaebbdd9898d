/*
 * JAXB root element for a call outcome: a single result, a list result and an error description.
 */
package org.dalreza.common.wscallinterface;

import java.util.Vector;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="REFWSCallResult")
public class REFWSCallResult {
	private Object result = null;
	private String errorDescription = null;
	/**
	 * Starts empty rather than null, so callers can add to it directly.
	 */
	private Vector<Object> listResult = new Vector<Object>();
	public void setErrorDescription(String errorDescription) {
		this.errorDescription = errorDescription;
	}
	public String getErrorDescription() {
		return errorDescription;
	}
	public void setListResult(Vector<Object> listResult) {
		this.listResult = listResult;
	}
	public Vector<Object> getListResult() {
		return listResult;
	}
	public void setResult(Object result) {
		this.result = result;
	}
	public Object getResult() {
		return result;
	}
}
