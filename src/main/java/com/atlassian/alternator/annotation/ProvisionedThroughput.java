package com.atlassian.alternator.annotation;

/**
 * Optional embedded annotation used to specify the provisioned throughput used by the tables used in a client.
 * This annotation is only consulted if the education can be used to create or update the table's schema if necessary.
 * The throughput is the number of allowed requests per second accounted at 1KB/sec. Spikes in capacity will be
 * backfilled temporarily, but if capacity levels are sustained, throttling can be expected.
 */
public @interface ProvisionedThroughput {
    /**
     * The allowable read capacity unit number of requests per second for a specified table. A missing value is interpreted
     * as a value of zero. The read capacity units are calculated as maxRequestSize/4 reads per second. Request sizes
     * larger than 4Kb will consume multiple read capacity units.
     *
     * @return the provisioned read throughput for this table
     */
    long readCapacityUnits();

    /**
     * The allowable write capacity unit number of requests per second for a specified table. The write capacity units
     * are calculated as maxRequestSize reads per second. This provisioned limit specifies the maximum allowable size
     * of a write request to the table.
     *
     * @return the provisioned write throughput for this table
     */
    long writeCapacityUnits();
}
