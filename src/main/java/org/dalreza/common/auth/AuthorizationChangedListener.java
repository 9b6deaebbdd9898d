package org.dalreza.common.auth;

/**
 * Called with the new authorization data. RefAuthorizationManager also calls it once on
 * registration.
 */
public interface AuthorizationChangedListener {
	/**
	 * If the authorization is changes fire an event.
	 * @param source the event source.
	 * @param authenticationData the authorization data.
	 */
	void auhtorizationChanged (Object source, Object authenticationData);
}
