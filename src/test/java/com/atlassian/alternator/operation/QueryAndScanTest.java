/*
 * Runs queries and scans against the "events" table. Its primary key is owner and at; the local
 * index by-weight projects only keys, and the global index by-colour is keyed by colour and at and
 * also includes weight. The data is written once before all tests: owner "ann" at 1 to 5, red when
 * at is even and blue when odd, weight 10 times at, plus a note. One red item for "bob" at 1 is
 * added too. Tests cover giving keys either as an expression or as @Hash/@Range parameters (using
 * both or neither is rejected), filter sources, count selection, index projections, paging with
 * limits and offsets, and Page.createObservable walking every page, with or without a rate
 * limiter.
 */
package com.atlassian.alternator.operation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.amazonaws.services.dynamodbv2.document.DynamoDB;
import com.amazonaws.services.dynamodbv2.document.Item;
import com.atlassian.alternator.DynamoDbStandIn;
import com.atlassian.alternator.IdentityConverter;
import com.atlassian.alternator.annotation.ExpressionValue;
import com.atlassian.alternator.annotation.FilterExpression;
import com.atlassian.alternator.annotation.GlobalSecondaryIndex;
import com.atlassian.alternator.annotation.Hash;
import com.atlassian.alternator.annotation.HashKey;
import com.atlassian.alternator.annotation.ItemConverter;
import com.atlassian.alternator.annotation.LocalSecondaryIndex;
import com.atlassian.alternator.annotation.Ordering;
import com.atlassian.alternator.annotation.Paging;
import com.atlassian.alternator.annotation.PrimaryKey;
import com.atlassian.alternator.annotation.Projection;
import com.atlassian.alternator.annotation.ProvisionedThroughput;
import com.atlassian.alternator.annotation.QueryOperation;
import com.atlassian.alternator.annotation.Range;
import com.atlassian.alternator.annotation.RangeKey;
import com.atlassian.alternator.annotation.ScanAttribute;
import com.atlassian.alternator.annotation.ScanOperation;
import com.atlassian.alternator.annotation.Select;
import com.atlassian.alternator.annotation.Table;
import com.atlassian.alternator.annotation.Tenacity;
import com.atlassian.alternator.annotation.ValueMap;
import com.atlassian.alternator.api.AttributeType;
import com.atlassian.alternator.api.ImmutablePagination;
import com.atlassian.alternator.api.Page;
import com.atlassian.alternator.api.Pagination;
import com.atlassian.alternator.api.SelectType;
import com.atlassian.alternator.exception.AlternatorException;
import com.atlassian.alternator.util.RxRateLimiter;

import io.reactivex.Single;
import io.vavr.control.Option;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class QueryAndScanTest {

    /**
     * by-weight keeps the owner hash but orders by weight. KEYS_ONLY returns just the table and
     * index keys: owner, at and weight. by-colour projects its keys plus weight.
     */
    @Table(name = "events", primaryKey = @PrimaryKey(hash = @HashKey(name = "owner"), range = @RangeKey(name = "at", type = AttributeType.LONG)),
            localSecondaryIndices = @LocalSecondaryIndex(name = "by-weight", range = @RangeKey(name = "weight", type = AttributeType.LONG),
                    projection = @Projection(type = Projection.Type.KEYS_ONLY)),
            globalSecondaryIndices = @GlobalSecondaryIndex(name = "by-colour", hash = @HashKey(name = "colour"),
                    range = @RangeKey(name = "at", type = AttributeType.LONG),
                    projection = @Projection(type = Projection.Type.INCLUDE, attributes = "weight"),
                    provisionedThroughput = @ProvisionedThroughput(readCapacityUnits = 1, writeCapacityUnits = 1)),
            provisionedThroughput = @ProvisionedThroughput(readCapacityUnits = 1, writeCapacityUnits = 1))
    @ItemConverter(IdentityConverter.class)
    public interface Events {
        // :owner and :from come from the @ExpressionValue parameters. For "ann" and 3 the query
        // returns at 4 and 5.
        @QueryOperation(tenacity = @Tenacity(key = "events.after"), keyConditionExpression = "#owner = :owner AND #at > :from")
        Single<Page<Item>> after(@ExpressionValue(":owner") String owner, @ExpressionValue(":from") long from);

        // With no key expression, the @Hash parameter forms the key condition. @Ordering sets
        // ascending or descending order by the range key at.
        @QueryOperation(tenacity = @Tenacity(key = "events.byOwner"))
        Single<Page<Item>> byOwner(@Hash String owner, @Ordering Ordering.Order order);

        // The @Range parameter adds equality on at, so one("ann", 3) returns only at 3.
        @QueryOperation(tenacity = @Tenacity(key = "events.one"))
        Single<Page<Item>> one(@Hash String owner, @Range long at);

        // both mixes a key expression with a @Hash parameter, and neither gives no key at all.
        // rejectsBothOrNeitherKeyForm expects a different message for each.
        @QueryOperation(tenacity = @Tenacity(key = "events.both"), keyConditionExpression = "#owner = :owner")
        Single<Page<Item>> both(@Hash String owner, @ExpressionValue(":owner") String sameOwner);

        @QueryOperation(tenacity = @Tenacity(key = "events.neither"))
        Single<Page<Item>> neither(@ExpressionValue(":owner") String owner);

        // The filter applies on top of the owner key, so ofColour("ann", "red") returns the even
        // times 2 and 4.
        @QueryOperation(tenacity = @Tenacity(key = "events.red"), filterExpression = "colour = :colour")
        Single<Page<Item>> ofColour(@Hash String owner, @ExpressionValue(":colour") String colour);

        // The filter text is passed on each call, with its values from the @ValueMap. The test
        // passes "#colour = :colour" and gets the blue items 1, 3 and 5, so a # name works in this
        // text too.
        @QueryOperation(tenacity = @Tenacity(key = "events.filtered"))
        Single<Page<Item>> filtered(@Hash String owner, @FilterExpression String filter, @ValueMap Map<String, Object> values);

        // COUNT selection returns only the count: the test sees 5 with an empty value list.
        @QueryOperation(tenacity = @Tenacity(key = "events.count"))
        @Select(SelectType.COUNT)
        Single<Page<Item>> count(@Hash String owner);

        // On the local index, weight >= 30 matches ann at 3, 4 and 5, whose weights are 30, 40 and
        // 50.
        @QueryOperation(tenacity = @Tenacity(key = "events.byWeight"), index = "by-weight", keyConditionExpression = "#owner = :owner AND weight >= :min")
        Single<Page<Item>> byWeight(@ExpressionValue(":owner") String owner, @ExpressionValue(":min") long min);

        // Red items in the global index are bob at 1 and ann at 2 and 4. Sorted by the index range
        // at, the times are 1, 2 and 4.
        @QueryOperation(tenacity = @Tenacity(key = "events.byColour"), index = "by-colour", indexType = QueryOperation.IndexType.GLOBAL_SECONDARY_INDEX)
        Single<Page<Item>> byColour(@Hash String colour, @Paging Pagination pagination);

        // The table declares no index named "nope", so the call fails with "No index exists with
        // the name provided."
        @QueryOperation(tenacity = @Tenacity(key = "events.unknown"), index = "nope", indexType = QueryOperation.IndexType.GLOBAL_SECONDARY_INDEX)
        Single<Page<Item>> unknownIndex(@Hash String colour);

        @QueryOperation(tenacity = @Tenacity(key = "events.paged"))
        Single<Page<Item>> paged(@Hash String owner, @Paging Pagination pagination);

        // scan("red") returns the three red items, so the colour argument reaches the filter.
        @ScanOperation(tenacity = @Tenacity(key = "events.scan"), filterExpression = "colour = :colour", consistentRead = true)
        Single<Page<Item>> scan(@ScanAttribute(name = "colour") String colour, @Paging Pagination pagination);
    }

    private static Events events;

    @BeforeAll
    static void createClient() {
        DynamoDbStandIn.dropTable("events");
        events = DynamoDbStandIn.createdClient(Events.class);
        // Events declares no put, so the data is written directly through the document API on
        // DynamoDbStandIn.CLIENT.
        com.amazonaws.services.dynamodbv2.document.Table table = new DynamoDB(DynamoDbStandIn.CLIENT).getTable("events");
        // Five ann items: at 2 and 4 are red, and 1, 3 and 5 are blue. Weights run 10 to 50.
        for (long at = 1; at <= 5; at++) {
            table.putItem(new Item().withPrimaryKey("owner", "ann", "at", at)
                    .withString("colour", at % 2 == 0 ? "red" : "blue").withLong("weight", 10 * at).withString("note", "n" + at));
        }
        // bob's item is red and has no weight. It joins ann's red items in by-colour and in scans,
        // but never appears in ann's queries.
        table.putItem(new Item().withPrimaryKey("owner", "bob", "at", 1).withString("colour", "red"));
    }

    /**
     * Keeps the page's own order, so the assertions check order as well as content.
     */
    private static List<Long> times(Page<Item> page) {
        return page.getValues().stream().map(item -> item.getLong("at")).collect(Collectors.toList());
    }

    @Test
    void queriesByKeyConditionOrKeys() {
        assertEquals(List.of(4L, 5L), times(events.after("ann", 3).blockingGet()));
        assertEquals(List.of(1L, 2L, 3L, 4L, 5L), times(events.byOwner("ann", Ordering.Order.ASCENDING).blockingGet()));
        assertEquals(List.of(5L, 4L, 3L, 2L, 1L), times(events.byOwner("ann", Ordering.Order.DESCENDING).blockingGet()));
        assertEquals(List.of(3L), times(events.one("ann", 3).blockingGet()));
    }

    @Test
    void rejectsBothOrNeitherKeyForm() {
        assertEquals("Can not use both expression and non-expression key parameters in the same request.",
                assertThrows(AlternatorException.class, () -> events.both("ann", "ann").blockingGet()).getMessage());
        assertEquals("No key parameter was provided. Specify HashKey or KeyConditionExpression.",
                assertThrows(AlternatorException.class, () -> events.neither("ann").blockingGet()).getMessage());
    }

    @Test
    void filtersFromAnnotationOrParameter() {
        assertEquals(List.of(2L, 4L), times(events.ofColour("ann", "red").blockingGet()));
        assertEquals(List.of(1L, 3L, 5L), times(events.filtered("ann", "#colour = :colour", Map.of(":colour", "blue")).blockingGet()));
    }

    @Test
    void selectsCountOrIndexProjection() {
        Page<Item> counted = events.count("ann").blockingGet();
        assertEquals(5, counted.getCount());
        assertEquals(List.of(), counted.getValues());

        Page<Item> byWeight = events.byWeight("ann", 30).blockingGet();
        assertEquals(List.of(3L, 4L, 5L), times(byWeight));
        // The local index projects keys only, so an item carries owner, at and weight, with no
        // colour or note.
        assertEquals(Set.of("owner", "at", "weight"), byWeight.getValues().get(0).asMap().keySet());

        // An empty Pagination builder sets no limit. Item 1 is ann at 2, which carries the index
        // keys and the included weight but not note.
        Page<Item> byColour = events.byColour("red", ImmutablePagination.builder().build()).blockingGet();
        assertEquals(List.of(1L, 2L, 4L), times(byColour));
        assertEquals(Set.of("owner", "at", "colour", "weight"), byColour.getValues().get(1).asMap().keySet());
    }

    @Test
    void indexQueryOffersNextPageFromIndexKey() {
        // With limit 1, the next offset is built from the index's own key, so its hash attribute
        // is colour rather than the table's owner.
        Page<Item> first = events.byColour("red", ImmutablePagination.builder().withLimit(1).build()).blockingGet();

        assertEquals(1, first.getValues().size());
        assertEquals("colour", first.getNextPagination().get().getOffset().get().getHash().getName());
    }

    @Test
    void unknownIndexFails() {
        assertEquals("No index exists with the name provided.",
                assertThrows(AlternatorException.class, () -> events.unknownIndex("red").blockingGet()).getMessage());
    }

    @Test
    void pagesResumeWhereTheLastStopped() {
        // Limit 2 returns at 1 and 2. Passing the returned next pagination resumes at 3, and the
        // limit of 2 carries over into the second page's current pagination.
        Page<Item> first = events.paged("ann", ImmutablePagination.builder().withLimit(2).build()).blockingGet();
        assertEquals(List.of(1L, 2L), times(first));

        Page<Item> second = events.paged("ann", first.getNextPagination().get()).blockingGet();
        assertEquals(List.of(3L, 4L), times(second));
        assertEquals(2, second.getCurrentPagination().getLimit().get());
    }

    @Test
    void scansWithFilterAndPaging() {
        // With no limit, all three red items come back and there is no next page. With limit 2 the
        // next offset names the table hash owner, because a scan uses no index here.
        Page<Item> all = events.scan("red", ImmutablePagination.builder().build()).blockingGet();
        assertEquals(3, all.getValues().size());
        assertFalse(all.hasNextPage());

        Page<Item> first = events.scan("red", ImmutablePagination.builder().withLimit(2).build()).blockingGet();
        assertEquals("owner", first.getNextPagination().get().getOffset().get().getHash().getName());
    }

    @Test
    void createObservableReadsEveryPage() {
        Pagination byTwo = ImmutablePagination.builder().withLimit(2).build();

        // createObservable starts from byTwo and feeds each page's next pagination into the next
        // call, emitting the pages [1, 2], [3, 4] and [5].
        List<Page<Item>> pages = Page.<Item>createObservable(p -> events.paged("ann", p).toMaybe(), byTwo).toList().blockingGet();
        assertEquals(List.of(List.of(1L, 2L), List.of(3L, 4L), List.of(5L)), pages.stream().map(QueryAndScanTest::times).collect(Collectors.toList()));

        // Four permits a second: the second page's two permits make the third page wait half a second.
        long start = System.nanoTime();
        List<Page<Item>> paced = Page.<Item>createObservable(p -> events.paged("ann", p).toMaybe(), byTwo,
                Option.of(new RxRateLimiter(4))).toList().blockingGet();
        assertEquals(3, paced.size());
        // Checks a lower bound of 400 ms, a little under the expected half-second wait.
        assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(400));
    }
}
