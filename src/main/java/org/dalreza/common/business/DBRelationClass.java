package org.dalreza.common.business;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Definisce una relazione padre figlio con il business object del quale si ha
 * istanza.
 * 
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DBRelationClass {
	/**
	 * Nome del campo e stato numerico del business object che definisce il
	 * proprio ambito di relazione.
	 * 
	 */
	String[] foreignKey();

	/**
	 * Chiave primaria i che garantiscono l'unicita' all'interno di tutto il set
	 * di informazioni. Nel DO da relazionare e' possibile indicare che piu'
	 * campi possono fungere da pk per la relazione specifica. E' quindi
	 * richiesto che i campi considerati in questa relazione abbiamo l'annotation
	 * @DBPrimaryKey;
	 */
	String[] primaryKey() default { };
}
