/*
 * Gives the timeout case its own HystrixException subtype so callers can catch it separately; its
 * constructors pass a message, a cause or both to the parent.
 */
package com.atlassian.alternator.exception.hystrix;

public class HystrixTimeOutException extends HystrixException {

    public HystrixTimeOutException(final String message) {
        super(message);
    }

    public HystrixTimeOutException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public HystrixTimeOutException(final Throwable cause) {
        super(cause);
    }
}
