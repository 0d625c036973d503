package com.atlassian.alternator.api;

import com.amazonaws.services.dynamodbv2.document.Item;

/**
 * Filter to be applied when reading an item from dynamodb
 */
@FunctionalInterface
public interface ReadItemFilter extends ItemFilter {

    /**
     * Filter the item read from dynamodb.
     * @param item the item which has just been read as a map of attribute names to attribute values.
     * @return A new item with any transformations applied.
     */
    Item readFilter(Item item);

    /**
     * This filter runs first and after receives its result, so swapping them changes the output.
     */
    default ReadItemFilter andThen(ReadItemFilter after) {
        return (item) -> after.readFilter(readFilter(item));
    }
}
