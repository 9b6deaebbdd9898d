/*
 * Supplies JAAS login configurations for two fixed entry names, each backed by one required
 * Kerberos login module entry. getAppConfigurationEntry picks the client or server array by name
 * and returns null for any other name. Both arrays hold a null element until refresh builds their
 * entries from the current fields, so the keytab path, principal and prompting flag must be set
 * before refresh for them to take effect.
 */
package org.dalreza.common.auth;

import java.util.HashMap;

import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;

public class RefGSSConfiguration extends Configuration {
	/** Client key name */
	public static String CLIENT_KEY_NAME = "CLIENT_KEY_NAME";

	/** Server key name. */
	public static String SERVER_KEY_NAME = "SERVER_KEY_NAME";

	/** Client configuration. */
	private AppConfigurationEntry clientConfiguration[] = new AppConfigurationEntry[1];

	/** Server configuration. */
	private AppConfigurationEntry serverConfiguration[] = new AppConfigurationEntry[1];

	/**
	 * When null, refresh leaves useKeyTab, keyTab and principal out of the server entry, so it
	 * carries only storeKey.
	 */
	private String serverKeytabPath = null;

	private String serverPrincipal = null;

	/**
	 * Defaults to false, which makes refresh set doNotPrompt to true in the client entry.
	 */
	private boolean askForCredential = false;
	
	/* (non-Javadoc)
	 * @see javax.security.auth.login.Configuration#getAppConfigurationEntry(java.lang.String)
	 */
	@Override
	public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
		AppConfigurationEntry[] result = null;

		// A null name throws NullPointerException here rather than returning null.
		if (name.equals(RefGSSConfiguration.CLIENT_KEY_NAME)) {
			// The array itself is returned, so a later refresh replaces the entry that earlier
			// callers see through it.
			result = this.clientConfiguration;
		} else {
			if (name.equals(RefGSSConfiguration.SERVER_KEY_NAME)) {
				result = this.serverConfiguration;
			}
		}

		return result;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see javax.security.auth.login.Configuration#refresh()
	 */
	@Override
	public void refresh() {

		HashMap<String, String> hashMap = new HashMap<>();
		hashMap.put("storeKey", "true");

		if (this.serverKeytabPath != null) {
			hashMap.put("useKeyTab", "true");
			hashMap.put("keyTab", this.serverKeytabPath);
			// The principal is only used together with a keytab; setting it without a keytab path
			// has no effect on the entry.
			if (this.serverPrincipal != null) {
				hashMap.put("principal", this.serverPrincipal);
			}
		}

		// Each refresh replaces element zero with a new entry built from the current field values.
		this.serverConfiguration[0] = new AppConfigurationEntry("com.sun.security.auth.module.Krb5LoginModule",
				AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, hashMap);

		HashMap<String, String> clientHastMap = new HashMap<>();
		clientHastMap.put("useTicketCache", "true");
		clientHastMap.put("useDefaultCache", "true");
		// Prompting is allowed only when credentials should be asked for
		clientHastMap.put("doNotPrompt", (this.isAskForCredential() ? "false" : "true"));
		clientHastMap.put("debug", "true");

		this.clientConfiguration[0] = new AppConfigurationEntry("com.sun.security.auth.module.Krb5LoginModule",
				AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, clientHastMap);
	}

	/**
	 * @return the serverKeytabPath
	 */
	public String getServerKeytabPath() {
		return this.serverKeytabPath;
	}

	/**
	 * @param serverKeytabPath the serverKeytabPath to set
	 */
	public void setServerKeytabPath(String serverKeytabPath) {
		this.serverKeytabPath = serverKeytabPath;
	}

	/**
	 * @return the serverPrincipal
	 */
	public String getServerPrincipal() {
		return this.serverPrincipal;
	}

	/**
	 * @param serverPrincipal the serverPrincipal to set
	 */
	public void setServerPrincipal(String serverPrincipal) {
		this.serverPrincipal = serverPrincipal;
	}

	/**
	 * @return the askForCredential
	 */
	public boolean isAskForCredential() {
		return this.askForCredential;
	}

	/**
	 * @param askForCredential the askForCredential to set
	 */
	public void setAskForCredential(boolean askForCredential) {
		this.askForCredential = askForCredential;
	}

};
