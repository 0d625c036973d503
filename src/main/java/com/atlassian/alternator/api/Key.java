/*
 * Builds a key made of one hash attribute and an optional range attribute. It reads the names and
 * types declared in key and index annotations and takes the matching values from an item's
 * attribute map. fromIndex resolves a named index, checking local secondary indices before global
 * ones, while fromPrimaryKey uses the table key directly. Any declared key attribute missing from
 * the map raises AlternatorException.
 */
package com.atlassian.alternator.api;

import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.atlassian.alternator.annotation.GlobalSecondaryIndex;
import com.atlassian.alternator.annotation.LocalSecondaryIndex;
import com.atlassian.alternator.annotation.PrimaryKey;
import com.atlassian.alternator.exception.AlternatorException;
import com.atlassian.alternator.operation.Attribute;
import com.atlassian.pipelines.annotations.PipelinesImmutableStyle;

import java.util.Arrays;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.immutables.value.Value;

@Value.Immutable
@PipelinesImmutableStyle
public abstract class Key {
    /**
     * Partition attribute; every factory in this class sets it.
     */
    public abstract Attribute getHash();

    /**
     * Empty only when the primary key or the chosen global index declares a range with an empty
     * name.
     */
    public abstract Optional<Attribute> getRange();

    public boolean hasRangeAttribute() {
        return getRange().isPresent();
    }

    /**
     * Looks up indexName among local indices first, then among global ones, so a name present in
     * both resolves to the local definition. Example: with table hash "id", a local index
     * "byStatus" with range "status" and attributes {id, status}, the result is hash id plus range
     * status. An unknown name throws AlternatorException. toMap throws IllegalStateException if
     * two indices of the same kind share a name.
     */
    public static Key fromIndex(final String indexName,
                                final PrimaryKey primaryKey,
                                final LocalSecondaryIndex[] localSecondaryIndices,
                                final GlobalSecondaryIndex[] globalSecondaryIndices,
                                final Map<String, AttributeValue> attributes) {
        // The global index map is built inside orElseGet, so it is only computed when no local
        // index matched.
        return fromLocalSecondaryIndex(indexName,
                primaryKey,
                Arrays.stream(localSecondaryIndices).collect(Collectors.toMap(LocalSecondaryIndex::name, i -> i)),
                attributes)
                .orElseGet(() -> fromGlobalSecondaryIndex(indexName,
                        Arrays.stream(globalSecondaryIndices)
                                .collect(Collectors.toMap(GlobalSecondaryIndex::name, i -> i)),
                        attributes).orElseThrow(() -> new AlternatorException("No index with the name provided exists.")));
    }

    /**
     * Local secondary indices reuse the table's hash attribute and supply their own range, so the
     * range is always set here.
     */
    private static Optional<Key> fromLocalSecondaryIndex(final String indexName,
                                                         final PrimaryKey primaryKey,
                                                         final Map<String, LocalSecondaryIndex> localSecondaryIndices,
                                                         final Map<String, AttributeValue> attributes) {
        return Optional.ofNullable(localSecondaryIndices.get(indexName))
                .map(localSecondaryIndex -> {
                    // The hash value is looked up before the range, so a map lacking both reports
                    // the hash error.
                    final ImmutableKey.Builder key = ImmutableKey.builder()
                            .withHash(Attribute.newInstance(primaryKey.hash().name(),
                                    primaryKey.hash().type(),
                                    Optional.ofNullable(attributes.get(primaryKey.hash().name()))
                                            .orElseThrow(() -> new AlternatorException("Hash key value missing from attributes map."))));
                    key.withRange(Attribute.newInstance(localSecondaryIndex.range().name(),
                            localSecondaryIndex.range().type(),
                            Optional.ofNullable(attributes.get(localSecondaryIndex.range().name()))
                                    .orElseThrow(() -> new AlternatorException("Range key value missing from attributes map."))));
                    return key.build();
                });
    }

    /**
     * Global secondary indices declare their own hash, so the table primary key is not consulted.
     */
    private static Optional<Key> fromGlobalSecondaryIndex(final String indexName,
                                                          final Map<String, GlobalSecondaryIndex> globalSecondaryIndices,
                                                          final Map<String, AttributeValue> attributes) {
        return Optional.ofNullable(globalSecondaryIndices.get(indexName))
                .map(globalSecondaryIndex -> {
                    final ImmutableKey.Builder key = ImmutableKey.builder()
                            .withHash(Attribute.newInstance(globalSecondaryIndex.hash().name(),
                                    globalSecondaryIndex.hash().type(),
                                    Optional.ofNullable(attributes.get(globalSecondaryIndex.hash().name()))
                                            .orElseThrow(() -> new AlternatorException("Hash key value missing from attributes map."))));
                    // An empty range name means the global index has no sort attribute, and the
                    // key is then hash-only.
                    if (!globalSecondaryIndex.range().name().isEmpty()) {
                        key.withRange(Attribute.newInstance(globalSecondaryIndex.range().name(),
                                globalSecondaryIndex.range().type(),
                                Optional.ofNullable(attributes.get(globalSecondaryIndex.range().name()))
                                        .orElseThrow(() -> new AlternatorException("Range key value missing from attributes map."))));

                    }
                    return key.build();
                });
    }

    /**
     * Example: a primary key with hash "id" and an empty range name yields a key whose getRange()
     * is empty, so hasRangeAttribute() returns false.
     */
    public static Key fromPrimaryKey(final PrimaryKey primaryKey, final Map<String, AttributeValue> attributes) {
        final ImmutableKey.Builder key = ImmutableKey.builder()
                .withHash(Attribute.newInstance(primaryKey.hash().name(),
                        primaryKey.hash().type(),
                        Optional.ofNullable(attributes.get(primaryKey.hash().name()))
                                .orElseThrow(() -> new AlternatorException("Hash key value missing from attributes map."))));
        if (!primaryKey.range().name().isEmpty()) {

            key.withRange(Attribute.newInstance(primaryKey.range().name(),
                    primaryKey.range().type(),
                    Optional.ofNullable(attributes.get(primaryKey.range().name()))
                            .orElseThrow(() -> new AlternatorException("Range key value missing from attributes map."))));
        }
        return key.build();
    }
}
