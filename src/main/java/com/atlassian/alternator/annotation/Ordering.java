package com.atlassian.alternator.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Used on a method parameter to specify the overriding secondary index ordering used for range queries.
 * By default, local secondary indexes will use their primary order. If an index requires reverse order, but
 * based on the primary index, and where ordering is irrelevant, this can be used.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Ordering {
    /**
     * ASCENDING maps to scanIndexForward true and DESCENDING to false. This is the flag DynamoDB
     * queries use to read range keys forward or in reverse.
     */
    enum Order {
        ASCENDING(true),
        DESCENDING(false);

        private final boolean scanIndexForward;

        Order(final boolean scanIndexForward) {
            this.scanIndexForward = scanIndexForward;
        }

        public boolean asScanIndexForward() {
            return scanIndexForward;
        }
    }
}
