/*
 * Runs an RxJava 1 observable as a Hystrix observable command and returns an RxJava 2 observable.
 * decorate builds a new command on each call. Inside the command, construct wraps errors that the
 * failure predicate rejects in HystrixBadRequestException, so Hystrix skips the fallback for them.
 * Errors the predicate accepts go to resumeWithFallback, which applies Fallback.Default to the
 * command. Back in decorate, onErrorResumeNext strips the Hystrix wrappers so subscribers see the
 * command's own error or the fallback's error, and the result is converted with RxJavaInterop.
 */
package com.atlassian.alternator.resilience;

import com.atlassian.alternator.api.Fallback;
import com.netflix.hystrix.HystrixCommandGroupKey;
import com.netflix.hystrix.HystrixCommandKey;
import com.netflix.hystrix.HystrixObservableCommand;
import com.netflix.hystrix.exception.HystrixBadRequestException;
import com.netflix.hystrix.exception.HystrixRuntimeException;

import hu.akarnokd.rxjava.interop.RxJavaInterop;

import io.reactivex.Observable;

import java.util.function.Predicate;

import rx.exceptions.Exceptions;

public class HystrixStrategy implements ResilienceStrategy {
    @Override
    public <U> Observable<U> decorate(String hystrixCommandKey, rx.Observable<U> observable, Predicate<Throwable> failurePredicate) {
        // The key string is adapted with a lambda because HystrixCommandKey's only abstract method
        // is name().
        return createHystrixObservableCommand(() -> hystrixCommandKey, observable, failurePredicate)
                .toObservable()
                .onErrorResumeNext(throwable -> {
                    // Errors the predicate did not count as failures arrive wrapped by construct;
                    // the original error is taken from the cause and rethrown, so callers never
                    // see the HystrixBadRequestException itself.
                    if (throwable instanceof HystrixBadRequestException) {
                        throw Exceptions.propagate(throwable.getCause());
                    }
                    // Hystrix wraps the error that the fallback (Fallback.Default) gave in a
                    // HystrixRuntimeException; that error is unwrapped the same way.
                    if (throwable instanceof HystrixRuntimeException && ((HystrixRuntimeException) throwable).getFallbackException() != null) {
                        throw Exceptions.propagate(((HystrixRuntimeException) throwable).getFallbackException());
                    }
                    // Any other error passes on as it is; Exceptions.propagate rethrows runtime
                    // exceptions and errors unchanged and wraps checked ones in a
                    // RuntimeException.
                    throw Exceptions.propagate(throwable);
                })
                .to(rxObservable -> RxJavaInterop.toV2Observable(rxObservable));
    }

    private <U> HystrixObservableCommand<U> createHystrixObservableCommand(HystrixCommandKey hystrixCommandKey,
                                                                           rx.Observable<U> observable,
                                                                           Predicate<Throwable> failurePredicate) {
        // All commands share the group key TENACITY and differ only by command key, so Hystrix
        // keeps circuit-breaker state per command key.
        return new HystrixObservableCommand<U>(HystrixObservableCommand.Setter
                .withGroupKey(HystrixCommandGroupKey.Factory.asKey("TENACITY"))
                .andCommandKey(hystrixCommandKey)) {
            @Override
            protected rx.Observable<U> construct() {
                return observable.onErrorResumeNext(throwable -> {
                    // An error the predicate rejects is wrapped in HystrixBadRequestException,
                    // which Hystrix neither counts toward opening the circuit nor hands to
                    // resumeWithFallback.
                    if (!failurePredicate.test(throwable)) {
                        return rx.Observable.error(new HystrixBadRequestException("The exception thrown by the command is not triggering the fallback.", throwable));
                    }
                    // Errors the predicate accepts are re-emitted as they are, so Hystrix records
                    // them and switches to resumeWithFallback.
                    return rx.Observable.error(throwable);
                });
            }

            @Override
            protected rx.Observable<U> resumeWithFallback() {
                try {
                    // A new Fallback.Default is created through its no-argument constructor on
                    // every fallback and is given this command to build the fallback observable.
                    return Fallback.Default.class.newInstance().apply(this);
                } catch (ReflectiveOperationException ex) {
                    // A ReflectiveOperationException from that creation becomes the fallback's
                    // error, which decorate then unwraps from the HystrixRuntimeException.
                    return rx.Observable.error(ex);
                }
            }
        };
    }
}
