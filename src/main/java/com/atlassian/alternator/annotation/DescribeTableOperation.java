package com.atlassian.alternator.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Used to specify that a method on an interface is a describe table operation, this will return a descriptive
 * {@link com.atlassian.alternator.api.TableDescription} object with various metadata about the current schema and status of the table.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface DescribeTableOperation {
    /**
     * Used to specify a circuit breaker that is associated with this operation.
     *
     * @return the circuit breaker to associate with this operation
     */
    Tenacity tenacity();
}
