package org.dalreza.common.auth;

/**
 * RefAuthorizationManager.getFilteredAutorization calls this once per authorization entry.
 */
public interface AuthorizationFilter {
	/**
	 * Should be the authorization reported or not
	 * @param authorization the authorization value.
	 * @return true if the authorization should be included.
	 */
	boolean match(Object authorization);
}
