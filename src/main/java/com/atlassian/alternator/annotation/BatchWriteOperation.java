package com.atlassian.alternator.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Used to specify that a method on an interface is a batch write operation, that is, it will delete or put multiple
 * items in the database. This is implemented using the DynamoDB
 * batch write
 * operation. This operation has the following limits and validations in place:
 * <ul>
 * <li>Up to 25 items may be deleted or written in the batch, this must be less than or equal to the batch size.</li>
 * <li>The table's capacity unit limit must be high enough to store the maximum possible batch size.</li>
 * <li>No attempt is made to perform any further batches if the current batch is unsuccessful; this is standard.</li>
 * <li>This operation does not handle throttling; if throttling ocurrs, a {@link RuntimeException} is thrown.</li>
 * Put requests are validated prior to initiation;
 * <li>Maximum item size is no more than 400Kb</li>
 * <li>No primary key attribute values are empty</li>
 * <li>All values are correctly typed as per the table's schema.</li>
 * <li>Valid combinations of attributes are supplied as per the table's schema.</li>
 * </ul>
 * The argument to this type of method must always be a {@link com.atlassian.alternator.api.BatchWriteRequest} and
 * the return type's "component type" must always be {@link com.atlassian.alternator.api.Updated}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface BatchWriteOperation {
    /**
     * Used to specify a circuit breaker that is associated with this operation.
     *
     * @return the circuit breaker to associate with this operation
     */
    Tenacity tenacity();
}
