/*
 * Configuration variant for a remote DynamoDB service. useLocalDynamoDb is fixed to false and
 * getLocalAddress throws UnsupportedOperationException. Its Builder overrides build() to return
 * RemoteConfiguration, so builder chains keep the concrete type.
 */
package com.atlassian.alternator.configuration;

import com.atlassian.alternator.api.Configuration;
import com.atlassian.pipelines.annotations.PipelinesImmutableStyle;

import java.net.URI;

import org.immutables.value.Value;

@Value.Immutable
@PipelinesImmutableStyle
public abstract class RemoteConfiguration extends Configuration {

    @Override
    public boolean useLocalDynamoDb() {
        return false;
    }

    @Override
    public URI getLocalAddress() {
        throw new UnsupportedOperationException("Get local address is not supported when using remote dynamodb.");
    }

    public abstract static class Builder extends Configuration.Builder {
        @Override
        public abstract RemoteConfiguration build();
    }
}
