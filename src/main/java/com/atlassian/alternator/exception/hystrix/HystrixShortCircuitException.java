/*
 * Gives the short-circuit case its own HystrixException subtype so callers can catch it
 * separately; its constructors pass a message, a cause or both to the parent.
 */
package com.atlassian.alternator.exception.hystrix;

public class HystrixShortCircuitException extends HystrixException {

    public HystrixShortCircuitException(final String message) {
        super(message);
    }

    public HystrixShortCircuitException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public HystrixShortCircuitException(final Throwable cause) {
        super(cause);
    }
}
