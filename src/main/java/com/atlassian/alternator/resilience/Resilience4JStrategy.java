/*
 * Wraps an RxJava 1 observable with a Resilience4j circuit breaker and a timeout, and returns an
 * RxJava 2 observable. Breakers are taken from the shared registry by operation key, and the
 * caller's predicate decides which errors the breaker records as failures.
 */
package com.atlassian.alternator.resilience;

import hu.akarnokd.rxjava.interop.RxJavaInterop;

import io.github.resilience4j.circuitbreaker.CircuitBreaker;
import io.github.resilience4j.circuitbreaker.CircuitBreakerConfig;
import io.github.resilience4j.circuitbreaker.CircuitBreakerRegistry;
import io.github.resilience4j.circuitbreaker.operator.CircuitBreakerOperator;
import io.reactivex.Observable;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

public class Resilience4JStrategy implements ResilienceStrategy {
    private final CircuitBreakerRegistry circuitBreakerRegistry;
    /**
     * Maximum wait the timeout operator allows for each emission; the first emission is timed from
     * subscription.
     */
    private final Duration timeout;

    public Resilience4JStrategy(CircuitBreakerRegistry circuitBreakerRegistry, Duration timeout) {
        this.circuitBreakerRegistry = circuitBreakerRegistry;
        this.timeout = timeout;
    }

    @Override
    public <U> Observable<U> decorate(String operationKey, rx.Observable<U> observable, Predicate<Throwable> failurePredicate) {
        // The timeout sits after the breaker, so a TimeoutException is raised downstream of it
        // rather than reaching it as an upstream error.
        return observable
                .to(rxObservable -> RxJavaInterop.toV2Observable(rxObservable))
                .lift(CircuitBreakerOperator.of(getCircuitBreaker(operationKey, failurePredicate)))
                .timeout(timeout.toNanos(), TimeUnit.NANOSECONDS);
    }

    private CircuitBreaker getCircuitBreaker(String operationKey, Predicate<Throwable> failurePredicate) {
        // The registry returns any breaker already stored under this key, so the config and
        // predicate given here take effect only on the first call for each key.
        return circuitBreakerRegistry.circuitBreaker(operationKey, getCircuitBreakerConfig(failurePredicate));
    }

    private CircuitBreakerConfig getCircuitBreakerConfig(Predicate<Throwable> failurePredicate) {
        return CircuitBreakerConfig.custom()
                .recordFailure(failurePredicate)
                .build();
    }
}
