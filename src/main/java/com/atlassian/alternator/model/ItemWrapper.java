package com.atlassian.alternator.model;

import com.amazonaws.services.dynamodbv2.document.Item;

import java.util.Optional;

/**
 * This is an interim class that exists so we can migrate methods or parts of methods from SDK1 to SDK2 without having
 * to migrate them all at once.
 */
public class ItemWrapper {
    /**
     * Exactly one of the two optionals is present; each constructor fills one and empties the
     * other.
     */
    private final Optional<DynamoDBItem> sdk2Item;
    private final Optional<Item> sdk1Item;

    public ItemWrapper(DynamoDBItem sdk2Item) {
        this.sdk2Item = Optional.of(sdk2Item);
        this.sdk1Item = Optional.empty();
    }

    public ItemWrapper(Item sdk1Item) {
        this.sdk1Item = Optional.of(sdk1Item);
        this.sdk2Item = Optional.empty();
    }

    /**
     * The SDK2 path converts the whole document to a map on every call.
     */
    public Object getAttribute(String attributeName) {
        if(sdk1Item.isPresent()) {
            return sdk1Item.get().get(attributeName);
        } else {
            return sdk2Item.get()
                .getDocument().toMap()
                .get(attributeName);
        }
    }
}
