package com.atlassian.alternator.api;

import com.amazonaws.services.dynamodbv2.model.BillingMode;

/**
 * Enum class that indicates the possible DynamoDB table capacity mode
 */
public enum CapacityMode {
    PROVISIONED {
        public BillingMode getBillingMode() {
            return BillingMode.PROVISIONED;
        }
    },
    /**
     * On-demand capacity maps to the PAY_PER_REQUEST billing mode.
     */
    ONDEMAND {
        public BillingMode getBillingMode() {
            return BillingMode.PAY_PER_REQUEST;
        }
    };

    /**
     * Each constant supplies its own SDK1 billing mode.
     */
    public abstract BillingMode getBillingMode();
}
