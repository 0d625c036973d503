/*
 * Common contract for strategies that guard an RxJava 1 observable under a key and return an
 * RxJava 2 observable.
 */
package com.atlassian.alternator.resilience;

import io.reactivex.Observable;

import java.util.function.Predicate;

public interface ResilienceStrategy {
    <U> Observable<U> decorate(String operationKey, rx.Observable<U> observable, Predicate<Throwable> failurePredicate);
}
