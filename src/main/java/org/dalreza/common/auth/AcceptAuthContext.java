package org.dalreza.common.auth;

import java.security.PrivilegedAction;

import org.dalreza.common.protocol.ProtocolCostants;
import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;

/***
 * 
 * Accept an security context byte array.
 *
 */
public class AcceptAuthContext implements PrivilegedAction<Object> {
	/** Ticket that will be accepted. */
	private byte[] tgt = null;

	/** Server principal name. */
	private String serverPrincipal = null;

	/** Logged princiapl name. */
	private String srcPrincipalName = null;
	

	/***
	 * Default constructor.
	 * 
	 * @param tgt             - ticket to be accepyed.
	 * @param serverPrincipal - the server principal name.
	 */
	public AcceptAuthContext(byte[] tgt, String serverPrincipal) {
		this.tgt = tgt;
		this.serverPrincipal = serverPrincipal;
	}

	/* (non-Javadoc)
	 * @see java.security.PrivilegedAction#run()
	 */
	@Override
	public Object run() {
		GSSContext serverGSSContext = null;
		GSSManager manager = null;

		try {
			manager = GSSManager.getInstance();
			// The mechanism OID comes from ProtocolCostants.REF_GSS_CLIENT_OID.
			Oid kerberos = new Oid(ProtocolCostants.REF_GSS_CLIENT_OID);
			GSSName remotePeerName = manager.createName(this.serverPrincipal, null);
			
			// Accept-only credentials for the server principal, with no lifetime limit.
			GSSCredential peerCredentials = manager.createCredential(remotePeerName, GSSCredential.INDEFINITE_LIFETIME,
					kerberos, GSSCredential.ACCEPT_ONLY);
			serverGSSContext = manager.createContext(peerCredentials);
			
			// Loop until the context is set
			while (serverGSSContext.isEstablished() == false) {
				// Each round's output token replaces tgt, and run returns the last one.
				this.tgt = serverGSSContext.acceptSecContext(this.tgt, 0, this.tgt.length);
			}
			
			// Set only once the context is established. It stays null when any step fails.
			this.srcPrincipalName = serverGSSContext.getSrcName().toString();
			
		} catch (Exception e) {
			// Failures are printed, not rethrown. Callers see them as a null getSrcPrincipalName.
			e.printStackTrace();
		}
		return this.tgt;
	}

	/**
	 * @return the srcPrincipalName
	 */
	public String getSrcPrincipalName() {
		return this.srcPrincipalName;
	}

	/**
	 * @param srcPrincipalName the srcPrincipalName to set
	 */
	public void setSrcPrincipalName(String srcPrincipalName) {
		this.srcPrincipalName = srcPrincipalName;
	}

}
