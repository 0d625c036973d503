package com.atlassian.alternator.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Used to specify that a method on an interface will operate on either a top-level hash, or a hash-range primary key.
 * The implementation will automatically determine named keys, and resolve operations involving key
 * comparisons to use the named key.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Primary {
}
