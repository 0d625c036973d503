/*
 * Turns a page-fetching function into an Observable stream of pages by chaining each request off
 * the previous page's next pagination. The shorter overloads supply an empty starting Pagination,
 * no rate limiter, or both, then delegate to the four-argument form.
 */
package com.atlassian.alternator.api;

import com.atlassian.alternator.util.LazyChainingRequestExecutor;
import com.atlassian.alternator.util.RxRateLimiter;
import com.atlassian.pipelines.annotations.PipelinesImmutableStyle;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.vavr.control.Option;

import org.immutables.value.Value;

@Value.Immutable
@PipelinesImmutableStyle
public abstract class Page<T> extends AbstractPage<T> {

    public static <T> Observable<Page<T>> createObservable(final Function<Pagination, Maybe<Page<T>>> queryFunction) {
        return createObservable(queryFunction, ImmutablePagination.builder().build());
    }

    public static <T> Observable<Page<T>> createObservable(final Function<Pagination, Maybe<Page<T>>> queryFunction,
                                                           final RxRateLimiter rxRateLimiter) {
        return createObservable(queryFunction, ImmutablePagination.builder().build(), Option.of(rxRateLimiter));
    }

    public static <T> Observable<Page<T>> createObservable(final Function<Pagination, Maybe<Page<T>>> queryFunction, final Pagination fromPage) {
        return createObservable(queryFunction, fromPage, Option.none());
    }

    /**
     * Each page decides the next request. If getNextPagination is empty the chain ends; otherwise
     * the next Pagination is released, waiting first for the limiter's acquire sized by the page's
     * value count when a limiter is given. Example: a 25-value page with a limiter calls
     * acquire(25) before the next query.
     */
    public static <T> Observable<Page<T>> createObservable(final Function<Pagination, Maybe<Page<T>>> queryFunction, final Pagination fromPage, final Option<RxRateLimiter> rxRateLimiter) {
        final LazyChainingRequestExecutor<Pagination, Page<T>> lazyChainingRequestExecutor =
                new LazyChainingRequestExecutor<>(queryFunction, page -> page.getNextPagination().map(nextPage -> rxRateLimiter
                        .map(r -> r.acquire(page.getValues().size()).andThen(Maybe.just(nextPage)))
                        .getOrElse(Maybe.just(nextPage)))
                .orElseGet(Maybe::empty));
        return lazyChainingRequestExecutor.getLazyResults(fromPage);
    }
}
