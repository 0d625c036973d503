/*
 * Checks how Configuration options change client behaviour: Brave tracing and Micrometer timing,
 * the RxJava scheduler a call runs on, detection of blocking calls on Reactor's non-blocking
 * threads, and a connection limit. BeforeAll recreates the configured table and stores item a,
 * which every test reads back. Clients come either from the two-argument newInstance or from the
 * four-argument form with a flag service answering true and a meter registry, as the sdk2 helper
 * builds them; getV2 is the method called on those.
 */
package com.atlassian.alternator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import brave.Tracing;
import brave.handler.MutableSpan;
import brave.handler.SpanHandler;
import brave.propagation.TraceContext;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

import com.amazonaws.services.dynamodbv2.document.Item;
import com.amazonaws.services.dynamodbv2.model.ConditionalCheckFailedException;
import com.atlassian.alternator.annotation.DynamoDBItemConverter;
import com.atlassian.alternator.annotation.GetOperation;
import com.atlassian.alternator.annotation.Hash;
import com.atlassian.alternator.annotation.HashKey;
import com.atlassian.alternator.annotation.ItemConverter;
import com.atlassian.alternator.annotation.PrimaryKey;
import com.atlassian.alternator.annotation.ProvisionedThroughput;
import com.atlassian.alternator.annotation.PutOperation;
import com.atlassian.alternator.annotation.Table;
import com.atlassian.alternator.annotation.Tenacity;
import com.atlassian.alternator.api.ReadItemFilter;
import com.atlassian.alternator.invocation.NonBlockingThreadDetector;
import com.atlassian.alternator.invocation.NonBlockingThreadDetector.BlockingIOOnNonBlockingThreadException;
import com.atlassian.alternator.model.DynamoDBItem;

import io.micrometer.core.instrument.simple.SimpleMeterRegistry;
import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;

import reactor.core.publisher.Mono;

class ConfigurationTest {

    /**
     * Returns each DynamoDBItem unchanged, so getV2 hands back the raw SDK v2 item.
     */
    public static class Sdk2IdentityConverter implements com.atlassian.alternator.api.DynamoDBItemConverter<DynamoDBItem> {
        @Override
        public DynamoDBItem to(DynamoDBItem object) {
            return object;
        }

        @Override
        public DynamoDBItem from(DynamoDBItem item) {
            return item;
        }
    }

    @Table(name = "configured", primaryKey = @PrimaryKey(hash = @HashKey(name = "id")),
            provisionedThroughput = @ProvisionedThroughput(readCapacityUnits = 1, writeCapacityUnits = 1))
    @ItemConverter(IdentityConverter.class)
    public interface Configured {
        // The condition makes the put fail when an item with this id already exists; BeforeAll
        // uses it once on an empty table, and the tracing test relies on its second use failing.
        @PutOperation(tenacity = @Tenacity(key = "configured.put"), conditionExpression = "attribute_not_exists(id)")
        Single<Item> putNew(@com.atlassian.alternator.annotation.Item Item item);

        @GetOperation(tenacity = @Tenacity(key = "configured.get"))
        Maybe<Item> get(@Hash String id);

        // The method-level DynamoDBItemConverter gives this method its own SDK v2 conversion
        // alongside the interface's ItemConverter.
        @GetOperation(tenacity = @Tenacity(key = "configured.getV2"))
        @DynamoDBItemConverter(Sdk2IdentityConverter.class)
        Maybe<DynamoDBItem> getV2(@Hash String id);
    }

    @BeforeAll
    static void createTable() {
        // Dropping first leaves the table empty, so this putNew passes its attribute_not_exists
        // condition.
        DynamoDbStandIn.dropTable("configured");
        DynamoDbStandIn.createdClient(Configured.class)
                .putNew(new Item().withPrimaryKey("id", "a")).blockingGet();
    }

    /**
     * The flag lambda answers true for every lookup, and the registry is a fresh one that no
     * assertion reads.
     */
    private static Configured sdk2(com.atlassian.alternator.api.Configuration configuration) {
        return Alternator.newInstance(Configured.class, configuration,
                (key, defaultValue, context) -> Single.just(true), new SimpleMeterRegistry());
    }

    @Test
    void tracingReportsASpanPerCall() {
        List<MutableSpan> spans = new CopyOnWriteArrayList<>();
        // Collects each finished span in the order the calls end.
        Tracing tracing = Tracing.newBuilder().addSpanHandler(new SpanHandler() {
            @Override
            public boolean end(TraceContext context, MutableSpan span, Cause cause) {
                spans.add(span);
                return true;
            }
        }).build();
        com.atlassian.alternator.api.Configuration configuration = DynamoDbStandIn.configuration().withTracing(tracing).build();
        Configured sdk1Client = Alternator.newInstance(Configured.class, configuration);
        SimpleMeterRegistry registry = new SimpleMeterRegistry();
        Configured sdk2Client = Alternator.newInstance(Configured.class, configuration, (key, defaultValue, context) -> Single.just(true), registry);
        // Discards any spans reported while the clients were built, so the list holds only the
        // three calls below.
        spans.clear();

        sdk1Client.get("a").blockingGet();
        sdk2Client.getV2("a").blockingGet();
        assertThrows(ConditionalCheckFailedException.class, () -> sdk1Client.putNew(new Item().withPrimaryKey("id", "a")).blockingGet());

        // One span per call, named after the DynamoDB operation, from both the SDK v1 and SDK v2
        // clients, in call order.
        assertEquals(List.of("GetItem", "GetItem", "PutItem"), spans.stream().map(MutableSpan::name).collect(Collectors.toList()));
        assertNull(spans.get(0).error());
        // The conditional put that fails reports its error on its span, while the successful get's
        // span has none.
        assertNotNull(spans.get(2).error());
        // Only sdk2Client records into this registry, so exactly one GetItem timing exists, from
        // the getV2 call.
        assertEquals(1, registry.get("dynamodb.ApiCallDuration").tag("operation", "GetItem").timer().count());
        tracing.close();
    }

    @Test
    void schedulerRunsTheCall() {
        // Names the single thread so the filter below can tell where the call ran.
        ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> new Thread(runnable, "configured-scheduler"));
        List<String> threads = new CopyOnWriteArrayList<>();
        Configured client = Alternator.newInstance(Configured.class, DynamoDbStandIn.configuration()
                .withScheduler(Schedulers.from(executor))
                .register((ReadItemFilter) item -> {
                    threads.add(Thread.currentThread().getName());
                    return item;
                }).build());

        client.get("a").blockingGet();

        // One item was read, and on the scheduler's thread rather than the test's.
        assertEquals(List.of("configured-scheduler"), threads);
        executor.shutdown();
    }

    /**
     * Runs a blocking get on Reactor's parallel scheduler; onErrorResume turns a thrown error into
     * the value, and a successful run completes empty, so the result is the error or null.
     */
    private static Throwable getOnNonBlockingThread(Configured client) {
        return Mono.<Throwable>fromRunnable(() -> client.get("a").blockingGet())
                .subscribeOn(reactor.core.scheduler.Schedulers.parallel())
                .onErrorResume(Mono::just)
                .block();
    }

    @Test
    void blockingOnNonBlockingThreadThrowsOrWarns() {
        // With withForbiddenOnNonBlockingThread(true) the blocking call fails, and its message
        // ends with the operation's tenacity key.
        Throwable error = getOnNonBlockingThread(Alternator.newInstance(Configured.class,
                DynamoDbStandIn.configuration().withForbiddenOnNonBlockingThread(true).build()));
        assertInstanceOf(BlockingIOOnNonBlockingThreadException.class, error);
        assertEquals(true, error.getMessage().endsWith(": configured.get"));

        // Captures events logged by NonBlockingThreadDetector for the check below.
        ListAppender<ILoggingEvent> appender = new ListAppender<>();
        appender.start();
        ((Logger) LoggerFactory.getLogger(NonBlockingThreadDetector.class)).addAppender(appender);

        // Without that option the same call succeeds, and exactly one event is logged, carrying
        // the tenacity key in its MDC.
        assertNull(getOnNonBlockingThread(Alternator.newInstance(Configured.class, DynamoDbStandIn.configuration().build())));

        assertEquals(1, appender.list.size());
        assertEquals("configured.get", appender.list.get(0).getMDCPropertyMap().get("NonBlockingThreadDetector.commandKey"));
    }

    @Test
    void maxConnectionsBuildsWorkingClients() {
        // A limit of two connections must still give both the SDK v1 and SDK v2 clients working
        // calls.
        com.atlassian.alternator.api.Configuration configuration = DynamoDbStandIn.configuration().withMaxConnections(2).build();

        assertEquals("a", Alternator.newInstance(Configured.class, configuration).get("a").blockingGet().getString("id"));
        assertEquals("a", sdk2(configuration).getV2("a").blockingGet().getString("id"));
    }
}
