/*
 * Prints lines to the given stream and silently drops them when no stream was supplied.
 */
package org.dalreza.common.script;

import java.io.PrintStream;

public class RefEngineLogger {
	private PrintStream printStream=null;
	public RefEngineLogger(PrintStream printStream ) {
		this.printStream = printStream;
	}

	public void println(String message){
		if(printStream!=null){
			printStream.println(message);
		}		
	}
}
