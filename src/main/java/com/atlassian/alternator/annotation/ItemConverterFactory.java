package com.atlassian.alternator.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Used to specify a custom {@link com.atlassian.alternator.api.ItemConverterFactory} object to obtain a for a
 * method's return type or to marshal a parameter.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface ItemConverterFactory {
    /**
     * Defines the class value within the annotation.
     *
     * @return the class that implements
     */
    Class<? extends com.atlassian.alternator.api.ItemConverterFactory> value();
}
