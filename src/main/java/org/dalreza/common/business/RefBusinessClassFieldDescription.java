package org.dalreza.common.business;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation che descrive un determinato campo
 *
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface RefBusinessClassFieldDescription {
	/**
	 * Descrizione del campo
	 * 
	 * @return descrizione
	 */
	public String description() default "";
}
