package com.atlassian.alternator.util;

import com.amazonaws.services.dynamodbv2.model.BillingMode;
import com.amazonaws.services.dynamodbv2.model.BillingModeSummary;
import com.amazonaws.services.dynamodbv2.model.GlobalSecondaryIndexDescription;
import com.amazonaws.services.dynamodbv2.model.KeySchemaElement;
import com.amazonaws.services.dynamodbv2.model.KeyType;
import com.amazonaws.services.dynamodbv2.model.LocalSecondaryIndexDescription;
import com.amazonaws.services.dynamodbv2.model.ProvisionedThroughputDescription;
import com.amazonaws.services.dynamodbv2.model.TableDescription;
import com.atlassian.alternator.annotation.GlobalSecondaryIndex;
import com.atlassian.alternator.annotation.LocalSecondaryIndex;
import com.atlassian.alternator.annotation.PrimaryKey;
import com.atlassian.alternator.annotation.Projection;
import com.atlassian.alternator.annotation.ProvisionedThroughput;
import com.atlassian.alternator.annotation.Table;
import com.atlassian.alternator.api.CapacityMode;
import com.atlassian.alternator.exception.AlternatorException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Validation utility methods for throwing exception when a table do not have the same key schema and index definitions
 * as the provided Annotation input.
 */
public final class TableValidator {


    /**
     * Static helpers only; the class cannot be instantiated.
     */
    private TableValidator() {}


    /**
     * Compare the properties of an annotation with the produced TableDescription response
     * from DynamoDb.
     *
     * @param table The annotation properties
     * @param tableDescription The table description from DynamoDb
     * @throws AlternatorException if a property does not match
     */
    public static void validate(final Table table, final TableDescription tableDescription) {
        // The first failing check throws, so later properties are not examined.
        TableValidator.validatePrimaryKey(table.primaryKey(), tableDescription.getKeySchema());

        // A null index list from the description is treated as empty, so any annotated index then
        // fails as missing. Collectors.toMap throws IllegalStateException if two descriptions
        // share an index name.
        TableValidator.validateLocalSecondaryIndices(
                Arrays.asList(table.localSecondaryIndices()),
                Optional.ofNullable(tableDescription.getLocalSecondaryIndexes())
                        .orElse(new ArrayList<>())
                        .stream()
                        .collect(Collectors.toMap(LocalSecondaryIndexDescription::getIndexName, d -> d))
        );

        TableValidator.validateGlobalSecondaryIndices(
                table.capacityMode(),
                Arrays.asList(table.globalSecondaryIndices()),
                Optional.ofNullable(tableDescription.getGlobalSecondaryIndexes())
                        .orElse(new ArrayList<>())
                        .stream()
                        .collect(Collectors.toMap(GlobalSecondaryIndexDescription::getIndexName, d -> d))
        );

        TableValidator.validateCapacityAndThroughput(
                table.capacityMode(),
                table.provisionedThroughput(),
                tableDescription.getBillingModeSummary(),
                tableDescription.getProvisionedThroughput()
        );

        // Throughput is compared only in PROVISIONED mode, a second time after the check above.
        if (table.capacityMode() == CapacityMode.PROVISIONED) {
            TableValidator.validateThroughput(table.provisionedThroughput(), tableDescription.getProvisionedThroughput());
        }
    }


    /**
     * Confirm that the primary key attributes from the annotation are the same as the attributes from the TableDescription.
     *
     * @param expectedPrimaryKey The primary key attributes from the annotation
     * @param actualPrimaryKey The key schema from the TableDescription
     * @throws AlternatorException if a property does not match
     */
    public static void validatePrimaryKey(final PrimaryKey expectedPrimaryKey, List<KeySchemaElement> actualPrimaryKey) {
        // Walks the table's key schema rather than the annotation and compares attribute names
        // only. Key types arrive as strings, so they are matched against the enum names "HASH" and
        // "RANGE".
        actualPrimaryKey.forEach(keySchemaElement -> {
            if (keySchemaElement.getKeyType().equals(KeyType.HASH.name())) {
                if (!expectedPrimaryKey.hash().name().equals(keySchemaElement.getAttributeName())) {
                    throw new AlternatorException(String.format("Primary key hash attribute name %s does not match the expected name %s.", keySchemaElement.getAttributeName(), expectedPrimaryKey.hash().name()));
                }
            } else if (keySchemaElement.getKeyType().equals(KeyType.RANGE.name()) && !expectedPrimaryKey.range().name().equals(keySchemaElement.getAttributeName()))  {
                throw new AlternatorException(String.format("Primary key range attribute name %s does not match the expected name %s.", keySchemaElement.getAttributeName(), expectedPrimaryKey.range().name()));
            }
        });
    }


    /**
     * Confirm that the local index properties from the annotation are the same as the LocalSecondaryIndexDescription.
     *
     * @param expectedLocalSecondaryIndices The local secondary indices list from the annotation
     * @param actualLocalSecondaryIndices The map of the TableDescription extracted from DynamoDb
     * @throws AlternatorException if a property does not match
     */
    public static void validateLocalSecondaryIndices(final List<LocalSecondaryIndex> expectedLocalSecondaryIndices,
                                                      final Map<String, LocalSecondaryIndexDescription> actualLocalSecondaryIndices) {
        // Only indices declared in the annotation are looked up; indices present on the table but
        // not annotated are not checked.
        expectedLocalSecondaryIndices.forEach(expectedLocalSecondaryIndex -> {
            final LocalSecondaryIndexDescription actualLocalSecondaryIndex = Optional
                    .ofNullable(actualLocalSecondaryIndices.get(expectedLocalSecondaryIndex.name()))
                    .orElseThrow(() -> new AlternatorException(String.format("The local secondary index %s does not exist.", expectedLocalSecondaryIndex.name())));

            // Only RANGE elements are compared here; a HASH element in the index schema is not
            // checked against the annotation.
            actualLocalSecondaryIndex.getKeySchema().forEach(keySchema -> {
                if (keySchema.getKeyType().equals(KeyType.RANGE.name()) && !expectedLocalSecondaryIndex.range().name().equals(keySchema.getAttributeName())) {
                    throw new AlternatorException(String.format("Local secondary index range attribute name %s does not match the expected name %s.", keySchema.getAttributeName(), expectedLocalSecondaryIndex.range().name()));
                }
            });

            TableValidator.validateProjection(expectedLocalSecondaryIndex.projection(), actualLocalSecondaryIndex.getProjection());
        });
    }


    /**
     * Confirm the projection properties from the annotation are the same as the attributes from the TableDescription of an index.
     *
     * @param expectedProjection The projection from the annotation
     * @param actualProjection The projection from the TableDescription
     * @throws AlternatorException if a property does not match
     */
    public static void validateProjection(final Projection expectedProjection, final com.amazonaws.services.dynamodbv2.model.Projection actualProjection) {
        // Projection types compare as strings against the annotation enum's name, so both must
        // spell the same, e.g. KEYS_ONLY.
        if (!expectedProjection.type().name().equals(actualProjection.getProjectionType())) {
            throw new AlternatorException(String.format("Projection type %s does match the expected type %s.", actualProjection.getProjectionType(), expectedProjection.type().name()));
        }

        List<String> expectedAttributes = Arrays.asList(expectedProjection.attributes());
        // A null non-key attribute list from the description counts as empty, so the annotation
        // must then declare no attributes.
        List<String> actualAttributes = Optional.ofNullable(actualProjection.getNonKeyAttributes()).orElse(new ArrayList<>());

        // Equal sizes plus containment compare the lists without regard to order: expected [b, a]
        // against actual [a, b] passes, while [a] against [a, b] fails on size.
        if (expectedAttributes.size() != actualAttributes.size() || !expectedAttributes.containsAll(actualAttributes)) {
            throw new AlternatorException(String.format("Projection type %s does contain the expected attributes.", actualProjection.getProjectionType()));
        }
    }


    /**
     * Confirm that the global index properties from the annotation are the same as the GlobalSecondaryIndexDescription.
     *
     * @param capacityMode The capacity mode of the table from the annotation
     * @param expectedGlobalSecondaryIndices The global secondary indices list from the annotation
     * @param actualGlobalSecondaryIndices The map of the TableDescription extracted from DynamoDb
     * @throws AlternatorException if a property does not match
     */
    public static void validateGlobalSecondaryIndices(final CapacityMode capacityMode,
                                                      final List<GlobalSecondaryIndex> expectedGlobalSecondaryIndices,
                                                      final Map<String, GlobalSecondaryIndexDescription> actualGlobalSecondaryIndices) {
        expectedGlobalSecondaryIndices.forEach(expectedGlobalSecondaryIndex -> {
            final GlobalSecondaryIndexDescription globalSecondaryIndex = Optional
                    .ofNullable(actualGlobalSecondaryIndices.get(expectedGlobalSecondaryIndex.name()))
                    .orElseThrow(() -> new AlternatorException(String.format("The global secondary index %s does not exist.", expectedGlobalSecondaryIndex.name())));

            // Same name-only comparison as the table's primary key, driven by the index's own key
            // schema.
            globalSecondaryIndex.getKeySchema().forEach(keySchema -> {
                if (keySchema.getKeyType().equals(KeyType.HASH.name())) {
                    if (!expectedGlobalSecondaryIndex.hash().name().equals(keySchema.getAttributeName())) {
                        throw new AlternatorException(String.format("Global secondary index hash attribute name %s does not match the expected name %s.", keySchema.getAttributeName(), expectedGlobalSecondaryIndex.hash().name()));
                    }
                } else if (keySchema.getKeyType().equals(KeyType.RANGE.name()) && !expectedGlobalSecondaryIndex.range().name().equals(keySchema.getAttributeName())) {
                    throw new AlternatorException(String.format("Global secondary index range attribute name %s does not match the expected name %s.", keySchema.getAttributeName(), expectedGlobalSecondaryIndex.range().name()));
                }
            });

            TableValidator.validateProjection(expectedGlobalSecondaryIndex.projection(), globalSecondaryIndex.getProjection());

            // Each global index carries its own throughput, checked only in PROVISIONED mode, as the
            // table's.
            if (capacityMode == CapacityMode.PROVISIONED) {
                TableValidator.validateThroughput(expectedGlobalSecondaryIndex.provisionedThroughput(), globalSecondaryIndex.getProvisionedThroughput());
            }
        });
    }


    /**
     * Confirm that the capacity mode and provision throughput values from the annotation are the same as the contents
     * of the TableDescription.
     *
     * @param expectedCapacityMode The capacity mode from the annotation
     * @param expectedProvisionedThroughput The provisioned throughput from the annotation
     * @param actualBillingMode The billing mode summary from the TableDescription
     * @param actualThroughputDescription The provision throughput description from the TableDescription
     * @throws AlternatorException if a property does not match
     */
    public static void validateCapacityAndThroughput(final CapacityMode expectedCapacityMode,
                                                     final ProvisionedThroughput expectedProvisionedThroughput,
                                                     final BillingModeSummary actualBillingMode,
                                                     final ProvisionedThroughputDescription actualThroughputDescription) {
        // DynamoDB leaves the summary out of a provisioned table's description, so an absent
        // summary means PROVISIONED. BillingMode.fromValue throws IllegalArgumentException, not
        // AlternatorException, for a null, empty or unrecognised value. Enum constants are
        // singletons, so != compares them by identity.
        final BillingMode actualMode = actualBillingMode == null
                ? BillingMode.PROVISIONED : BillingMode.fromValue(actualBillingMode.getBillingMode());
        if (expectedCapacityMode.getBillingMode() != actualMode) {
            throw new AlternatorException(String.format("The billing mode %s do not match the expected %s.", actualMode, expectedCapacityMode.getBillingMode()));
        }
        // The capacity mode gates the throughput check here; validate still checks throughput
        // afterwards.
        if (expectedCapacityMode == CapacityMode.PROVISIONED) {
            validateThroughput(expectedProvisionedThroughput, actualThroughputDescription);
        }
    }


    /**
     * Confirm that the provision throughput values from the annotation are the same as the contents
     * of the TableDescription.
     *
     * @param expectedProvisionedThroughput The provisioned throughput from the annotation
     * @param actualProvisionedThroughput The provision throughput description from the TableDescription
     * @throws AlternatorException if a property does not match
     */
    public static void validateThroughput(final ProvisionedThroughput expectedProvisionedThroughput,
                                          final ProvisionedThroughputDescription actualProvisionedThroughput) {
        // Annotation members are primitives, so the Long from the description is unboxed and
        // compared by value; a null Long would throw NullPointerException.
        if (expectedProvisionedThroughput.readCapacityUnits() != actualProvisionedThroughput.getReadCapacityUnits()) {
            throw new AlternatorException(String.format("The provisioned read capacity units %s do not match the expected %s.", actualProvisionedThroughput.getReadCapacityUnits(), expectedProvisionedThroughput.readCapacityUnits()));
        }
        if (expectedProvisionedThroughput.writeCapacityUnits() != actualProvisionedThroughput.getWriteCapacityUnits()) {
            throw new AlternatorException(String.format("The provisioned write capacity units %s do not match the expected %s.", actualProvisionedThroughput.getWriteCapacityUnits(), expectedProvisionedThroughput.writeCapacityUnits()));
        }
    }
}
