package com.atlassian.alternator.annotation;

import com.atlassian.alternator.api.AttributeType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Used to specify on a parameter of a scan operation that it will be the cursor start point that is fed to the
 * scan operation.
 * @deprecated use {@link ScanOperation}
 */
@Deprecated
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface ScanAttribute {
    /**
     * Defines the attribute name for the scan attribute.
     *
     * @return the attribute name that will be provided
     */
    String name();

    /**
     * Defines the DynamoDB type that will be used to represent the attribute value.
     *
     * @return the DynamoDB attribute type.
     */
    AttributeType type() default AttributeType.STRING;
}
