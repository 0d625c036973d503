/*
 * Describes one page of results: its values, a count that defaults to 0, the current pagination
 * and an optional next pagination. hasNextPage reports true exactly when that next pagination is
 * present.
 */
package com.atlassian.alternator.api;

import java.util.List;
import java.util.Optional;

import org.immutables.value.Value;

public abstract class AbstractPage<T> {

    public abstract List<T> getValues();

    @Value.Default
    public int getCount() {
        return 0;
    }

    public abstract Pagination getCurrentPagination();

    public abstract Optional<Pagination> getNextPagination();

    public boolean hasNextPage() {
        return getNextPagination().isPresent();
    }
}
