package org.dalreza.common.business;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotazione che definisce che questo business object e' un wrapper di un
 * <em>object</em> oracle
 * 
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DBUdtWrapper {

	/**
	 * Neither member has a default, so every use must set both wrapperClass and arrayTypeName.
	 */
	String wrapperClass();
	String arrayTypeName();
}
