package com.atlassian.alternator.annotation;

/**
 * Used to specify that a local secondary index should appear as part of the indexes implemented on a particular
 * table that DynamoDB should create when the table is initially created. This index {@link #name} may be referenced
 * by later query operations, allowing up to a maximum of five local index sets.
 */
public @interface LocalSecondaryIndex {
    /**
     * Used to specify the name of this local index. Queries which wish to query the index must use this name, with the
     * exception of the default local index, which can be queried without supplying a name parameter.
     *
     * @return the name of this specific secondary index, for use in queries against the index.
     */
    String name();

    /**
     * Used to specify the range key that is to be represented by this local secondary range index. Note that the
     * current implementation of DynamoDB limits the maximum number of secondary indexes to five, otherwise an exception
     * will be thrown at table creation or schema migration time.
     *
     * @return the range attribute for this local secondary index.
     */
    RangeKey range();

    /**
     * Used to specify attributes that will be projected into the data accessible through this local secondary index.
     *
     * @return the projection of values that will be accessible fro this local secondary index.
     */
    Projection projection();
}
