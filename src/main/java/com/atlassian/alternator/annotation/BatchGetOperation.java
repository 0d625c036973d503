package com.atlassian.alternator.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Used to specify that a method on an interface is a batch get operation, that is, it will query the database
 * for multiple items, given multiple primary keys. This is implemented using the DynamoDB SDK's
 * batchGetItem operation,
 * which will make multiple backoff/retry requests to the database if some of the items requested cannot be retrieved
 * yet. The maximum number of items that may be retrieved in a single batch get operation is 100. The parameter to the
 * method to which this is applied must be a {@link java.util.List} containing the primary key {@link com.atlassian.alternator.api.AttributeValue}s
 * consisting of an instance of {@link com.atlassian.alternator.api.Hash} representing the table's hash key
 * and optionally an instance of {@link com.atlassian.alternator.api.Range} if the table uses a hash-range primary key. The return type
 * must be {@link java.util.List} where the "component type" will be determined through a conversion handler. The
 * returned list is unordered and will be the result of all retrieved values. Note that items which could not be
 * retrieved from the database are elided from the returned value. Failures due to auth exceptions or connectivity errors
 * will result in appropriate {@link RuntimeException}s being thrown; a batch get operation result should never be
 * partial or incomplete. Group multiple batch get requests
 * together to improve throughput.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface BatchGetOperation {
    /**
     * Used to specify a circuit breaker that is associated with this operation.
     *
     * @return the circuit breaker to associate with this operation
     */
    Tenacity tenacity();

    /**
     * Specifies if the requests in the batch should use the eventually consistent (default, recommended), or
     * the strongly consistent read protocol. Note that this will increase read costs.
     *
     * @return true to use the more costly strongly consistent read protocol which has increased latency and throughput
     * costs but which is guaranteed to return the latest values, false to use the eventually consistent protocol.
     */
    boolean consistentRead() default false;
}
