/*
 * Stand-in for the Brave instrumentation of AWS SDK v1 clients, which no registry here serves:
 * one client span per call, named after the operation.
 */
package brave.instrumentation.aws;

import brave.Span;
import brave.Tracer;
import brave.http.HttpTracing;

import com.amazonaws.Request;
import com.amazonaws.Response;
import com.amazonaws.client.builder.AwsSyncClientBuilder;
import com.amazonaws.handlers.HandlerContextKey;
import com.amazonaws.handlers.RequestHandler2;

import java.util.ArrayList;
import java.util.List;

public final class AwsClientTracing {
    private static final HandlerContextKey<Span> SPAN = new HandlerContextKey<>(Span.class.getName());
    private final Tracer tracer;

    private AwsClientTracing(final HttpTracing httpTracing) {
        this.tracer = httpTracing.tracing().tracer();
    }

    public static AwsClientTracing create(final HttpTracing httpTracing) {
        return new AwsClientTracing(httpTracing);
    }

    /**
     * Builds the client with a request handler that traces each call, after the handlers the
     * builder already has.
     */
    public <B extends AwsSyncClientBuilder<B, C>, C> C build(final AwsSyncClientBuilder<B, C> builder) {
        final List<RequestHandler2> handlers = new ArrayList<>(builder.getRequestHandlers() == null
                ? List.of() : builder.getRequestHandlers());
        handlers.add(new TracingRequestHandler());
        return builder.withRequestHandlers(handlers.toArray(new RequestHandler2[0])).build();
    }

    /**
     * Brave's own handler also adds trace headers to each outgoing HTTP request. This stub only
     * starts and finishes a local span, so no trace context reaches the service.
     */
    private final class TracingRequestHandler extends RequestHandler2 {
        @Override
        public void beforeRequest(final Request<?> request) {
            request.addHandlerContext(SPAN, tracer.nextSpan()
                    .name(request.getHandlerContext(HandlerContextKey.OPERATION_NAME))
                    .kind(Span.Kind.CLIENT)
                    .start());
        }

        @Override
        public void afterResponse(final Request<?> request, final Response<?> response) {
            final Span span = request.getHandlerContext(SPAN);
            if (span != null) {
                span.finish();
            }
        }

        @Override
        public void afterError(final Request<?> request, final Response<?> response, final Exception e) {
            final Span span = request.getHandlerContext(SPAN);
            if (span != null) {
                span.error(e).finish();
            }
        }
    }
}
