/*
 * Turns a failed Hystrix observable command into an error Observable. The default checks the
 * command's status flags in a fixed order: timeout, short-circuit, rejection, failed execution,
 * then anything else. The first three cases wrap the execution exception in a matching exception
 * type. If more than one flag is set, the earliest check in that order decides the error.
 */
package com.atlassian.alternator.api;

import com.atlassian.alternator.exception.hystrix.HystrixException;
import com.atlassian.alternator.exception.hystrix.HystrixRejectedException;
import com.atlassian.alternator.exception.hystrix.HystrixShortCircuitException;
import com.atlassian.alternator.exception.hystrix.HystrixTimeOutException;
import com.netflix.hystrix.HystrixObservableCommand;

import java.util.function.Function;

import rx.Observable;

public interface Fallback<T> extends Function<HystrixObservableCommand<T>, Observable<T>> {
    class Default<T> implements Fallback<T> {
        public Observable<T> apply(HystrixObservableCommand<T> hystrixObservableCommand) {
            if (hystrixObservableCommand.isResponseTimedOut()) {
                return Observable.error(new HystrixTimeOutException(hystrixObservableCommand.getExecutionException()));
            } else if (hystrixObservableCommand.isResponseShortCircuited()) {
                return Observable.error(new HystrixShortCircuitException(hystrixObservableCommand.getExecutionException()));
            } else if (hystrixObservableCommand.isResponseRejected()) {
                return Observable.error(new HystrixRejectedException(hystrixObservableCommand.getExecutionException()));
            } else if (hystrixObservableCommand.isFailedExecution()) {
                // A failed execution passes its own exception through unwrapped, so callers see
                // the original error rather than a Hystrix wrapper.
                return Observable.error(hystrixObservableCommand.getExecutionException());
            } else {
                // Any status not matched above is wrapped in the general HystrixException.
                return Observable.error(new HystrixException(hystrixObservableCommand.getExecutionException()));
            }
        }
    }
}
