package org.dalreza.common.business;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * E' una particolare Annotation in utilizzo a tutti quei Data Object che
 * verranno utilizzati per comunicare con la banca dati.
 * 
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DBTable {
	/**
	 * Definisce il nome della tabella sul database.
	 * 
	 */
	String name();
	
	/**
	 * Definisce il nome della tabella in sola lettura, utilizzato in fase di select del Data Access
	 * 
	 */
	String readOnlyName() default "";
	
	/**
	 * Definisce lo schema al quale appartiene l'obbeggetto
	 * 
	 */
	String schema() default "";
	
	/**
	 * Nome della classe che deve vere l'interface della classe UserCustomFieldMapper
	 */
	String customFieldMapper() default "";
}
