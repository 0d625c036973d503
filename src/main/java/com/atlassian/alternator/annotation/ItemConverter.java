package com.atlassian.alternator.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Used to specify a custom {@link com.atlassian.alternator.api.ItemConverter} object to implement a custom
 * marshaller/unmarshaller for a static type, a parameter with a method or a return type of a method.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD })
public @interface ItemConverter {
    /**
     * Defines the class value within the annotation.
     *
     * @return the class that implements
     */
    Class<? extends com.atlassian.alternator.api.ItemConverter> value();
}
