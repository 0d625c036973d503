package com.atlassian.alternator.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Used to specify that a method on an interface is a scanning operation, that is, it will read successive item pages
 * of the current table, unrestricted by hash values. This operation implies the presence of a parameter or method
 * property which is annotated with {@link ScanAttribute} which will be fed the start marker for the scan. The return type of this operation
 * may be either {@link java.util.List}, {@link com.atlassian.alternator.api.PageData}, or a collection of items. In the latter two cases,
 * only one page of items will be returned as data items, in the latter only one page of iteratable items will be returned. Each page may
 * have more data to be fetched. Similarly to other scans, the scan operation may
 * return either all attributes or only those that are to be the "component type" in the returned
 * collection. In the case of a list, paging is not supplied and the result consists of collecting all returned elements,
 * and return them as a single result. This is only implemented over multiple pages until the last page is returned.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ScanOperation {
    /**
     * Used to specify a circuit breaker that is associated with this operation.
     *
     * @return the circuit breaker to associate with this operation
     */
    Tenacity tenacity();

    /**
     * Used to specify a filter expression that will be used to filter each item downloaded during the scan operation.
     * This expression is specified using the DynamoDB condition expression grammar.
     *
     * @return the filter expression to be applied during the scan operation
     */
    String filterExpression() default "";

    /**
     * Specifies if the scan should use the eventually consistent (default, recommended), or the strongly
     * consistent read protocol. Note that this will increase read costs.
     *
     * @return true to use the more costly strongly consistent read protocol which has increased latency and throughput
     * costs but which is guaranteed to return the latest value, false to use the eventually consistent protocol.
     */
    boolean consistentRead() default false;
}
