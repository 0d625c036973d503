/*
 * Reads a table's primary key out of an SDK v1 document Item into a HashRange, using the key names
 * and types declared on the Table annotation. Conversion runs one way only, so to() always throws
 * UnsupportedOperationException.
 */
package com.atlassian.alternator.api;

import com.amazonaws.services.dynamodbv2.document.Item;
import com.atlassian.alternator.annotation.HashKey;
import com.atlassian.alternator.annotation.RangeKey;
import com.atlassian.alternator.annotation.Table;

/**
 * {@link HashRangeItemConverter} converts from an {@link Item} to a {@link HashRange}.
 */
public class HashRangeItemConverter implements ItemConverter<HashRange> {
    private final Table table;

    public HashRangeItemConverter(final Table table) {
        this.table = table;
    }

    @Override
    public Item to(HashRange object) {
        throw new UnsupportedOperationException("HashRange to Item conversion not supported");
    }

    @Override
    public HashRange from(Item item) {

        final HashKey hash = table.primaryKey().hash();
        final RangeKey range = table.primaryKey().range();
        final ImmutableHashRange.Builder builder =
                ImmutableHashRange.builder().withHashKey(getAttributeValue(item, hash.type(), hash.name()));

        // An empty range-key name means the table has only a hash key, so the range key is left as
        // an empty Optional.
        if (!range.name().isEmpty()) {
            builder.withRangeKey(getAttributeValue(item, range.type(), range.name()));
        }
        return builder.build();
    }

    private Object getAttributeValue(final Item item, final AttributeType attributeType, final String attributeName) {

        final Object value;

        // Only STRING, LONG, INTEGER, DOUBLE, BIG_INTEGER, FLOAT and BOOLEAN are read. BYTE, DATE
        // and BIG_DECIMAL keys throw IllegalArgumentException, so a table with a DATE range key
        // fails on every call to from().
        switch (attributeType) {
            case STRING:
                value = item.getString(attributeName);
                break;
            case LONG:
                value = item.getLong(attributeName);
                break;
            case INTEGER:
                value = item.getInt(attributeName);
                break;
            case DOUBLE:
                value = item.getDouble(attributeName);
                break;
            case BIG_INTEGER:
                value = item.getBigInteger(attributeName);
                break;
            case FLOAT:
                value = item.getFloat(attributeName);
                break;
            case BOOLEAN:
                // Booleans are read with getBOOL, the document Item accessor for the BOOL type.
                value = item.getBOOL(attributeName);
                break;
            default:
                throw new IllegalArgumentException("Attribute type not supported " + attributeType);
        }
        return value;
    }
}
