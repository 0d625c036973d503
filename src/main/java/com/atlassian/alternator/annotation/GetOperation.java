package com.atlassian.alternator.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Used to specify that a method on an interface is a get operation, that is, it will query the database for
 * the item given the hash, or hash-range primary key values if the method's parameter is annotated with
 * {@link Hash} and {@link Range}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface GetOperation {
    /**
     * Used to specify a circuit breaker that is associated with this operation.
     *
     * @return the circuit breaker to associate with this operation
     */
    Tenacity tenacity();

    /**
     * Specifies if the get operation should use the eventually consistent (default, recommended), or the strongly
     * consistent read protocol. Note that this will increase read costs.
     *
     * @return true to use the more costly strongly consistent read protocol which has increased latency and throughput
     * costs but which is guaranteed to return the latest value, false to use the eventually consistent protocol.
     */
    boolean consistentRead() default false;
}
