package org.dalreza.common.substitutioner;

public interface REFSubstitutioner {
	public boolean substitutionLexeme(String stringToAdd);
}
