package com.atlassian.alternator.exception.hystrix;

/**
 * Base of the Hystrix failures; Fallback.Default throws it itself for any other cause.
 */
public class HystrixException extends RuntimeException {

    public HystrixException(final String message) {
        super(message);
    }

    public HystrixException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public HystrixException(final Throwable cause) {
        super(cause);
    }
}
