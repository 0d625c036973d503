package com.atlassian.alternator.annotation;

/**
 * Used to specify that a global secondary index should appear as part of the indexes implemented on a particular
 * table that DynamoDB should create when the table is initially created. This index {@link #name} may be referenced
 * by later query operations.
 */
public @interface GlobalSecondaryIndex {
    /**
     * Used to specify the name of this global index. Queries which wish to query the index must use this name, with the
     * exception of the default global index, which can be queried without supplying a name parameter.
     *
     * @return the name of this specific global secondary index, for use in queries against the index.
     */
    String name();

    /**
     * Used to specify the hash key element that represents the hash key of this global secondary index. The hash key
     * name and type must be supplied along with the DynamoDB-communicated type string.
     *
     * @return the name and type of this index hash key.
     */
    HashKey hash();

    /**
     * Used to specify a range key for this global secondary index if the table uses a hash-range primary key. This
     * will allow range queries against the subset of the data with the same hash key value and range keys beginning
     * in the specified range.
     *
     * @return the range key name and data type, or the empty string for the name to indicate no hash range key
     * should be added to the global secondary index.
     */
    RangeKey range() default @RangeKey(name = "");

    /**
     * Used to specify attributes that will be projected into the data accessible through this global secondary index.
     *
     * @return the projection of values that will be accessible fro this global secondary index.
     */
    Projection projection();

    /**
     * Used to specify provisioned throughput for secondary global indexes that are non-intersecting with primary indexes
     * and have their own independent provisioning and scaling requirements. This provisioning will calculate the cost
     * per read on a specific secondary index. This is in contrast to the primary index whose provisioning decides the
     * throughput available for the entire table.
     *
     * @return a new provisioned throughput object describing the provisioning for a specific secondary index.
     */
    ProvisionedThroughput provisionedThroughput();
}
