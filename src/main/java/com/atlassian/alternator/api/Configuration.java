package com.atlassian.alternator.api;

import brave.Tracing;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.regions.Regions;
import com.atlassian.alternator.resilience.ResilienceStrategy;

import io.reactivex.Scheduler;
import io.vavr.control.Option;

import java.net.URI;
import java.util.List;
import java.util.Optional;

import org.immutables.value.Value;

import software.amazon.awssdk.auth.credentials.AwsCredentials;
import software.amazon.awssdk.regions.Region;

/**
 * Settings for the DynamoDB client; each Value.Default method gives the value used when the
 * builder leaves that setting unset.
 */
public abstract class Configuration {

    public abstract Optional<AWSCredentials> getAwsCredentials();

    public abstract Optional<AwsCredentials> getAwsSdk2Credentials();

    /**
     * Set the maximum number of concurrent connections to DynamoDB service.
     */
    public abstract Optional<Integer> getMaxConnections();

    /**
     * Off unless set, so tables are neither validated nor created by default.
     */
    @Value.Default
    public boolean validateTable() {
        return false;
    }

    @Value.Default
    public boolean createTableIfNotExisting() {
        return false;
    }

    /**
     * Read and write filters are kept in separate lists; register sorts an ItemFilter into them.
     */
    public abstract List<ReadItemFilter> getReadItemFilters();

    /**
     * The SDK1 update path chains these in list order before writing an item.
     */
    public abstract List<WriteItemFilter> getWriteItemFilters();

    public abstract Optional<Scheduler> getScheduler();

    /**
     * set to {@code true} to use a local instance of DynamoDB instead of using DynamoDB web service
     * @see #getLocalAddress()
     * @see #getRegion()
     * @return true if using a local instance of DynamoDB is preferred
     */
    public abstract boolean useLocalDynamoDb();

    /**
     * set the address of the local DynamoDB instance to connect to, only valid when {@link #useLocalDynamoDb()} returns
     * {@code true}
     * @return URI of the address of a local DynamoDB instance to use
     */
    public abstract URI getLocalAddress();

    /**
     * {@link Regions} indicates which AWS region to use in order to find the DynamoDB tables required by the application
     * @return the region to use
     */
    public abstract Regions getRegion();

    /**
     * {@link Region} indicates which AWS region to use in order to find the DynamoDB tables required by the application
     * @return the region to use
     */
    public abstract Region getRegionSdk2();

    public abstract Option<Tracing> getTracing();

    public abstract Option<ResilienceStrategy> getResilienceStrategy();

    /**
     * False unless set explicitly.
     */
    @Value.Default
    public boolean isForbiddenOnNonBlockingThread() {
        return false;
    }

    public abstract static class Builder {

        public abstract Builder addReadItemFilter(ReadItemFilter readItemFilter);

        public abstract Builder addWriteItemFilter(WriteItemFilter writeItemFilter);

        public abstract Builder withScheduler(Scheduler scheduler);

        public abstract Builder withMaxConnections(int maxConnections);

        public abstract Builder withTracing(Tracing tracing);

        public abstract Builder withForbiddenOnNonBlockingThread(boolean forbiddenOnNonBlockingThread);

        public abstract Builder withResilienceStrategy(ResilienceStrategy resilienceStrategy);

        /**
         * A filter implementing both interfaces is added to both lists; one implementing neither
         * is ignored without error.
         */
        public Builder register(ItemFilter itemFilter) {
            if (itemFilter instanceof ReadItemFilter) {
                this.addReadItemFilter((ReadItemFilter) itemFilter);
            }
            if (itemFilter instanceof WriteItemFilter) {
                this.addWriteItemFilter((WriteItemFilter) itemFilter);
            }
            return this;
        }

        public abstract Configuration build();
    }
}
