package com.atlassian.alternator.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Used to annotate an {@link com.atlassian.alternator.api.AttributeValue} representing the range key or local secondary index key attribute element in
 * queries.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface SortAttribute {
}
