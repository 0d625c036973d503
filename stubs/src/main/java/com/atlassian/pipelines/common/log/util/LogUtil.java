/*
 * Stand-in for an outside logging helper that no registry here serves.
 */
package com.atlassian.pipelines.common.log.util;

import org.slf4j.MDC;

public final class LogUtil {
    private LogUtil() {
    }

    /**
     * Runs the action with key=value in the SLF4J MDC and takes it out again afterwards.
     */
    public static void executeWithContext(final String key, final String value, final Runnable action) {
        try (MDC.MDCCloseable ignored = MDC.putCloseable(key, value)) {
            action.run();
        }
    }
}
