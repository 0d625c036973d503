package com.atlassian.alternator;

import com.atlassian.alternator.api.Configuration;
import com.atlassian.alternator.invocation.AlternatorClientInvocationHandler;
import com.atlassian.pipelines.feature.flag.api.service.FeatureFlagService;

import io.micrometer.core.instrument.MeterRegistry;

import java.lang.reflect.Proxy;

/**
 * The main entry point to the Alternator library. This class is the factory for proxy instances of
 * Alternator client interfaces.
 *
 */
public final class Alternator {
    private Alternator() {
        // Don't use me
    }

    /**
     * A Simple factory that creates Alternator client instance.
     *
     * @param clientInterface client interface
     * @param configuration database configuration
     * @param <T> client type
     * @return an instance of Alternator client
     */
    public static <T> T newInstance(final Class<T> clientInterface, final Configuration configuration) {
        // The unchecked cast holds because the proxy implements exactly clientInterface.
        // Proxy.newProxyInstance throws IllegalArgumentException if clientInterface is not an
        // interface or its class loader cannot see it.
        return (T) Proxy.newProxyInstance(
                clientInterface.getClassLoader(),
                new Class<?>[]{clientInterface},
                AlternatorClientInvocationHandler.newInstance(clientInterface, configuration));
    }

    /**
     * A Simple factory that creates Alternator client instance using a feature flag service.
     *
     * @param clientInterface       client interface
     * @param configuration         old database configuration
     * @param featureFlagService    feature flag service
     * @param meterRegistry         metrics registry
     * @param <T>                   client type
     * @return an instance of Alternator client
     */
    public static <T> T newInstance(final Class<T> clientInterface,
                                    final Configuration configuration,
                                    final FeatureFlagService featureFlagService,
                                    final MeterRegistry meterRegistry) {
        // The proxy is built the same way as above. Only the handler differs: it also takes the
        // feature flag service and the meter registry.
        return (T) Proxy.newProxyInstance(
                clientInterface.getClassLoader(),
                new Class<?>[]{clientInterface},
                AlternatorClientInvocationHandler.newInstanceFeatureFlagged(clientInterface, configuration,
                        featureFlagService, meterRegistry));
    }
}
