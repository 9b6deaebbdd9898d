package org.dalreza.common.business;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Indica che il field rappresenta all'interno della tabella la chiave primaria.
 * Attraverso di lei e' possibili effettuare operazioni su quella tabella.
 * 
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DBPrimaryKey {
	/**
	 * Indica che la chiave puo' essere autoincrementale. Attenzione a settare a
	 * true questa chiave perche' in fase di inserzione verra' messo a null se
	 * non definito come quaotato impedendo la settatura di costrutto
	 * sequenzialli.
	 */
	boolean autoIncrement() default false;
	
	/**
	 * Defaults to the empty string. A key field takes part in getMapSerialization only if it also
	 * carries DBColumn.
	 */
	String orclSequence() default "";
}
