/*
 * Supplies a DynamoDBItemConverter for values of type T.
 */
package com.atlassian.alternator.api;

public interface DynamoDBItemConverterFactory<T> {
    DynamoDBItemConverter<T> get();
}
