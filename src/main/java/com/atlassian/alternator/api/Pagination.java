/*
 * Position for a paged query: an optional Key offset to resume from and an optional limit, both
 * empty unless set.
 */
package com.atlassian.alternator.api;

import com.atlassian.pipelines.annotations.PipelinesImmutableStyle;

import java.util.Optional;

import org.immutables.value.Value;

@Value.Immutable
@PipelinesImmutableStyle
public abstract class Pagination {
    public abstract Optional<Key> getOffset();

    public abstract Optional<Integer> getLimit();
}
