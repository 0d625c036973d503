/*
 * Checks how the two resilience back-ends surface failures. The Hystrix test sets a 100 ms timeout
 * on the command key resilient.slowGet through Archaius configuration. It then registers a read
 * filter that sleeps for a second, so the get overruns and HystrixTimeOutException is thrown. The
 * Resilience4J test builds a client on its own CircuitBreakerRegistry, with one breaker per
 * tenacity key. It checks that a failed condition is not counted, a service error is counted, and
 * an open breaker rejects calls. The item ("a", 1) is written once before all tests.
 */
package com.atlassian.alternator.resilience;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.amazonaws.services.dynamodbv2.document.Item;
import com.amazonaws.services.dynamodbv2.model.AmazonDynamoDBException;
import com.amazonaws.services.dynamodbv2.model.ConditionalCheckFailedException;
import com.atlassian.alternator.Alternator;
import com.atlassian.alternator.DynamoDbStandIn;
import com.atlassian.alternator.IdentityConverter;
import com.atlassian.alternator.annotation.GetOperation;
import com.atlassian.alternator.annotation.Hash;
import com.atlassian.alternator.annotation.HashKey;
import com.atlassian.alternator.annotation.ItemConverter;
import com.atlassian.alternator.annotation.PrimaryKey;
import com.atlassian.alternator.annotation.ProvisionedThroughput;
import com.atlassian.alternator.annotation.PutOperation;
import com.atlassian.alternator.annotation.Range;
import com.atlassian.alternator.annotation.RangeKey;
import com.atlassian.alternator.annotation.Table;
import com.atlassian.alternator.annotation.Tenacity;
import com.atlassian.alternator.api.AttributeType;
import com.atlassian.alternator.api.ReadItemFilter;
import com.atlassian.alternator.exception.hystrix.HystrixTimeOutException;
import com.netflix.config.ConfigurationManager;

import io.github.resilience4j.circuitbreaker.CircuitBreakerOpenException;
import io.github.resilience4j.circuitbreaker.CircuitBreakerRegistry;
import io.reactivex.Maybe;
import io.reactivex.Single;

import java.time.Duration;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ResilienceTest {

    @Table(name = "resilient", primaryKey = @PrimaryKey(hash = @HashKey(name = "id"), range = @RangeKey(name = "at", type = AttributeType.LONG)),
            provisionedThroughput = @ProvisionedThroughput(readCapacityUnits = 1, writeCapacityUnits = 1))
    @ItemConverter(IdentityConverter.class)
    public interface Resilient {
        // The second put of ("a", 1) fails this condition; the first put, in createTable,
        // succeeds.
        @PutOperation(tenacity = @Tenacity(key = "resilient.putNew"), conditionExpression = "attribute_not_exists(id)")
        Single<Item> putNew(@com.atlassian.alternator.annotation.Item Item item);

        @GetOperation(tenacity = @Tenacity(key = "resilient.get"))
        Maybe<Item> get(@Hash String id, @Range long at);

        // slowGet differs from get only in its tenacity key, so the Hystrix timeout can be set for
        // it alone.
        @GetOperation(tenacity = @Tenacity(key = "resilient.slowGet"))
        Maybe<Item> slowGet(@Hash String id, @Range long at);

        // The table has a range key but this get gives only the hash, and the test expects
        // AmazonDynamoDBException.
        @GetOperation(tenacity = @Tenacity(key = "resilient.getWithoutRange"))
        Maybe<Item> getWithoutRange(@Hash String id);
    }

    @BeforeAll
    static void createTable() {
        DynamoDbStandIn.dropTable("resilient");
        DynamoDbStandIn.createdClient(Resilient.class)
                .putNew(new Item().withPrimaryKey("id", "a", "at", 1)).blockingGet();
    }

    @Test
    void hystrixTimeoutSurfacesFromTheFallback() {
        ConfigurationManager.getConfigInstance()
                .setProperty("hystrix.command.resilient.slowGet.execution.isolation.thread.timeoutInMilliseconds", 100);
        Resilient slow = Alternator.newInstance(Resilient.class, DynamoDbStandIn.configuration()
                .register((ReadItemFilter) item -> {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ex) {
                        // Restores the interrupted status so that code further up the stack can
                        // still see the interruption.
                        Thread.currentThread().interrupt();
                    }
                    return item;
                }).build());

        assertThrows(HystrixTimeOutException.class, () -> slow.slowGet("a", 1).blockingGet());
    }

    @Test
    void resilience4JCountsOnlyRealFailuresAndRejectsWhenOpen() {
        // A fresh registry makes every breaker's failure count start at zero for this test.
        CircuitBreakerRegistry registry = CircuitBreakerRegistry.ofDefaults();
        Resilient client = Alternator.newInstance(Resilient.class, DynamoDbStandIn.configuration()
                .withResilienceStrategy(new Resilience4JStrategy(registry, Duration.ofSeconds(10))).build());

        // The condition failure reaches the caller, but the "resilient.putNew" breaker records
        // zero failed calls.
        assertThrows(ConditionalCheckFailedException.class, () -> client.putNew(new Item().withPrimaryKey("id", "a", "at", 1)).blockingGet());
        assertEquals(0, registry.circuitBreaker("resilient.putNew").getMetrics().getNumberOfFailedCalls());

        // The missing range key error counts as one failure on its own breaker.
        assertThrows(AmazonDynamoDBException.class, () -> client.getWithoutRange("a").blockingGet());
        assertEquals(1, registry.circuitBreaker("resilient.getWithoutRange").getMetrics().getNumberOfFailedCalls());

        assertEquals("a", client.get("a", 1).blockingGet().getString("id"));
        // The same get that just succeeded fails with CircuitBreakerOpenException once its breaker
        // is forced open.
        registry.circuitBreaker("resilient.get").transitionToOpenState();
        assertThrows(CircuitBreakerOpenException.class, () -> client.get("a", 1).blockingGet());
    }
}
