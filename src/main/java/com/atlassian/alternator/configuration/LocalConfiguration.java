/*
 * Configuration variant for a local DynamoDB endpoint. useLocalDynamoDb is fixed to true, and both
 * region getters, SDK 1 and SDK 2, throw UnsupportedOperationException instead of returning a
 * region. The Builder narrows build() so that callers get a LocalConfiguration back.
 */
package com.atlassian.alternator.configuration;

import com.amazonaws.regions.Regions;
import com.atlassian.alternator.api.Configuration;
import com.atlassian.pipelines.annotations.PipelinesImmutableStyle;

import org.immutables.value.Value;

import software.amazon.awssdk.regions.Region;

@Value.Immutable
@PipelinesImmutableStyle
public abstract class LocalConfiguration extends Configuration {

    @Override
    public boolean useLocalDynamoDb() {
        return true;
    }

    @Override
    public Regions getRegion() {
        throw new UnsupportedOperationException("Get region is not supported using local dynamodb.");
    }

    @Override
    public Region getRegionSdk2() {
        throw new UnsupportedOperationException("Get region sdk2 is not supported using local dynamodb.");
    }

    public abstract static class Builder extends Configuration.Builder {
        @Override
        public abstract LocalConfiguration build();
    }
}
