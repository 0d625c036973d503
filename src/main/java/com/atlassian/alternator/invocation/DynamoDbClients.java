/*
 * Builds the DynamoDB clients used by the invocation handler: an SDK v1 AmazonDynamoDB, an SDK v2
 * DynamoDbClient and an enhanced client wrapping the latter. Both low-level builders read the same
 * Configuration in the same order. They apply optional static credentials, then either the local
 * endpoint or the configured region, then an optional connection cap, and finally optional Brave
 * tracing. Only the v2 client can also publish request metrics to a Micrometer registry.
 */
package com.atlassian.alternator.invocation;

import brave.Tracing;
import brave.http.HttpTracing;
import brave.instrumentation.aws.AwsClientTracing;
import brave.instrumentation.awsv2.AwsSdkTracing;

import com.amazonaws.PredefinedClientConfigurations;
import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.client.builder.AwsClientBuilder;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDB;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClientBuilder;
import com.atlassian.alternator.api.Configuration;
import com.atlassian.pipelines.aws.metrics.AwsSdkMetricPublisher;

import io.micrometer.core.instrument.MeterRegistry;

import java.net.URI;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import software.amazon.awssdk.auth.credentials.StaticCredentialsProvider;
import software.amazon.awssdk.enhanced.dynamodb.DynamoDbEnhancedClient;
import software.amazon.awssdk.http.apache.ApacheHttpClient;
import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.services.dynamodb.DynamoDbClient;
import software.amazon.awssdk.services.dynamodb.DynamoDbClientBuilder;

/**
 * Collection of several utilities for creating DynamoDB clients that use
 * Aws SDK v1 and v2.
 */
@SuppressWarnings("WeakerAccess")
final class DynamoDbClients {

    private static final Logger logger = LoggerFactory.getLogger(DynamoDbClients.class);

    private DynamoDbClients() {
    }

    /**
     * Without credentials in the configuration, the builder keeps the SDK's default credentials
     * provider chain.
     */
    public static AmazonDynamoDB createDynamoDbClient(Configuration configuration) {
        AmazonDynamoDBClientBuilder clientBuilder = AmazonDynamoDBClientBuilder.standard();

        configuration
                .getAwsCredentials()
                .map(AWSStaticCredentialsProvider::new)
                .ifPresent(clientBuilder::withCredentials);

        // Endpoint configuration and region are set exclusively, since the v1 builder fails at
        // build when both are present.
        if (configuration.useLocalDynamoDb()) {
            clientBuilder.withEndpointConfiguration(getLocalDevEndpointConfiguration(configuration));

        } else {
            clientBuilder.withRegion(configuration.getRegion());
        } 

        // A cap replaces the builder's client configuration with DynamoDB's predefined defaults
        // plus that cap. With no cap, the builder's own defaults stay in place.
        configuration.getMaxConnections().ifPresent(maxConnections ->
                clientBuilder.withClientConfiguration(PredefinedClientConfigurations.dynamoDefault()
                        .withMaxConnections(maxConnections)));

        // With tracing, AwsClientTracing builds the client from this builder so that its requests
        // are traced; otherwise the plain builder builds it.
        if (configuration.getTracing().isDefined()) {
            logger.info("Creating Dynamo client with zipkin tracing enabled");
            return AwsClientTracing.create(HttpTracing.create(configuration.getTracing().get())).build(clientBuilder);
        } else {
            return clientBuilder.build();
        }

    }

    public static DynamoDbClient createDynamoDBSdk2Client(Configuration configuration, Optional<MeterRegistry> meterRegistry) {

        DynamoDbClientBuilder clientBuilder = DynamoDbClient.builder();

        // Metrics are published under the service name dynamodb only when a registry is given.
        // newInstance passes none, so its client publishes no metrics.
        meterRegistry.ifPresent(registry -> clientBuilder.overrideConfiguration(conf ->
                conf.addMetricPublisher(new AwsSdkMetricPublisher(registry, "dynamodb"))));

        configuration
                .getAwsSdk2Credentials()
                .map(StaticCredentialsProvider::create)
                .ifPresent(clientBuilder::credentialsProvider);

        // Local mode points at the same address as the v1 client and fixes the region to
        // us-west-2, the same region the v1 endpoint configuration uses.
        if (configuration.useLocalDynamoDb()) {
            clientBuilder.endpointOverride(URI.create(getLocalDevEndpointConfiguration(configuration).getServiceEndpoint()));
            clientBuilder.region(Region.US_WEST_2);

        } else {
            clientBuilder.region(configuration.getRegionSdk2());
        }

        // The connection cap is applied through an Apache HTTP client builder set on this client
        // builder.
        configuration.getMaxConnections().ifPresent(maxConnections ->
                clientBuilder.httpClientBuilder(ApacheHttpClient.builder().maxConnections(maxConnections)));

        if (configuration.getTracing().isDefined()) {
            logger.info("Creating Dynamo enhanced client with zipkin tracing enabled");

            HttpTracing httpTracing = HttpTracing.create(configuration.getTracing().get());
            AwsSdkTracing awsSdkTracing = AwsSdkTracing.create(httpTracing);

            // Adds the tracing interceptor to every request this client makes, keeping the metric
            // publisher already set on the override configuration.
            clientBuilder.overrideConfiguration(clientBuilder.overrideConfiguration().toBuilder()
                    .addExecutionInterceptor(awsSdkTracing.executionInterceptor()).build());

        }

        return clientBuilder.build();
    }

    /**
     * The enhanced client adds no configuration of its own. It reuses the given client's
     * credentials, endpoint, metrics and tracing.
     */
    public static DynamoDbEnhancedClient createDynamoDbEnhancedClient(final DynamoDbClient dynamoDbClient) {
        return DynamoDbEnhancedClient.builder()
                .dynamoDbClient(dynamoDbClient)
                        .build();
    }

    /**
     * Uses the local address's toString as the service endpoint with signing region us-west-2. The
     * v2 client reuses only the endpoint string.
     */
    private static AwsClientBuilder.EndpointConfiguration getLocalDevEndpointConfiguration(Configuration configuration) {
        return new AwsClientBuilder.EndpointConfiguration(configuration.getLocalAddress().toString(), "us-west-2");
    }
}
