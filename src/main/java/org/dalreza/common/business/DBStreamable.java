package org.dalreza.common.business;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Definisce una collezione di campi che vanno in streaming in un unico campo.
 * Questi campi quindi non avranno una propria colonna di messaggione ma faranno
 * parte di un unico spazio di memorizzazione.
 * 
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DBStreamable {
	/**
	 * Definisce il nome della colonna dove memorizzare il le
	 * informazioni in stream.
	 * 
	 */
	String name();
}
