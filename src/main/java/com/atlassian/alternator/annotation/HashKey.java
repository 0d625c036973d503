package com.atlassian.alternator.annotation;

import com.atlassian.alternator.api.AttributeType;

/**
 * Used to specify the hash key element that represents either a single or composite key. A hash key name and its
 * type must be supplied along with the string of the DynamoDB-communicated type. This information is used for
 * table creation if necessary.
 */
public @interface HashKey {
    /**
     * Defines the name of the attribute representing the hash key.
     *
     * @return the name of the attribute that represents the hash key
     */
    String name();

    /**
     * Defines the DynamoDB type of the key.
     *
     * @return the type for this key attribute.
     */
    AttributeType type() default AttributeType.STRING;
}
