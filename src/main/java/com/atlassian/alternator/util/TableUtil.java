/*
 * Resolves a table's name from its annotation and builds an SDK v2 enhanced-client table of
 * EnhancedDocument items whose schema mirrors the annotated keys and indices. TableCreator also
 * calls getName, so the created table and this client table resolve their names the same way.
 */
package com.atlassian.alternator.util;

import com.atlassian.alternator.annotation.Table;
import com.atlassian.alternator.exception.AlternatorException;

import java.util.Arrays;
import java.util.function.Supplier;

import software.amazon.awssdk.enhanced.dynamodb.DynamoDbEnhancedClient;
import software.amazon.awssdk.enhanced.dynamodb.DynamoDbTable;
import software.amazon.awssdk.enhanced.dynamodb.TableMetadata;
import software.amazon.awssdk.enhanced.dynamodb.document.DocumentTableSchema;
import software.amazon.awssdk.enhanced.dynamodb.document.EnhancedDocument;

public final class TableUtil {
    private TableUtil() {
    }

    /**
     * Supplier.class acts as the marker for no supplier, in which case name() is used; otherwise a
     * new supplier is created through its no-argument constructor on each call, and its result is
     * cast to String.
     */
    public static String getName(Table table) {
        try {
            return table.nameSupplier() != Supplier.class
                    ? (String) table.nameSupplier().newInstance().get()
                    : table.name();
        } catch (ReflectiveOperationException ex) {
            // Reflection failures, such as a supplier class without an accessible no-argument
            // constructor, become AlternatorException.
            throw new AlternatorException("Could not instantiate name provider.");
        }
    }

    /**
     * Registers the primary key, the partition key and optional sort key of each global index, and
     * the sort key of each local index, each under its index name, then binds the schema to the
     * resolved table name.
     */
    public static DynamoDbTable<EnhancedDocument> getTableSchema(Table table, DynamoDbEnhancedClient dynamoDbEnhancedClient) {
        final DocumentTableSchema.Builder documentTableSchemaBuilder = DocumentTableSchema.builder();
        documentTableSchemaBuilder.addIndexPartitionKey(
                TableMetadata.primaryIndexName(),
                table.primaryKey().hash().name(),
                table.primaryKey().hash().type().asScalarAttributeTypeSdkV2()
        );
        // An empty range name marks a table with no sort key.
        if (!table.primaryKey().range().name().isEmpty()) {
            documentTableSchemaBuilder.addIndexSortKey(
                    TableMetadata.primaryIndexName(),
                    table.primaryKey().range().name(),
                    table.primaryKey().range().type().asScalarAttributeTypeSdkV2()
            );
        }
        Arrays.stream(table.globalSecondaryIndices()).forEach(index -> {
            documentTableSchemaBuilder.addIndexPartitionKey(
                    index.name(),
                    index.hash().name(),
                    index.hash().type().asScalarAttributeTypeSdkV2());
            if (!index.range().name().isEmpty()) {
                documentTableSchemaBuilder.addIndexSortKey(
                        index.name(),
                        index.range().name(),
                        index.range().type().asScalarAttributeTypeSdkV2());
            }
        });
        // Local indices register only a sort key under their name, since they share the table's
        // partition key.
        Arrays.stream(table.localSecondaryIndices()).forEach(index -> {
            documentTableSchemaBuilder.addIndexSortKey(
                    index.name(),
                    index.range().name(),
                    index.range().type().asScalarAttributeTypeSdkV2());
        });
        // getName runs again here, so any name supplier is created once more for this call.
        return dynamoDbEnhancedClient.table(getName(table), documentTableSchemaBuilder.build());
    }
}
