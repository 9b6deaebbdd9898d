package org.dalreza.common.buffer;

/**
 * newLine is called on the reader's own thread, once per line, in file order.
 */
public interface RefPipedFileBufferReaderListener {
	/**
	 * Metodo utilizzato per raccogliere la notificazione della presenza di una
	 * nuova linea
	 * 
	 * @param line
	 *            - Linea
	 */
	public void newLine(String line);
}
