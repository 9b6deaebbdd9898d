/*
 * Authentication failure that adds nothing to RefException: each constructor hands its arguments
 * to the matching parent constructor, so code, domain and the joined getMessage text behave
 * exactly as they do there.
 */
package org.dalreza.common.exception.authentication;

import org.dalreza.common.exception.RefException;

public class RefAuthenticationException extends RefException {

	private static final long serialVersionUID = -1591568295656771173L;

	public RefAuthenticationException() {
		super();
	}

	public RefAuthenticationException(String message, Throwable cause) {
		super(message, cause);
	}

	public RefAuthenticationException(String message) {
		super(message);
	}

	public RefAuthenticationException(String message, Integer code, String domain) {
		super(message, code, domain);
	}

	public RefAuthenticationException(Throwable cause) {
		super(cause);
	}

}
