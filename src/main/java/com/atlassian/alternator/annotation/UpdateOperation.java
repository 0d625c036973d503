package com.atlassian.alternator.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Used to specify that a method on an interface is an update operation, that is, it will change the supplied item
 * (using an {@link Item}) conversion if necessary, and optionally return a derived value of that item's fields
 * when the operation is completed. This operation also implies the presence of an
 * {@link Item} annotation
 * embedded in the @{@link ItemConverter converter} annotation if it is not primitive.
 * <p>If the attribute is a composite object type, the marshalling algorithm is the following:</p>
 * <ul><li>For each field in the object, determine the preferred marshaller for it's annotated type.</li>
 * <li>If that marshaller is of the same type as the attribute value in which it will appear, put the object
 * into the attribute as that type. (String into string, list into list etc)</li>
 * <li>If that marshaller is not of the same type, wrap that value in a map in which the key is the field's name</li>
 * <li>Set that wrapped map as the value for the attribute in the partial object map under construction.</li></ul>
 * <p>If the entire object is a composite type, the marshalling algorithm is the following:</p>
 * <ul><li>For each field in the object, determine the preferred marshaller for it's annotated type.</li>
 * <li>If that marshaller is of the same type as the entire object's type, put the field in the result map with the
 * field name as the key.</li>
 * <li>If that marshaller is not of the same object type, wrap that value in a map in which the key is the field's name</li>
 * <li>Set that wrapped map as the value for the attribute in the partial object map under construction. </li></ul>
 * <p>In both of the last two cases, care must be taken not to overwrite existing keys with different objects.</p>
 * <p>Updating a item in DynamoDB is a RMW operation, that is, it reads the item, applies the update(s),
 * and writes the item.</p>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface UpdateOperation {
    /**
     * Used to specify a circuit breaker that is associated with this operation.
     *
     * @return the circuit breaker to associate with this operation
     */
    Tenacity tenacity();

    /**
     * Used to specify a update expression that will be used to modify the item. This expression is specified using
     * the DynamoDB update expression grammar.
     *
     * @return the update expression to be applied to the item
     */
    String updateExpression();

    /**
     * Used to specify a conditional expression for the update operation to proceed. If specified, this must evaluate
     * to true at the time the conditional check is performed for the operation to apply the update expression,
     * otherwise it will have no effect. This string must syntactically match the DynamoDB condition expression grammar.
     *
     * @return a condition expression to be satisfied before the update operation proceeds
     */
    String conditionExpression() default "";

    /**
     * Sets the return value type of an update operation
     *
     * @return the enum representing the return value behavior.
     */
    ReturnValue returnValue() default @ReturnValue(type = ReturnValue.Type.ALL_NEW);
}
