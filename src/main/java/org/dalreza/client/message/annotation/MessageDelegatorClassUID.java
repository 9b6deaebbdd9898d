package org.dalreza.client.message.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a MessageDelegator class as the implementation of a local service.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageDelegatorClassUID {
	/** The service name the class is registered under. */
	String serviceName();
}
