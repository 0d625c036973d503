/*
 * Exercises batch get and batch write through annotated client interfaces on two tables, one keyed
 * by hash only and one by hash and range. Each test drops its table and builds a fresh client,
 * writes puts and deletes in one batch call, then reads back by a list of keys. A batch write
 * returns the items it put. Keys that were deleted or never written are simply missing from a
 * batch get. A batch write whose parameters carry neither @Item nor @Primary fails with an
 * AlternatorException.
 */
package com.atlassian.alternator.operation;

import static com.atlassian.alternator.api.HashRange.hashRange;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.amazonaws.services.dynamodbv2.document.Item;
import com.atlassian.alternator.DynamoDbStandIn;
import com.atlassian.alternator.IdentityConverter;
import com.atlassian.alternator.annotation.BatchGetOperation;
import com.atlassian.alternator.annotation.BatchWriteOperation;
import com.atlassian.alternator.annotation.HashKey;
import com.atlassian.alternator.annotation.ItemConverter;
import com.atlassian.alternator.annotation.Primary;
import com.atlassian.alternator.annotation.PrimaryKey;
import com.atlassian.alternator.annotation.ProvisionedThroughput;
import com.atlassian.alternator.annotation.RangeKey;
import com.atlassian.alternator.annotation.Table;
import com.atlassian.alternator.annotation.Tenacity;
import com.atlassian.alternator.api.AttributeType;
import com.atlassian.alternator.api.HashRange;
import com.atlassian.alternator.exception.AlternatorException;

import io.reactivex.Single;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class BatchOperationsTest {

    @Table(name = "batch.hash", primaryKey = @PrimaryKey(hash = @HashKey(name = "id")),
            provisionedThroughput = @ProvisionedThroughput(readCapacityUnits = 1, writeCapacityUnits = 1))
    @ItemConverter(IdentityConverter.class)
    public interface HashOnly {
        @BatchGetOperation(tenacity = @Tenacity(key = "batch.hash.get"), consistentRead = true)
        Single<List<Item>> getAll(@Primary List<HashRange> keys);

        @BatchWriteOperation(tenacity = @Tenacity(key = "batch.hash.write"))
        Single<List<Item>> write(@com.atlassian.alternator.annotation.Item List<Item> puts, @Primary List<HashRange> deletes);

        // The plain List parameter is marked neither as puts nor as delete keys, which
        // batchWriteNeedsAnAnnotatedParameter expects to be rejected.
        @BatchWriteOperation(tenacity = @Tenacity(key = "batch.hash.unannotated"))
        Single<List<Item>> unannotated(List<Item> puts);
    }

    /**
     * The range key "at" is LONG, so keys for deletes and gets pass it as 1L through
     * hashRange(hash, range).
     */
    @Table(name = "batch.range", primaryKey = @PrimaryKey(hash = @HashKey(name = "id"), range = @RangeKey(name = "at", type = AttributeType.LONG)),
            provisionedThroughput = @ProvisionedThroughput(readCapacityUnits = 1, writeCapacityUnits = 1))
    @ItemConverter(IdentityConverter.class)
    public interface HashAndRange {
        @BatchGetOperation(tenacity = @Tenacity(key = "batch.range.get"))
        Single<List<Item>> getAll(@Primary List<HashRange> keys);

        @BatchWriteOperation(tenacity = @Tenacity(key = "batch.range.write"))
        Single<List<Item>> write(@com.atlassian.alternator.annotation.Item List<Item> puts, @Primary List<HashRange> deletes);
    }

    private static <T> T client(Class<T> client) {
        DynamoDbStandIn.dropTable(client.getAnnotation(Table.class).name());
        return DynamoDbStandIn.createdClient(client);
    }

    /**
     * Joins "id" and "at" for each item. Hash-only items have no "at", so item b gives "bnull". A
     * set is used because the order of batch get results is not asserted.
     */
    private static Set<String> ids(List<Item> items) {
        return items.stream().map(item -> item.getString("id") + item.get("at")).collect(Collectors.toSet());
    }

    @Test
    void writesAndReadsHashOnlyKeys() {
        HashOnly batch = client(HashOnly.class);
        Item a = new Item().withPrimaryKey("id", "a");
        Item b = new Item().withPrimaryKey("id", "b");
        Item c = new Item().withPrimaryKey("id", "c");

        assertEquals(List.of(a, b), batch.write(List.of(a, b), List.of()).blockingGet());
        // This call puts c and deletes a together, so the later get of a, b and c returns only b
        // and c.
        assertEquals(List.of(c), batch.write(List.of(c), List.of(hashRange("a"))).blockingGet());

        assertEquals(Set.of("bnull", "cnull"), ids(batch.getAll(List.of(hashRange("a"), hashRange("b"), hashRange("c"))).blockingGet()));
    }

    @Test
    void writesAndReadsHashAndRangeKeys() {
        HashAndRange batch = client(HashAndRange.class);

        // Two items share hash "a" with ranges 1 and 2. Deleting ("a", 1L) leaves only "a2" for
        // the batch get.
        batch.write(List.of(new Item().withPrimaryKey("id", "a", "at", 1), new Item().withPrimaryKey("id", "a", "at", 2)), List.of()).blockingGet();
        batch.write(List.of(), List.of(hashRange("a", 1L))).blockingGet();

        assertEquals(Set.of("a2"), ids(batch.getAll(List.of(hashRange("a", 1L), hashRange("a", 2L))).blockingGet()));
    }

    @Test
    void batchWriteNeedsAnAnnotatedParameter() {
        HashOnly batch = client(HashOnly.class);

        assertEquals("No parameters were annotated as being either the items to put or the keys to delete.",
                assertThrows(AlternatorException.class, () -> batch.unannotated(List.of()).blockingGet()).getMessage());
    }
}
