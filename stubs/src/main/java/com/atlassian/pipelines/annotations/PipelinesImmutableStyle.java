/*
 * Stand-in for an outside Immutables style annotation that no registry here serves. Its style is
 * the one the checked-in Immutable* classes show: with* initialisers, get* and is* accessors.
 */
package com.atlassian.pipelines.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.immutables.value.Value;

@Target({ElementType.PACKAGE, ElementType.TYPE})
@Retention(RetentionPolicy.CLASS)
@Value.Style(init = "with*", get = {"get*", "is*"})
public @interface PipelinesImmutableStyle {
}
