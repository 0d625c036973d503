package com.atlassian.alternator.annotation;

/**
 * Used to specify the primary key element that represents a single or composite key. A hash key, or hash and range key,
 * name and their types must be supplied along with the DynamoDB-communicated type string. This information is
 * used for table creation if necessary.
 */
public @interface PrimaryKey {
    HashKey hash();
    /**
     * The default empty range name marks a hash-only key, as in GlobalSecondaryIndex.range().
     */
    RangeKey range() default @RangeKey(name = "");
}
