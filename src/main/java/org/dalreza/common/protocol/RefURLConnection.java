/*
 * A URL connection whose connect does nothing, so any stream access falls to URLConnection's
 * default behaviour.
 */
package org.dalreza.common.protocol;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public class RefURLConnection extends URLConnection {

	  public RefURLConnection(URL inputURL) {
	    super(inputURL);

	  }
	  @Override
	public void connect() throws IOException {
	    // no Op
	  }
}
