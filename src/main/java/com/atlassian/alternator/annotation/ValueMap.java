package com.atlassian.alternator.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This is used to annotate a parameter of type {@link java.util.Map} for a value map of attribute keys, booleans and
 * String, Number, Set or List values. The type of the declared parameter must match the declared into String[]
 * {@link com.atlassian.alternator.api.AttributeValue} types. A boolean value in the map is marshaled as the "Boolean"
 * attribute type, and the string ":" prepended to the attribute name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface ValueMap {
}
