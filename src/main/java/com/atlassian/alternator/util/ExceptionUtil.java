/*
 * Classifies throwables as specific DynamoDB errors whichever AWS SDK raised them: each check
 * matches the SDK v1 class or its SDK v2 counterpart. The checks use instanceof on the throwable
 * itself, so subclasses match, a wrapped cause is not inspected, and a null argument gives false.
 */
package com.atlassian.alternator.util;

import com.amazonaws.services.dynamodbv2.model.AmazonDynamoDBException;
import com.amazonaws.services.dynamodbv2.model.ConditionalCheckFailedException;
import com.amazonaws.services.dynamodbv2.model.ItemCollectionSizeLimitExceededException;
import com.amazonaws.services.dynamodbv2.model.ResourceInUseException;
import com.amazonaws.services.dynamodbv2.model.ResourceNotFoundException;

import software.amazon.awssdk.services.dynamodb.model.DynamoDbException;

public final class ExceptionUtil {
    private ExceptionUtil() {
    }

    public static boolean isConditionalCheckFailedException(Throwable ex) {
        return ex instanceof ConditionalCheckFailedException
                || ex instanceof software.amazon.awssdk.services.dynamodb.model.ConditionalCheckFailedException;
    }

    /**
     * Matches the base DynamoDB exception of either SDK, so it is also true for the more specific
     * errors tested by the other methods here, such as a conditional check failure.
     */
    public static boolean isAmazonDynamoDbException(Throwable ex) {
        return ex instanceof AmazonDynamoDBException
                || ex instanceof DynamoDbException;
    }

    public static boolean isItemCollectionSizeLimitExceededException(Throwable ex) {
        return ex instanceof ItemCollectionSizeLimitExceededException
                || ex instanceof software.amazon.awssdk.services.dynamodb.model.ItemCollectionSizeLimitExceededException;
    }

    public static boolean isResourceNotFoundException(Throwable ex) {
        return ex instanceof ResourceNotFoundException
                || ex instanceof software.amazon.awssdk.services.dynamodb.model.ResourceNotFoundException;
    }

    public static boolean isResourceInUseException(Throwable ex) {
        return ex instanceof ResourceInUseException
                || ex instanceof software.amazon.awssdk.services.dynamodb.model.ResourceInUseException;
    }
}
