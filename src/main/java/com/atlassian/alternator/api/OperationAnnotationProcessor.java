/*
 * Turns a reflected method call and its arguments into an Observable, passing the useSdk2 flag
 * along.
 */
package com.atlassian.alternator.api;

import io.reactivex.Observable;

import java.lang.reflect.Method;

public interface OperationAnnotationProcessor {
    Observable<?> process(Method method, Object[] args, boolean useSdk2);
}
