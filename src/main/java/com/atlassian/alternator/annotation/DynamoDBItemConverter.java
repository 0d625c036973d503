package com.atlassian.alternator.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Used to specify a custom
 * {@link com.atlassian.alternator.api.DynamoDBItemConverter} object to implement a custom conversion for a
 * type or to a particular method's return type.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface DynamoDBItemConverter {
    /**
     * Defines the class value within the annotation.
     *
     * @return the class that implements
     */
    Class<? extends com.atlassian.alternator.api.DynamoDBItemConverter> value();
}
