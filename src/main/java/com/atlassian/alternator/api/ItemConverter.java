/*
 * Narrows GenericItemConverter to convert values of type T to and from the DynamoDB document Item,
 * adding no members.
 */
package com.atlassian.alternator.api;

import com.amazonaws.services.dynamodbv2.document.Item;

public interface ItemConverter<T> extends GenericItemConverter<T, Item> {

}
