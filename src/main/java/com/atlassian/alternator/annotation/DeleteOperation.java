package com.atlassian.alternator.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Used to specify that a method on an interface is a delete operation, that is, it will delete the identified item
 * from the database. This operation also implies the presence of a parameter annotated with {@link Primary}
 * on the method, which will be used to identify the row in the table. If the delete operation is conditional on an
 * expression being true when evaluated, such an expression may be specified with {@link #conditionExpression()}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface DeleteOperation {
    /**
     * Used to specify a circuit breaker that is associated with this operation.
     *
     * @return the circuit breaker to associate with this operation
     */
    Tenacity tenacity();

    /**
     * Used to specify a conditional expression for the delete operation to proceed. If specified, this must evaluate
     * to true at the time the conditional check is performed for the operation to delete the record, otherwise it will
     * have no effect. This string must syntactically match the DynamoDB condition expression grammar.
     *
     * @return a condition expression to be satisfied before the delete operation proceeds
     */
    String conditionExpression() default "";

    /**
     * Sets the return value type of a conditional delete operation
     *
     * @return the enum representing the return value behavior.
     */
    ReturnValue returnValue() default @ReturnValue(type = ReturnValue.Type.ALL_OLD);
}
