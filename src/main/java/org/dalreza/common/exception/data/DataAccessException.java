/*
 * Exception for failures while reading, checking or writing business data; its four constructors
 * hand message and cause straight to the parent exception.
 */
package org.dalreza.common.exception.data;

import org.dalreza.common.exception.RefException;

/**
 * Error raised while reading, checking or writing business data.
 */
public class DataAccessException extends RefException {

	/**
	 * Fixed serialization version identifier.
	 */
	private static final long serialVersionUID = -2466393582924711094L;

	public DataAccessException() {
		super();
	}

	public DataAccessException(String message, Throwable cause) {
		super(message, cause);
	}

	public DataAccessException(String message) {
		super(message);
	}

	public DataAccessException(Throwable cause) {
		super(cause);
	}

}
