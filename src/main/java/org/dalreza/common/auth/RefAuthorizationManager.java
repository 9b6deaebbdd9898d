package org.dalreza.common.auth;

import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Vector;

import org.dalreza.common.httptransaction.ProcessProxyManager;

public class RefAuthorizationManager implements AuthorizationChangedListener {
	/** Only one authorization manager. */
	private static RefAuthorizationManager instance = null;

	/** The current authorization */
	private Vector<?> authorization = null;

	/** Authorization change listeners. */
	private Vector<AuthorizationChangedListener> authorizationChangeListener = new Vector<AuthorizationChangedListener>();
	
	/**
	 * Default constructor.
	 */
	private RefAuthorizationManager() {
	}

	/**
	 * Create single instance of the RefAuthorizationManager class and register it
	 * as authorization listener of the ProcessProxyManager class.
	 * 
	 * @return the only one instance of the RefAuthorizationManager.
	 */
	public static RefAuthorizationManager getInstance() {
		if (instance == null) {
			instance = new RefAuthorizationManager();

			try {
				// Registration is tried only when the instance is first created. If it throws, the
				// instance is still kept and returned, and registration is not retried.
				ProcessProxyManager.getInstance().setAuthorizationListener(instance);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (KeyStoreException e) {
				e.printStackTrace();
			}
		}
		return instance;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.dalreza.common.auth.AuthorizationChangedListener#auhtorizationChanged(
	 * java.lang.Object, java.lang.Object)
	 */
	@Override
	public void auhtorizationChanged(Object source, Object authData) {
		// authData must be a Vector or null; anything else throws ClassCastException.
		this.setAuthorization((Vector<?>) authData);
		// Sets the field again and notifies every registered listener.
		this.fireAuthenticationChange(this.getAuthorization());
	}

	/**
	 * Check if the group exist in the authorization vector.
	 *
	 * @param authorizationValue - the string value to be searched
	 * @return true ( if the value is found )
	 */
	public boolean containAutorization(String authorizationValue) {
		if (this.getAuthorization() == null || authorizationValue == null) {
			return false;
		}

		// Vector.contains uses equals, so only an exact, case-sensitive entry matches.
		return this.getAuthorization().contains(authorizationValue);
	}
	/**
	 * Get thr filtered result.
	 * @param authFilter the filter to validate if the group is needed.
	 * @return the vevtor with the matching filter results.
	 */
	public Vector<Object> getFilteredAutorization(AuthorizationFilter authFilter) {
		Vector<Object> authorizations = new Vector<Object>();
		if (this.getAuthorization() == null) {
			return authorizations;
		}
		for (Object authorization :  this.getAuthorization()) {
			// authFilter must not be null once an authorization is set.
			if (authFilter.match(authorization)) {
				authorizations.add(authorization);
			}
		}
		return authorizations;
	}
	
	/**
	 * Check if any authorization ends with the given value.
	 *
	 * @param authorizationValue - the string value to be searched
	 * @return true ( if the value is found )
	 */
	public boolean endWithAuthorization(String authorizationValue) {
		if (this.getAuthorization() == null || authorizationValue == null) {
			return false;
		}

		// Control the end of the string
		boolean result = false;
		for (Object authorization :  this.getAuthorization()) {
			// Compares each entry's toString. For example, an entry "cn=admins" matches "admins".
			result = authorization.toString().endsWith(authorizationValue);
			if (result) {
				break;
			}
		}

		return result;
	}

	/**
	 * Get the current authorization..
	 * @return the current authorization..
	 */
	public Vector<?> getAuthorization() {
		return this.authorization;
	}

	/**
	 * Set the current authorization.
	 *
	 * @param authorization - new authorization.
	 */
	protected void setAuthorization(Vector<?> authorization) {
		this.authorization = authorization;
	}

	/***
	 * Add authorization change listener.
	 * @param authorizationChangeListener the authoizatrionCahnge listener.
	 */
	public void addAuthorizationChangeListener(AuthorizationChangedListener authorizationChangeListener) {
		if (authorizationChangeListener != null) {
			this.authorizationChangeListener.add(authorizationChangeListener);
			// A new listener is called at once with the current authorization, which may still be
			// null.
			authorizationChangeListener.auhtorizationChanged(this, this.authorization);
		}
	}
	
	/***
	 * Remove authorization listener.
	 * @param authorizationChangeListener the listener to removed.
	 */
	public void removeAuthorizationChangeListener(AuthorizationChangedListener authorizationChangeListener ) {
		this.authorizationChangeListener.remove(authorizationChangeListener);
	}
	
	/**
	 * @return the authorizationChangeListener
	 */
	public Vector<AuthorizationChangedListener> getAuthorizationChangeListener() {
		// Returns the live listener vector, not a copy.
		return this.authorizationChangeListener;
	}

	/**
	 * Notify clients for changed authorization.
	 * @param authenticationData the authenticaitonb data.
	 */
	public void fireAuthenticationChange(Object authenticationData) {
		// Requires a Vector or null, like auhtorizationChanged.
		this.authorization = (Vector<?>)authenticationData;
		// Adding or removing a listener from inside a callback makes this Vector iterator throw
		// ConcurrentModificationException.
		for (AuthorizationChangedListener listener :this.getAuthorizationChangeListener()) {
			listener.auhtorizationChanged(this, this.authorization);
		}
	}
	
}
