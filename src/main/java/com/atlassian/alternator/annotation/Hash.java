package com.atlassian.alternator.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This is used to annotate a parameter of type {@link String} or an instance of {@link com.atlassian.alternator.api.AttributeValue}
 * for a leading member of a composite key, or standalone hash key on a table. The type of the declared parameter must
 * match the declared hash key type for a string or number, or else have a constraint placed on an item argument
 * parameter that allows the table's key to be unambiguously selected, and then marshaled.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Hash {
}
