package com.atlassian.alternator.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This is used to identify object parameters that are marshaled and unmarshaled into the different
 * {@link com.atlassian.alternator.api.AttributeValue} types. The conversion is done using a user-defined custom
 * marshaller and unmarshaller, or a default implementation. In particular, an item parameter may be a valid DynamoDB
 * type in its own right possibly requiring an unmarshaller as in the case of on set representation, or a more complex
 * user-defined type, which is translated to an unmarshaller through reflection if the user does not specifically
 * supply one.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Item {
}
