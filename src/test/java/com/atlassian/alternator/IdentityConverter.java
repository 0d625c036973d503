package com.atlassian.alternator;

import com.amazonaws.services.dynamodbv2.document.Item;
import com.atlassian.alternator.api.ItemConverter;

/**
 * Lets the tests read and write plain SDK v1 items.
 */
public class IdentityConverter implements ItemConverter<Item> {
    @Override
    public Item to(Item object) {
        return object;
    }

    @Override
    public Item from(Item item) {
        return item;
    }
}
