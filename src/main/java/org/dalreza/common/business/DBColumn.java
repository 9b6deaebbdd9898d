package org.dalreza.common.business;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Definisce una rappresentazione del database di un campo. Attraverso questa
 * annotation si specifica il nome del campo sul database e le caratteristiche
 * dello stesso.
 * 
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DBColumn {
	/**
	 * Il nome del campo all'interno della tabella.
	 * 
	 */
	String name() default "";

	/**
	 * Lunghezza massima del campo all'interno della tabella. 0 non e' settato
	 * 
	 */
	int maxDimension() default 0;

	/**
	 * Indica che l'intero field rappresenta un campo complesso composto da uno o piu' sottocampi
	 */
	boolean isComplex() default false;
	
	/**
	 * Indica che il field fa parte della tabella o lo estendere quando le
	 * operazioni di inserimento o aggiornamento vengono richieste.
	 */
	boolean isDefault() default true;

	/**
	 * Indica che la colonna può essere null.
	 */
	boolean isNullable() default true;
	
	/**
	 * Definisce che il field ha generalmente un valore "calcolo" in lettura ed
	 * ha necessita' di essere aggiornato in inserimento con particolare
	 * precauzione.
	 */
	boolean isVirtualColumn() default false;
	
	/**
	 * Definisce che il field ha generalmente può essere modificato e salvato dall'utente
	 */
	boolean isEligibleForModification() default false;
	
	/**
	 * BusinessObject reads isNullable, maxDimension, name and isEligibleForModification; this flag
	 * defaults to false.
	 */
	boolean isOmittableIntoInser() default false;
}
