package com.atlassian.alternator.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Used to indicate that a parameter passed to an {@link QueryOperation} or {@link ScanOperation} represents the
 * paging configuration for the query. The parameter in question must be of type {@link com.atlassian.alternator.api.Paging}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Paging {
}
