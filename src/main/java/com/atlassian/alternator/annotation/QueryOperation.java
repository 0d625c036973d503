package com.atlassian.alternator.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Used to specify that a method on an interface is a query operation, that is, it will search the specified table or
 * index's hash portion of the table for a related subset of items. The items in the table must have the same hash value,
 * otherwise this operation is disallowed. This operation will support filtering with filter expressions that are applied
 * to items when they are fetched as part of the query, before they are fed to the item converter. This allows one
 * of the supplied parameters to supply a string that supports the filter parameter.
 * Ordering of queries using the range attribute will default to the enclosing table's implicit ordering, or the
 * overridden ordering that is specified when querying the index.
 * The QueryOperation implies the presence of a primary hash key related method parameter or method parameter
 * property (see {@link com.atlassian.alternator.annotation.Primary}).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface QueryOperation {
    /**
     * Tells which kind of index the index() name refers to.
     */
    public static enum IndexType {
        GLOBAL_SECONDARY_INDEX,
        LOCAL_SECONDARY_INDEX
    }
    /**
     * Used to specify a circuit breaker that is associated with this operation.
     *
     * @return the circuit breaker to associate with this operation
     */
    Tenacity tenacity();

    /**
     * Used to specify an named index configuration for the query operation. The query operation will use the
     * attributes specified for this index, using the overridden ordering and attribute list as specified by the
     * {@link LocalSecondaryIndex} or {@link GlobalSecondaryIndex} annotation with the matching name on the enclosing
     * table.
     *
     * @return the name of the index
     */
    String index() default "";

    /**
     * The default is LOCAL_SECONDARY_INDEX, so a query on a global secondary index must set
     * GLOBAL_SECONDARY_INDEX explicitly together with index(). Leaving it at the default makes a
     * global index name be treated as a local one.
     */
    IndexType indexType() default IndexType.LOCAL_SECONDARY_INDEX;

    /**
     * Used to specify a key condition expression that will be used to filter results during execution. This can be done
     * through passing a string to the query operation, but must be used in conjunction with a parameter of type
     * {@link com.atlassian.alternator.api.Paging}, usually the last parameter. If this string is to be used as a
     * filter, a different annotation is used on a common type parameter to this one, and both string objects will be
     * used to filter the results of the query. Note that the method designated as the key condition expression
     * <b>must</b> provide a filter expression to which the supplied string is added with "AND".
     *
     * @return the filter expression to be used during query filtering.
     */
    String keyConditionExpression() default "";

    /**
     * The filter expression applied to items the query fetches, before they reach the item
     * converter. An empty string, the default, means no filter is declared on the method. This
     * follows the other expression attributes here.
     */
    String filterExpression() default "";

    /**
     * Specifies if the query should use the eventually consistent (default, recommended), or the strongly
     * consistent read protocol. Note that this will increase read costs.
     *
     * @return true to use the more costly strongly consistent read protocol which has increased latency and throughput
     * costs but which is guaranteed to return the latest value, false to use the eventually consistent protocol.
     */
    boolean consistentRead() default false;
}
