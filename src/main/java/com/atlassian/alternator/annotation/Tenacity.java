package com.atlassian.alternator.annotation;

import com.atlassian.alternator.api.Fallback;

/**
 * Used to indicate that the method is to be executed within the context of the given Tenacity command, using
 * the supplied Fallback
 */
public @interface Tenacity {
    /**
     * The key used to scope Tenacity's cache of circuit breaker commands.
     *
     * @return the key of this command
     */
    String key();

    /**
     * The type of Fallback class that will be used to execute in case of failure.
     *
     * @return the class of the implementation of the Fallback that will be used to execute this command.
     */
    Class<? extends Fallback> fallback() default Fallback.Default.class;
}
