/*
 * Stream handler that gives every URL a RefURLConnection, so such URLs resolve but open no real
 * link.
 */
package org.dalreza.common.protocol;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class RefURLStreamHandler extends URLStreamHandler {

	  @Override
	protected URLConnection openConnection(URL u) throws IOException {
	    return new RefURLConnection(u);
	  }

}
