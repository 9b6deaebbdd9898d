package org.dalreza.common.business;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation che descrive la classe bo
 *
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface RefBusinessClassClassDescription {
	/**
	 * Descrizione della classe
	 * 
	 * @return descrizione
	 */
	public String description() default "";
}
