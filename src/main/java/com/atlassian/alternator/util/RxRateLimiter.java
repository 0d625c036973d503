/*
 * Exposes a Guava RateLimiter as RxJava Completables that block the subscribing thread until the
 * permits are granted.
 */
package com.atlassian.alternator.util;

import com.google.common.util.concurrent.RateLimiter;

import io.reactivex.Completable;

public final class RxRateLimiter {
    private final RateLimiter rateLimiter;

    public RxRateLimiter(double permitsPerSecond) {
        this(RateLimiter.create(permitsPerSecond));
    }

    public RxRateLimiter(RateLimiter rateLimiter) {
        this.rateLimiter = rateLimiter;
    }

    /**
     * The permit is taken on each subscription rather than when acquire is called, so every
     * resubscription waits again.
     */
    public Completable acquire() {
        return Completable.fromAction(rateLimiter::acquire);
    }

    public Completable acquire(int permits) {
        return Completable.fromAction(() -> rateLimiter.acquire(permits));
    }
}
