/*
 * Stand-in for the Brave instrumentation of AWS SDK v2 clients, which no registry here serves:
 * one client span per call, named after the operation.
 */
package brave.instrumentation.awsv2;

import brave.Span;
import brave.Tracer;
import brave.http.HttpTracing;

import software.amazon.awssdk.core.interceptor.Context;
import software.amazon.awssdk.core.interceptor.ExecutionAttribute;
import software.amazon.awssdk.core.interceptor.ExecutionAttributes;
import software.amazon.awssdk.core.interceptor.ExecutionInterceptor;
import software.amazon.awssdk.core.interceptor.SdkExecutionAttribute;

public final class AwsSdkTracing {
    private static final ExecutionAttribute<Span> SPAN = new ExecutionAttribute<>(Span.class.getName());
    private final Tracer tracer;

    private AwsSdkTracing(final HttpTracing httpTracing) {
        this.tracer = httpTracing.tracing().tracer();
    }

    public static AwsSdkTracing create(final HttpTracing httpTracing) {
        return new AwsSdkTracing(httpTracing);
    }

    public ExecutionInterceptor executionInterceptor() {
        // Brave's own interceptor also overrides modifyHttpRequest to add trace headers. This stub
        // only records a local span, so no trace context reaches the service.
        return new ExecutionInterceptor() {
            @Override
            public void beforeExecution(final Context.BeforeExecution context, final ExecutionAttributes attributes) {
                attributes.putAttribute(SPAN, tracer.nextSpan()
                        .name(attributes.getAttribute(SdkExecutionAttribute.OPERATION_NAME))
                        .kind(Span.Kind.CLIENT)
                        .start());
            }

            @Override
            public void afterExecution(final Context.AfterExecution context, final ExecutionAttributes attributes) {
                attributes.getAttribute(SPAN).finish();
            }

            @Override
            public void onExecutionFailure(final Context.FailedExecution context, final ExecutionAttributes attributes) {
                final Span span = attributes.getAttribute(SPAN);
                if (span != null) {
                    span.error(context.exception()).finish();
                }
            }
        };
    }
}
