package com.atlassian.alternator.api;

import com.amazonaws.services.dynamodbv2.document.Item;

/**
 * Filter to be applied when writing an item to dynamodb
 */
@FunctionalInterface
public interface WriteItemFilter extends ItemFilter {

    /**
     * Filter the item being written to dynamodb.
     * @param item the item which is being written as a map of attribute names to attribute values.
     * @return A new item with any transformations applied.
     */
    Item writeFilter(Item item);

    /**
     * This filter runs first and after receives its result, so swapping them changes the output.
     */
    default WriteItemFilter andThen(WriteItemFilter after) {
        return (item) -> after.writeFilter(writeFilter(item));
    }
}
