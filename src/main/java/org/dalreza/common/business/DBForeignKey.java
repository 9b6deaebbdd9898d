package org.dalreza.common.business;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Definisce una chiave esterna. Questa annotation deve indicare verso quale
 * tabella punta e il tipo di operazione da fare in cascata.
 * 
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DBForeignKey {
	/**
	 * Non necessita' di nessuna operazione in cascata.
	 */
	public final static int NOTHING = 0;

	/**
	 * Definisce che l'eliminazione deve avvenire in cascata.
	 */
	public final static int DELETE_ON_CASCADE = 1;

	/**
	 * Definisce il nome della tabella verso la quale punta questo field.
	 * 
	 */
	String destTableName();

	/**
	 * Definisce il nome della colonna verso la quale punta questo field.
	 * 
	 */
	String destColumnName();

	/**
	 * Indica che tipo di relazione e' questa chiave. Definisce quindi il tipo di
	 * operazione di scrittura da fare in cascata.
	 * 
	 */
	int relationType() default NOTHING;
}
