/*
 * Holds one handle for each DynamoDB access style the library uses: the SDK v1 document API, an
 * SDK v2 enhanced table of documents, and the SDK v2 low-level client. The constructor stores them
 * and the getters return the same instances.
 */
package com.atlassian.alternator.model;

import com.amazonaws.services.dynamodbv2.document.DynamoDB;

import software.amazon.awssdk.enhanced.dynamodb.DynamoDbTable;
import software.amazon.awssdk.enhanced.dynamodb.document.EnhancedDocument;
import software.amazon.awssdk.services.dynamodb.DynamoDbClient;

public class DynamoDBClient {

    private final DynamoDB dynamoDb;
    private final DynamoDbClient dynamoDBSdk2Client;
    private final DynamoDbTable<EnhancedDocument> dynamoDbTable;

    /**
     * The argument order is the v1 handle, then the enhanced table, then the v2 client. The two v2
     * parameters have different types, so swapping them does not compile.
     */
    public DynamoDBClient(final DynamoDB dynamoDb,
                          final DynamoDbTable<EnhancedDocument> dynamoDbTable,
                          final DynamoDbClient dynamoDBSdk2Client
    ) {
        this.dynamoDb = dynamoDb;
        this.dynamoDbTable = dynamoDbTable;
        this.dynamoDBSdk2Client = dynamoDBSdk2Client;
    }

    public DynamoDB getSdk1DynamoDB() {
        return dynamoDb;
    }

    public DynamoDbTable<EnhancedDocument> getSdk2DynamoDBTable() {
        return dynamoDbTable;
    }

    public DynamoDbClient getSdk2DynamoDBClient() {
        return dynamoDBSdk2Client;
    }
}
