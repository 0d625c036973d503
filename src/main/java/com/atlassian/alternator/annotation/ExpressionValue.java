package com.atlassian.alternator.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Used to declare that a specific parameter on a method is an expression value, that is it represents the value of an
 * attribute returned by the provided value expression of a query or filter expression. When a value is marshaled, it is
 * marshaled using the {@link com.atlassian.alternator.api.ItemConverter} or
 * {@link com.atlassian.alternator.api.ItemConverterFactory} that is specified either on the class that this
 * parameter's type represents, or by specifying the item convert on the method to which this parameter is passed. Note
 * that if this parameter is to be marshaled, the parameter's type must be on the classpath and annotated with
 * {@link DynamoDBItemConverter}. Expression and name values will automatically be given placeholder tokens and unique IDs
 * in the synthesized method implementation. Their names must match an expression or name value in the query or filter
 * expression respectively or be an indexed replacement string such as ":0" up to ":n" where n is the number of
 * expression values to be provided. In the case of an indexed placeholder, the argument provided to the method call will
 * be marshaled using the best match converter.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface ExpressionValue {
    /**
     * The placeholder name this argument binds to. It must match a value token in the query or
     * filter expression, or be an indexed token from ":0" to ":n". An indexed token is marshaled
     * with the best match converter.
     */
    String value();
}
