/*
 * Checks that a client built with a FeatureFlagService runs calls through SDK v2 when the
 * alternator.sdk2.enabled flag is on, and through SDK v1 when it is off or the flag lookup fails,
 * with the same results either way. The flagged table has string hash id and long range at, and
 * Thing values are converted by ThingConverter for SDK v1 items and ThingItemConverter for SDK v2
 * items. Meter timings show which path ran, since the flag-off and failing clients record none.
 * The flag helper also saves each lookup context into the shared CONTEXTS list.
 */
package com.atlassian.alternator;

import static com.atlassian.alternator.api.HashRange.hashRange;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.amazonaws.services.dynamodbv2.document.Item;
import com.amazonaws.services.dynamodbv2.model.TableDescription;
import com.atlassian.alternator.annotation.BatchGetOperation;
import com.atlassian.alternator.annotation.DeleteOperation;
import com.atlassian.alternator.annotation.DescribeTableOperation;
import com.atlassian.alternator.annotation.DynamoDBItemConverter;
import com.atlassian.alternator.annotation.ExpressionValue;
import com.atlassian.alternator.annotation.GetOperation;
import com.atlassian.alternator.annotation.Hash;
import com.atlassian.alternator.annotation.HashKey;
import com.atlassian.alternator.annotation.ItemConverter;
import com.atlassian.alternator.annotation.Primary;
import com.atlassian.alternator.annotation.PrimaryKey;
import com.atlassian.alternator.annotation.ProvisionedThroughput;
import com.atlassian.alternator.annotation.PutOperation;
import com.atlassian.alternator.annotation.QueryOperation;
import com.atlassian.alternator.annotation.Range;
import com.atlassian.alternator.annotation.RangeKey;
import com.atlassian.alternator.annotation.ReturnValue;
import com.atlassian.alternator.annotation.ScanOperation;
import com.atlassian.alternator.annotation.Table;
import com.atlassian.alternator.annotation.Tenacity;
import com.atlassian.alternator.annotation.UpdateOperation;
import com.atlassian.alternator.api.AttributeType;
import com.atlassian.alternator.api.DynamoDBHashRangeItemConverter;
import com.atlassian.alternator.api.HashRange;
import com.atlassian.alternator.api.HashRangeItemConverter;
import com.atlassian.alternator.api.Page;
import com.atlassian.alternator.model.DynamoDBItem;
import com.atlassian.pipelines.feature.flag.api.entity.AnonymousContext;
import com.atlassian.pipelines.feature.flag.api.service.FeatureFlagService;

import io.micrometer.core.instrument.simple.SimpleMeterRegistry;
import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import software.amazon.awssdk.services.dynamodb.model.ConditionalCheckFailedException;

class FeatureFlaggedClientTest {

    /**
     * Record equality lets results be compared by id, at and name.
     */
    public record Thing(String id, long at, String name) {
    }

    public static class ThingConverter implements com.atlassian.alternator.api.ItemConverter<Thing> {
        @Override
        public Item to(Thing thing) {
            // Sets both key attributes so every put carries the full hash and range key.
            return new Item().withPrimaryKey("id", thing.id(), "at", thing.at()).withString("name", thing.name());
        }

        @Override
        public Thing from(Item item) {
            return new Thing(item.getString("id"), item.getLong("at"), item.getString("name"));
        }
    }

    public static class ThingItemConverter implements com.atlassian.alternator.api.DynamoDBItemConverter<Thing> {
        @Override
        public DynamoDBItem to(Thing thing) {
            return DynamoDBItem.builder().withString("id", thing.id()).withLong("at", thing.at()).withString("name", thing.name()).build();
        }

        @Override
        public Thing from(DynamoDBItem item) {
            return new Thing(item.getString("id"), item.getLong("at"), item.getString("name"));
        }
    }

    /**
     * Interface-level converters for both SDKs; methods such as key replace them with their own.
     */
    @Table(name = "flagged", primaryKey = @PrimaryKey(hash = @HashKey(name = "id"), range = @RangeKey(name = "at", type = AttributeType.LONG)),
            provisionedThroughput = @ProvisionedThroughput(readCapacityUnits = 1, writeCapacityUnits = 1))
    @ItemConverter(ThingConverter.class)
    @DynamoDBItemConverter(ThingItemConverter.class)
    public interface Things {
        @PutOperation(tenacity = @Tenacity(key = "flagged.put"))
        Single<Thing> put(@com.atlassian.alternator.annotation.Item Thing thing);

        @PutOperation(tenacity = @Tenacity(key = "flagged.putNew"), conditionExpression = "attribute_not_exists(id)")
        Single<Thing> putNew(@com.atlassian.alternator.annotation.Item Thing thing);

        // Consistent reads make a get right after a write see that write.
        @GetOperation(tenacity = @Tenacity(key = "flagged.get"), consistentRead = true)
        Maybe<Thing> get(@Hash String id, @Range long at);

        // These converters read just the hash and range from the item, giving a HashRange such as
        // hashRange(id, 1L).
        @GetOperation(tenacity = @Tenacity(key = "flagged.key"))
        @ItemConverter(HashRangeItemConverter.class)
        @DynamoDBItemConverter(DynamoDBHashRangeItemConverter.class)
        Maybe<HashRange> key(@Hash String id, @Range long at);

        // The condition makes rename fail with ConditionalCheckFailedException when no item exists
        // for the key; otherwise the updated Thing comes back with the new name.
        @UpdateOperation(tenacity = @Tenacity(key = "flagged.rename"), updateExpression = "SET #name = :name", conditionExpression = "attribute_exists(id)")
        Single<Thing> rename(@Hash String id, @Range long at, @ExpressionValue(":name") String name);

        // With return type NONE no attributes come back, so the Maybe completes empty; with no
        // condition the update also writes an item at range 2.
        @UpdateOperation(tenacity = @Tenacity(key = "flagged.touch"), updateExpression = "SET #name = :name",
                returnValue = @ReturnValue(type = ReturnValue.Type.NONE))
        Maybe<Thing> touch(@Hash String id, @Range long at, @ExpressionValue(":name") String name);

        // Returns the removed item, or completes empty when nothing was there.
        @DeleteOperation(tenacity = @Tenacity(key = "flagged.delete"))
        Maybe<Thing> delete(@Hash String id, @Range long at);

        // flagOnKeepsSdk2FailuresAndSdk1OnlyOperations calls query, scan, batch get and describe
        // on a flag-on client and expects ordinary results from each.
        @QueryOperation(tenacity = @Tenacity(key = "flagged.query"))
        Single<Page<Thing>> query(@Hash String id);

        // The filter keeps items whose name equals the :name argument.
        @ScanOperation(tenacity = @Tenacity(key = "flagged.scan"), filterExpression = "#name = :name")
        Single<Page<Thing>> scan(@ExpressionValue(":name") String name);

        @BatchGetOperation(tenacity = @Tenacity(key = "flagged.batchGet"))
        Single<List<Thing>> getAll(@Primary List<HashRange> keys);

        @DescribeTableOperation(tenacity = @Tenacity(key = "flagged.describe"))
        Single<TableDescription> describe();
    }

    /**
     * Static and shared by every test; the flag helper appends each lookup context, so its last
     * entry comes from the most recent flag lookup.
     */
    private static final List<AnonymousContext> CONTEXTS = new ArrayList<>();

    @BeforeAll
    static void createTable() {
        DynamoDbStandIn.dropTable("flagged");
        DynamoDbStandIn.createdClient(Things.class);
    }

    /**
     * Fails the test if the flag is looked up under any other key, and otherwise answers with the
     * fixed value.
     */
    private static FeatureFlagService flag(boolean enabled) {
        return (key, defaultValue, context) -> {
            assertEquals("alternator.sdk2.enabled", key);
            CONTEXTS.add(context);
            return Single.just(enabled);
        };
    }

    /**
     * Runs put, get, update and delete, and gives what each returned.
     */
    private static List<Object> roundTrip(Things things, String id) {
        // Traced for id x: put and get both give Thing(x, 1, first), key gives hashRange(x, 1L),
        // rename and the first delete give Thing(x, 1, second), and the last three checks are
        // true.
        List<Object> results = new ArrayList<>();
        results.add(things.put(new Thing(id, 1, "first")).blockingGet());
        results.add(things.get(id, 1).blockingGet());
        results.add(things.key(id, 1).blockingGet());
        results.add(things.rename(id, 1, "second").blockingGet());
        results.add(things.delete(id, 1).blockingGet());
        // The item was already removed, so this delete completes empty.
        results.add(things.delete(id, 1).blockingGet() == null);
        // touch returns no attributes, so the Maybe is empty even though the write happened.
        results.add(things.touch(id, 2, "third").blockingGet() == null);
        // The range 1 item is gone after the delete; touch only wrote range 2.
        results.add(things.get(id, 1).blockingGet() == null);
        return results;
    }

    private static List<Object> expected(String id) {
        // The delete result equals the renamed Thing because the removed item is returned as it
        // was just before removal.
        return List.of(new Thing(id, 1, "first"), new Thing(id, 1, "first"), hashRange(id, 1L),
                new Thing(id, 1, "second"), new Thing(id, 1, "second"), true, true, true);
    }

    @Test
    void flagOnRunsThroughSdk2WithTheSameResults() {
        SimpleMeterRegistry registry = new SimpleMeterRegistry();
        // The four-argument form wires in the flag service and the registry that records SDK v2
        // timings.
        Things things = Alternator.newInstance(Things.class, DynamoDbStandIn.configuration().build(), flag(true), registry);

        assertEquals(expected("on"), roundTrip(things, "on"));

        // Each core operation recorded at least one timing, showing all of them ran through SDK
        // v2.
        for (String operation : List.of("PutItem", "GetItem", "UpdateItem", "DeleteItem")) {
            assertTrue(registry.get("dynamodb.ApiCallDuration").tag("operation", operation).timer().count() > 0, operation);
        }
        // The last context comes from roundTrip's final get: its target is the table name and its
        // attributes name the table and the method.
        AnonymousContext context = CONTEXTS.get(CONTEXTS.size() - 1);
        assertEquals("flagged", context.getTarget());
        assertEquals(Map.of("tableName", "flagged", "methodName", "get"), context.getAttributes());
    }

    @Test
    void flagOnKeepsSdk2FailuresAndSdk1OnlyOperations() {
        Things things = Alternator.newInstance(Things.class, DynamoDbStandIn.configuration().build(), flag(true), new SimpleMeterRegistry());

        things.put(new Thing("only", 1, "first")).blockingGet();
        // The failure is SDK v2's ConditionalCheckFailedException, so SDK v2 errors reach the
        // caller as that type.
        assertThrows(ConditionalCheckFailedException.class, () -> things.putNew(new Thing("only", 1, "again")).blockingGet());
        assertThrows(ConditionalCheckFailedException.class, () -> things.rename("none", 1, "x").blockingGet());

        // Only one item is stored under hash only, so query, scan and batch get each return it
        // alone.
        assertEquals(List.of(new Thing("only", 1, "first")), things.query("only").blockingGet().getValues());
        assertEquals(List.of(new Thing("only", 1, "first")), things.scan("first").blockingGet().getValues());
        assertEquals(List.of(new Thing("only", 1, "first")), things.getAll(List.of(hashRange("only", 1L))).blockingGet());
        assertEquals("flagged", things.describe().blockingGet().getTableName());
    }

    @Test
    void flagOffOrFailingFlagServiceUsesSdk1() {
        SimpleMeterRegistry registry = new SimpleMeterRegistry();
        // Both clients share one registry so a single emptiness check covers them.
        Things off = Alternator.newInstance(Things.class, DynamoDbStandIn.configuration().build(), flag(false), registry);
        Things failing = Alternator.newInstance(Things.class, DynamoDbStandIn.configuration().build(),
                (key, defaultValue, context) -> Single.error(new IllegalStateException("flag service down")), registry);

        assertEquals(expected("off"), roundTrip(off, "off"));
        assertEquals(expected("failing"), roundTrip(failing, "failing"));
        // No meters at all means neither client ran a call through SDK v2.
        assertTrue(registry.getMeters().isEmpty());
    }
}
