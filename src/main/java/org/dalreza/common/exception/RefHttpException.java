/*
 * HTTP tunnel error. The code is any int, such as the three connection-state constants below, and
 * the domain is always "Ref HTTP Tunnel".
 */
package org.dalreza.common.exception;

public class RefHttpException extends RefException {
	
	public final static int HTTP_CLOSING_CONNETION = 0;
	public final static int HTTP_CLOSED_CONNETION = 1;
	public final static int HTTP_ERROR_ON_CONNETION = 2;
		
	public RefHttpException(String message, int code) {

		super(message);
		this.setExceptionCode(code);
		this.setExceptionDomain("Ref HTTP Tunnel");
	}

}
