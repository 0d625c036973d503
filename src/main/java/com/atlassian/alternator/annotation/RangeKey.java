package com.atlassian.alternator.annotation;

import com.atlassian.alternator.api.AttributeType;

/**
 * Used by the {@link GlobalSecondaryIndex} and {@link PrimaryKey} types to specify that a range key attribute used in
 * either a secondary or primary schema index and has a given name, and occupies a defined range in the attribute values
 */
public @interface RangeKey {
    /**
     * Defines the name of the attribute representing the range key.
     *
     * @return the name of the attribute that represents the range key
     */
    String name();

    /**
     * Defines the DynamoDB type for this key attribute.
     *
     * @return the DynamoDB type for this attribute.
     */
    AttributeType type() default AttributeType.STRING;
}
