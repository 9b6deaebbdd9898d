/*
 * Authorization failure whose only constructor sets the domain to DOMAIN and stores the given
 * code; if that code is null, getMessage omits the code line.
 */
package org.dalreza.common.exception.authorization;

import org.dalreza.common.exception.RefException;

public class RefAutorizationException extends RefException {

	
	public final static String DOMAIN = "Authorization";

	private static final long serialVersionUID = -7947851445747815906L;

	public RefAutorizationException(String message, Integer code) {
		
		super(message);
		this.setExceptionDomain(DOMAIN);
		this.setExceptionCode(code);
	}
}
