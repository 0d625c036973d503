package com.atlassian.alternator.model;

/**
 * Which item data a table's stream records carry. Each constant matches the DynamoDB stream view
 * type of the same name.
 */
public enum DynamoDbStreamViewType {
    /**
     * The entire item, as it appears after it was modified, is written to the stream.
     */
    NEW_IMAGE,
    /**
     * The entire item, as it appeared before it was modified, is written to the stream.
     */
    OLD_IMAGE,
    /**
     * Both the new and the old images of the items are written to the stream.
     */
    NEW_AND_OLD_IMAGES,
    /**
     * Only the key attributes of the modified item are written to the stream.
     */
    KEYS_ONLY
}
