package com.atlassian.alternator;

import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.client.builder.AwsClientBuilder;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDB;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClientBuilder;
import com.amazonaws.services.dynamodbv2.model.ResourceNotFoundException;
import com.atlassian.alternator.configuration.ImmutableLocalConfiguration;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

import software.amazon.awssdk.auth.credentials.AwsBasicCredentials;

/**
 * The DynamoDB stand-in the build starts for the tests; its endpoint comes from the
 * alternator.test.endpoint setting.
 */
public final class DynamoDbStandIn {
    public static final URI ENDPOINT = URI.create(System.getProperty("alternator.test.endpoint", "http://127.0.0.1:4567"));
    public static final AmazonDynamoDB CLIENT;

    static {
        awaitStandIn();
        CLIENT = clientBuilder().build();
    }

    private DynamoDbStandIn() {
    }

    public static AmazonDynamoDBClientBuilder clientBuilder() {
        return AmazonDynamoDBClientBuilder.standard()
                .withCredentials(new AWSStaticCredentialsProvider(new BasicAWSCredentials("dummy", "dummy")))
                .withEndpointConfiguration(new AwsClientBuilder.EndpointConfiguration(ENDPOINT.toString(), "us-west-2"));
    }

    public static ImmutableLocalConfiguration.Builder configuration() {
        return ImmutableLocalConfiguration.builder()
                .withLocalAddress(ENDPOINT)
                .withAwsCredentials(new BasicAWSCredentials("dummy", "dummy"))
                .withAwsSdk2Credentials(AwsBasicCredentials.create("dummy", "dummy"));
    }

    /**
     * Deletes the table and waits until it is gone.
     */
    public static void dropTable(final String name) {
        try {
            CLIENT.deleteTable(name);
            while (true) {
                CLIENT.describeTable(name);
                Thread.sleep(10);
            }
        } catch (ResourceNotFoundException gone) {
            // deleted, or never there
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }

    private static void awaitStandIn() {
        for (int attempt = 0; attempt < 300; attempt++) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(ENDPOINT.getHost(), ENDPOINT.getPort()), 100);
                return;
            } catch (IOException notYet) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }
}
