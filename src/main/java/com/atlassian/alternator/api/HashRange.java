/*
 * Immutable pair of a required hash key and an optional range key. Values are built through the
 * generated ImmutableHashRange builder, which is also used to read them from JSON, with unknown
 * JSON properties ignored.
 */
package com.atlassian.alternator.api;

import com.atlassian.pipelines.annotations.PipelinesImmutableStyle;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.Optional;

import org.immutables.value.Value;

@JsonDeserialize(builder = ImmutableHashRange.Builder.class)
@JsonIgnoreProperties(ignoreUnknown = true)
@Value.Immutable
@PipelinesImmutableStyle
public interface HashRange {
    Object getHashKey();

    Optional<Object> getRangeKey();

    /**
     * For tables with only a hash key; the range key stays an empty Optional.
     */
    static HashRange hashRange(Object hashKey) {
        return ImmutableHashRange.builder().withHashKey(hashKey).build();
    }

    static HashRange hashRange(Object hashKey, Object rangeKey) {
        return ImmutableHashRange.builder().withHashKey(hashKey).withRangeKey(rangeKey).build();
    }
}
