/*
 * Maps one lexeme to the text that replaces it in the output.
 */
package org.dalreza.common.substitutioner;

public interface REFSubstitutioner {
	public String substitutionLexeme(String stringToAdd);
}
