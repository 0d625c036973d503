/*
 * Gives the rejected case its own HystrixException subtype so callers can catch it separately; its
 * constructors pass a message, a cause or both to the parent.
 */
package com.atlassian.alternator.exception.hystrix;

public class HystrixRejectedException extends HystrixException {
    public HystrixRejectedException(final String message) {
        super(message);
    }

    public HystrixRejectedException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public HystrixRejectedException(final Throwable cause) {
        super(cause);
    }
}
