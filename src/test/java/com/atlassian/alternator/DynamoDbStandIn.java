package com.atlassian.alternator;

import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.client.builder.AwsClientBuilder;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDB;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClientBuilder;
import com.amazonaws.services.dynamodbv2.model.ResourceNotFoundException;
import com.atlassian.alternator.annotation.Table;
import com.atlassian.alternator.configuration.ImmutableLocalConfiguration;
import com.atlassian.alternator.util.TableUtil;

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
     * Builds the client with createTableIfNotExisting and waits until its table is ACTIVE: the
     * stand-in answers a new table's item calls only then, as DynamoDB does.
     */
    public static <T> T createdClient(final Class<T> clientInterface) {
        T client = Alternator.newInstance(clientInterface, configuration().withCreateTableIfNotExisting(true).build());
        awaitActive(TableUtil.getName(clientInterface.getAnnotation(Table.class)));
        return client;
    }

    /**
     * Waits until the table is ACTIVE; fails with ResourceNotFoundException when there is none.
     */
    public static void awaitActive(final String name) {
        while (!"ACTIVE".equals(CLIENT.describeTable(name).getTable().getTableStatus())) {
            pause();
        }
    }

    /**
     * Deletes the table once it is ACTIVE, and waits until it is gone.
     */
    public static void dropTable(final String name) {
        try {
            awaitActive(name);
            CLIENT.deleteTable(name);
            while (true) {
                CLIENT.describeTable(name);
                pause();
            }
        } catch (ResourceNotFoundException gone) {
            // deleted, or never there
        }
    }

    private static void pause() {
        try {
            Thread.sleep(10);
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
