package com.atlassian.alternator.annotation;

import com.atlassian.alternator.api.SelectType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Used to specify what type of values a get, query, or scan operation returns. Selects may be one of either all
 * attributes, using the component type to select the object type to place from a list or collection, or with a
 * return object of type {@link java.util.Map}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface Select {
    // Applying @Select without an explicit value selects ALL_ATTRIBUTES, so every attribute of
    // each item is returned.
    SelectType value() default SelectType.ALL_ATTRIBUTES;
}
