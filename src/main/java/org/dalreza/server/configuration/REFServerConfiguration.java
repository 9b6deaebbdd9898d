package org.dalreza.server.configuration;

/**
 * The REF server configuration.
 * The WEB-INF folder is read from the system property <i>ref.webinf.path</i>,
 * set by the server at start; without it the folder WEB-INF of the working directory is used.
 */
public class REFServerConfiguration {

	/** System property naming the server WEB-INF folder. */
	private static final String WEB_INF_PATH = "ref.webinf.path";

	private static REFServerConfiguration instance = null;

	private REFServerConfiguration() {
	}

	public static synchronized REFServerConfiguration getInstance() {
		if (instance == null) {
			instance = new REFServerConfiguration();
		}
		return instance;
	}

	/**
	 * The server WEB-INF folder.
	 * @return the folder path
	 */
	public String getWebInfPath() {
		return System.getProperty(WEB_INF_PATH, "WEB-INF");
	}
}
