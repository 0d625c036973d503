/*
 * Stand-in for an outside AWS SDK v2 metrics bridge that no registry here serves: records every
 * metric the SDK publishes into a Micrometer registry.
 */
package com.atlassian.pipelines.aws.metrics;

import io.micrometer.core.instrument.MeterRegistry;
import io.micrometer.core.instrument.Tags;

import java.time.Duration;

import software.amazon.awssdk.core.metrics.CoreMetric;
import software.amazon.awssdk.metrics.MetricCollection;
import software.amazon.awssdk.metrics.MetricPublisher;
import software.amazon.awssdk.metrics.MetricRecord;

public class AwsSdkMetricPublisher implements MetricPublisher {
    private final MeterRegistry registry;
    private final String name;

    public AwsSdkMetricPublisher(final MeterRegistry registry, final String name) {
        this.registry = registry;
        this.name = name;
    }

    /**
     * Meters are named "name.MetricName" and tagged with the call's operation. Durations become
     * timers, numbers summaries, and true booleans count up a counter; child collections (each
     * attempt, say) are recorded under the same operation.
     */
    @Override
    public void publish(final MetricCollection metricCollection) {
        final String operation = metricCollection.metricValues(CoreMetric.OPERATION_NAME).stream()
                .findFirst()
                .orElse("unknown");
        record(metricCollection, Tags.of("operation", operation));
    }

    private void record(final MetricCollection collection, final Tags tags) {
        for (final MetricRecord<?> metricRecord : collection) {
            final String meterName = name + "." + metricRecord.metric().name();
            final Object value = metricRecord.value();
            if (value instanceof Duration) {
                registry.timer(meterName, tags).record((Duration) value);
            } else if (value instanceof Number) {
                registry.summary(meterName, tags).record(((Number) value).doubleValue());
            } else if (Boolean.TRUE.equals(value)) {
                registry.counter(meterName, tags).increment();
            }
        }
        collection.children().forEach(child -> record(child, tags));
    }

    @Override
    public void close() {
    }
}
