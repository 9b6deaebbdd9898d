/*
 * Writes text to a PrintStream, copying plain strings as they are and passing lexemes through a
 * pluggable substitutioner. setOutputStream must be called before writing.
 */
package org.dalreza.common.substitutioner;

import java.io.OutputStream;
import java.io.PrintStream;

public class REFLexerSubstitution {

	private PrintStream outputStream = null;
	private REFSubstitutioner substitutioner = null;

	protected void addString(String stringToAdd) {
		outputStream.print(stringToAdd);
	}

	/**
	 * With no substitutioner set, the lexeme is dropped rather than copied.
	 */
	protected void substitutionLexeme(String stringToAdd) {
		if (getSubstitutioner() == null)
			return;
		outputStream.print(getSubstitutioner().substitutionLexeme(stringToAdd));

	}

	public void setSubstitutioner(REFSubstitutioner substitutioner) {
		this.substitutioner = substitutioner;
	}

	public REFSubstitutioner getSubstitutioner() {
		return substitutioner;
	}

	/**
	 * Wraps the given stream each time, so later writes go to the newest one.
	 */
	public void setOutputStream(OutputStream outputStream) {
		this.outputStream = new PrintStream(outputStream);
	}
}
