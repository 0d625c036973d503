/*
 * Item converter whose stored form is a DynamoDBItem, which is the form used on the SDK2 path.
 */
package com.atlassian.alternator.api;

import com.atlassian.alternator.model.DynamoDBItem;

public interface DynamoDBItemConverter<T> extends GenericItemConverter<T, DynamoDBItem> {}
