/*
 * Builds an SDK v1 CreateTableRequest from a Table annotation and sends it through the document
 * API. create gathers attribute definitions for every key used by the table and its indices, the
 * primary key schema and the billing mode. It then adds throughput, a stream and index definitions
 * only when the annotation asks for them. Each helper turns one part of the annotation into its
 * SDK model, and a table that already exists surfaces as AlternatorException.
 */
package com.atlassian.alternator.util;

import com.amazonaws.services.dynamodbv2.document.DynamoDB;
import com.amazonaws.services.dynamodbv2.model.AttributeDefinition;
import com.amazonaws.services.dynamodbv2.model.CreateTableRequest;
import com.amazonaws.services.dynamodbv2.model.KeySchemaElement;
import com.amazonaws.services.dynamodbv2.model.KeyType;
import com.amazonaws.services.dynamodbv2.model.Projection;
import com.amazonaws.services.dynamodbv2.model.ProvisionedThroughput;
import com.amazonaws.services.dynamodbv2.model.ResourceInUseException;
import com.amazonaws.services.dynamodbv2.model.StreamSpecification;
import com.amazonaws.services.dynamodbv2.model.StreamViewType;
import com.atlassian.alternator.annotation.PrimaryKey;
import com.atlassian.alternator.api.CapacityMode;
import com.atlassian.alternator.exception.AlternatorException;
import com.atlassian.alternator.model.DynamoDbStreamViewType;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public final class TableCreator {
    private TableCreator() {
    }

    /**
     * Sends a single create call; the returned Table is discarded and nothing here waits for the
     * table to become active.
     */
    public static void create(com.atlassian.alternator.annotation.Table table, DynamoDB dynamoDb) {
        // Only key attributes of the table and its indices are defined, as DynamoDB requires for a
        // create request.
        CreateTableRequest createTableRequest = new CreateTableRequest()
                .withTableName(TableUtil.getName(table))
                .withAttributeDefinitions(getAttributes(table.primaryKey(),
                        Arrays.asList(table.localSecondaryIndices()),
                        Arrays.asList(table.globalSecondaryIndices())))
                .withKeySchema(getPrimaryKey(table.primaryKey()))
                .withBillingMode(table.capacityMode().getBillingMode());

        // Throughput values from the annotation are sent only in provisioned mode; in any other
        // mode they are left off the request.
        if (table.capacityMode().equals(CapacityMode.PROVISIONED)) {
            createTableRequest.withProvisionedThroughput(new ProvisionedThroughput()
                    .withReadCapacityUnits(table.provisionedThroughput().readCapacityUnits())
                    .withWriteCapacityUnits(table.provisionedThroughput().writeCapacityUnits()));
        }

        // When the annotation turns streams on, the stream is enabled with the view type resolved
        // by getStreamViewType; otherwise no stream specification is set.
        if (table.streamEnabled()) {
            createTableRequest.withStreamSpecification(new StreamSpecification()
                    .withStreamEnabled(true)
                    .withStreamViewType(getStreamViewType(table)));
        }

        // Index lists are attached only when the annotation declares at least one index, so a
        // table without indices has none set on the request.
        if (table.localSecondaryIndices().length > 0) {
            createTableRequest.withLocalSecondaryIndexes(getLocalSecondaryIndices(table.primaryKey(),
                    Arrays.asList(table.localSecondaryIndices())));
        }

        if (table.globalSecondaryIndices().length > 0) {
            createTableRequest.withGlobalSecondaryIndexes(getGlobalSecondaryIndices(table.capacityMode(),
                    Arrays.asList(table.globalSecondaryIndices())));
        }

        // ResourceInUseException from the create call is rethrown as AlternatorException with the
        // original as its cause; other SDK errors propagate unchanged.
        try {
            dynamoDb.createTable(createTableRequest);
        } catch (ResourceInUseException ex) {
            throw new AlternatorException("Table already exists.", ex);
        }
    }

    /**
     * Resolves the view type from two annotation attributes, treating NEW_AND_OLD_IMAGES as not
     * chosen: streamViewTypeV2 wins if it differs from that, then streamViewType, else
     * NEW_AND_OLD_IMAGES. For example, V2 KEYS_ONLY with streamViewType NEW_IMAGE gives KEYS_ONLY,
     * while V2 NEW_AND_OLD_IMAGES with streamViewType NEW_IMAGE gives NEW_IMAGE.
     */
    private static StreamViewType getStreamViewType(com.atlassian.alternator.annotation.Table table) {
        StreamViewType streamViewType;
        if (table.streamViewTypeV2() != DynamoDbStreamViewType.NEW_AND_OLD_IMAGES) {
            // The V2 constant is mapped through its toString onto the SDK v1 enum, and
            // StreamViewType.fromValue throws IllegalArgumentException for a string with no v1
            // match.
            streamViewType = StreamViewType.fromValue(table.streamViewTypeV2().toString());
        } else if (table.streamViewType() != StreamViewType.NEW_AND_OLD_IMAGES) {
            streamViewType = table.streamViewType();
        } else {
            streamViewType = StreamViewType.NEW_AND_OLD_IMAGES;
        }

        return streamViewType;
    }

    /**
     * Collects one definition per distinct attribute name across the primary key, the local index
     * sort keys and the global index keys. The first definition seen for a name is kept, so a
     * later index that reuses the name with another type does not replace it. For example, hash id
     * plus a global index on id with sort key ts gives two definitions, id and ts.
     */
    private static List<AttributeDefinition> getAttributes(PrimaryKey primaryKey,
                                                           List<com.atlassian.alternator.annotation.LocalSecondaryIndex> localSecondaryIndices,
                                                           List<com.atlassian.alternator.annotation.GlobalSecondaryIndex> globalSecondaryIndices) {
        // Keyed by name to drop duplicates; because this is a HashMap, the order of the returned
        // list does not follow declaration order.
        Map<String, AttributeDefinition> attributes = new HashMap<>();
        attributes.put(primaryKey.hash().name(),
                new AttributeDefinition()
                        .withAttributeName(primaryKey.hash().name())
                        .withAttributeType(primaryKey.hash()
                                .type()
                                .asScalarAttributeType()));

        // An empty range name means the primary key has no sort key, so nothing is added for it.
        if (!primaryKey.range().name().isEmpty() && !attributes.containsKey(primaryKey.range().name())) {
            attributes.put(primaryKey.range().name(),
                    new AttributeDefinition()
                            .withAttributeName(primaryKey.range().name())
                            .withAttributeType(primaryKey.range()
                                    .type()
                                    .asScalarAttributeType()));
        }

        // Local indices share the table's partition key, so only their sort key is added.
        for (com.atlassian.alternator.annotation.LocalSecondaryIndex localSecondaryIndex : localSecondaryIndices) {
            if (!attributes.containsKey(localSecondaryIndex.range().name())) {
                attributes.put(localSecondaryIndex.range().name(), new AttributeDefinition()
                        .withAttributeName(localSecondaryIndex.range().name())
                        .withAttributeType(localSecondaryIndex.range()
                                .type()
                                .asScalarAttributeType()));
            }
        }

        for (com.atlassian.alternator.annotation.GlobalSecondaryIndex globalSecondaryIndex : globalSecondaryIndices) {
            if (!attributes.containsKey(globalSecondaryIndex.hash().name())) {
                attributes.put(globalSecondaryIndex.hash().name(), new AttributeDefinition()
                        .withAttributeName(globalSecondaryIndex.hash().name())
                        .withAttributeType(globalSecondaryIndex.hash()
                                .type()
                                .asScalarAttributeType()));
            }
            // A global index may leave out its sort key by keeping the range name empty.
            if (!globalSecondaryIndex.range().name().isEmpty()) {
                if (!attributes.containsKey(globalSecondaryIndex.range().name())) {
                    attributes.put(globalSecondaryIndex.range().name(), new AttributeDefinition()
                            .withAttributeName(globalSecondaryIndex.range().name())
                            .withAttributeType(globalSecondaryIndex.range()
                                    .type()
                                    .asScalarAttributeType()));
                }
            }
        }

        // Only the values are returned; the names served only to remove duplicates.
        return attributes.entrySet().stream().map(Map.Entry::getValue).collect(Collectors.toList());
    }

    /**
     * Puts the HASH element first and then the RANGE element when a range name is given, the order
     * DynamoDB expects in a key schema.
     */
    private static List<KeySchemaElement> getPrimaryKey(PrimaryKey primaryKey) {
        List<KeySchemaElement> primaryKeySchemaElements = new ArrayList<>();
        primaryKeySchemaElements.add(new KeySchemaElement()
                .withKeyType(KeyType.HASH)
                .withAttributeName(primaryKey.hash().name()));

        if (!primaryKey.range().name().isEmpty()) {
            primaryKeySchemaElements.add(new KeySchemaElement()
                    .withKeyType(KeyType.RANGE)
                    .withAttributeName(primaryKey.range().name()));
        }

        return primaryKeySchemaElements;
    }

    /**
     * Each local index gets the table's hash key, its own range key as sort key, and its
     * projection.
     */
    private static List<com.amazonaws.services.dynamodbv2.model.LocalSecondaryIndex> getLocalSecondaryIndices(
            PrimaryKey primaryKey, List<com.atlassian.alternator.annotation.LocalSecondaryIndex> localSecondaryIndices) {
        return localSecondaryIndices.stream()
                .map((localSecondaryIndex) -> {
                    Projection projection = getProjection(localSecondaryIndex.projection());

                    return new com.amazonaws.services.dynamodbv2.model.LocalSecondaryIndex()
                            .withIndexName(localSecondaryIndex.name())
                            .withKeySchema(
                                    new KeySchemaElement()
                                            .withKeyType(KeyType.HASH)
                                            .withAttributeName(primaryKey.hash().name()),
                                    new KeySchemaElement()
                                            .withKeyType(KeyType.RANGE)
                                            .withAttributeName(localSecondaryIndex.range().name()))
                            .withProjection(projection);
                })
                .collect(Collectors.toList());
    }

    /**
     * Maps each global index annotation to its SDK model, with its own name, the key schema from
     * getKeySchemaElements and its projection.
     */
    private static List<com.amazonaws.services.dynamodbv2.model.GlobalSecondaryIndex> getGlobalSecondaryIndices(
            CapacityMode capacityMode, List<com.atlassian.alternator.annotation.GlobalSecondaryIndex> globalSecondaryIndices) {
        // A global index carries the throughput from its annotation only in provisioned mode, as
        // the table does, because DynamoDB rejects index throughput in on-demand billing mode.
        return globalSecondaryIndices.stream()
                .map((globalSecondaryIndex) -> {
                    Projection projection = getProjection(globalSecondaryIndex.projection());
                    List<KeySchemaElement> keySchemaElements = getKeySchemaElements(globalSecondaryIndex);

                    return new com.amazonaws.services.dynamodbv2.model.GlobalSecondaryIndex()
                            .withIndexName(globalSecondaryIndex.name())
                            .withKeySchema(keySchemaElements)
                            .withProjection(projection)
                            .withProvisionedThroughput(capacityMode != CapacityMode.PROVISIONED ? null : new ProvisionedThroughput()
                                    .withReadCapacityUnits(globalSecondaryIndex
                                            .provisionedThroughput()
                                            .readCapacityUnits())
                                    .withWriteCapacityUnits(globalSecondaryIndex
                                            .provisionedThroughput()
                                            .writeCapacityUnits()));
                })
                .collect(Collectors.toList());
    }

    /**
     * Non-key attribute names are copied only for INCLUDE projections; for other types they are
     * not sent, even if the annotation lists some.
     */
    private static Projection getProjection(com.atlassian.alternator.annotation.Projection projection) {
        Projection p = new Projection();
        p.withProjectionType(projection.type().asDynamoDbProjectionType());
        if (projection.type() == com.atlassian.alternator.annotation.Projection.Type.INCLUDE) {
            p.withNonKeyAttributes(projection.attributes());
        }
        return p;
    }

    /**
     * Returns an immutable list with the HASH element, then a RANGE element when the index names a
     * range key; for example, hash user and range created give [HASH user, RANGE created].
     */
    private static List<KeySchemaElement> getKeySchemaElements(
            com.atlassian.alternator.annotation.GlobalSecondaryIndex globalSecondaryIndex
    ) {
        final ImmutableList.Builder<KeySchemaElement> builder = ImmutableList.<KeySchemaElement>builder()
                .add(new KeySchemaElement()
                        .withKeyType(KeyType.HASH)
                        .withAttributeName(globalSecondaryIndex.hash().name()));
        if (!globalSecondaryIndex.range().name().isEmpty()) {
            builder.add(new KeySchemaElement()
                    .withKeyType(KeyType.RANGE)
                    .withAttributeName(globalSecondaryIndex.range().name()));
        }
        return builder.build();
    }
}
