/*
 * Guards blocking calls against Reactor's non-blocking threads. Whenever the current thread
 * belongs to a non-blocking Reactor scheduler, check either throws or logs a warning, depending on
 * the flag fixed at construction.
 */
package com.atlassian.alternator.invocation;

import com.atlassian.pipelines.common.log.util.LogUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import reactor.core.scheduler.Schedulers;

public class NonBlockingThreadDetector {
    private static final Logger logger = LoggerFactory.getLogger(NonBlockingThreadDetector.class);
    private static final String MESSAGE = "Should not be performing blocking network calls on a non-blocking thread; consider offloading this call onto a separate thread.";
    private final String commandKey;
    private final boolean throwException;

    /**
     * commandKey only labels the exception message or log context; it never changes the outcome of
     * the check.
     */
    public NonBlockingThreadDetector(final String commandKey, final boolean throwException) {
        this.commandKey = commandKey;
        this.throwException = throwException;
    }

    public void check() {
        // On any other thread check does nothing, so it has no side effects there.
        if (Schedulers.isInNonBlockingThread()) {
            if (this.throwException) {
                throw new BlockingIOOnNonBlockingThreadException(MESSAGE, commandKey);
            } else {
                // For the warning, the command key is placed in the log context under the simple
                // class name plus ".commandKey".
                LogUtil.executeWithContext(this.getClass().getSimpleName() + ".commandKey", commandKey, () -> logger.warn(MESSAGE));
            }
        }
    }

    public static class BlockingIOOnNonBlockingThreadException extends RuntimeException {

        public BlockingIOOnNonBlockingThreadException(final String message, final String commandKey) {
            // For example, key save produces the warning text followed by ": save".
            super(message + ": " + commandKey);
        }

    }
}
