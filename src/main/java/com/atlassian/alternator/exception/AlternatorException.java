/*
 * Unchecked exception for this library's errors, with or without a wrapped cause, so callers need
 * not declare it.
 */
package com.atlassian.alternator.exception;

public class AlternatorException extends RuntimeException {

    public AlternatorException(final String message) {
        super(message);
    }

    public AlternatorException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
