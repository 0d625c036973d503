/*
 * Exercises single-item operations on the "items" table through the annotated Items interface:
 * describe, put, conditional put, get, update and delete. One client is built for the whole class.
 * Before every test the item ("a", 1) is put again with name "first" and weight 3, so tests can
 * rely on it even after another test updated or deleted it. The tests show where update expression
 * values can come from: named parameters, a value map, or an item's attributes. They also show
 * that failed conditions surface as the SDK's ConditionalCheckFailedException, and in which order
 * write and read item filters run.
 */
package com.atlassian.alternator.operation;

import static com.atlassian.alternator.api.HashRange.hashRange;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.amazonaws.services.dynamodbv2.document.Item;
import com.amazonaws.services.dynamodbv2.model.ConditionalCheckFailedException;
import com.amazonaws.services.dynamodbv2.model.TableDescription;
import com.atlassian.alternator.Alternator;
import com.atlassian.alternator.DynamoDbStandIn;
import com.atlassian.alternator.IdentityConverter;
import com.atlassian.alternator.annotation.DeleteOperation;
import com.atlassian.alternator.annotation.DescribeTableOperation;
import com.atlassian.alternator.annotation.ExpressionValue;
import com.atlassian.alternator.annotation.GetOperation;
import com.atlassian.alternator.annotation.Hash;
import com.atlassian.alternator.annotation.HashKey;
import com.atlassian.alternator.annotation.ItemConverter;
import com.atlassian.alternator.annotation.Primary;
import com.atlassian.alternator.annotation.PrimaryKey;
import com.atlassian.alternator.annotation.ProvisionedThroughput;
import com.atlassian.alternator.annotation.PutOperation;
import com.atlassian.alternator.annotation.Range;
import com.atlassian.alternator.annotation.RangeKey;
import com.atlassian.alternator.annotation.ReturnValue;
import com.atlassian.alternator.annotation.Table;
import com.atlassian.alternator.annotation.Tenacity;
import com.atlassian.alternator.annotation.UpdateOperation;
import com.atlassian.alternator.annotation.ValueMap;
import com.atlassian.alternator.api.AttributeType;
import com.atlassian.alternator.api.HashRange;
import com.atlassian.alternator.api.ReadItemFilter;
import com.atlassian.alternator.api.WriteItemFilter;
import com.atlassian.alternator.exception.AlternatorException;

import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ItemOperationsTest {

    @Table(name = "items", primaryKey = @PrimaryKey(hash = @HashKey(name = "id"), range = @RangeKey(name = "at", type = AttributeType.LONG)),
            provisionedThroughput = @ProvisionedThroughput(readCapacityUnits = 1, writeCapacityUnits = 1))
    @ItemConverter(IdentityConverter.class)
    public interface Items {
        @DescribeTableOperation(tenacity = @Tenacity(key = "items.describe"))
        Single<TableDescription> describe();

        @PutOperation(tenacity = @Tenacity(key = "items.put"))
        Single<Item> put(@com.atlassian.alternator.annotation.Item Item item);

        // attribute_not_exists(id) makes the put fail when an item with this key already exists.
        // Return type NONE means nothing comes back on success, so the Maybe completes empty.
        @PutOperation(tenacity = @Tenacity(key = "items.putNew"), conditionExpression = "attribute_not_exists(id)",
                returnValue = @ReturnValue(type = ReturnValue.Type.NONE))
        Maybe<Item> putNew(@com.atlassian.alternator.annotation.Item Item item);

        // The two get overloads take the key either as separate @Hash and @Range parameters or as
        // one @Primary HashRange. getsByHashAndRangeOrByPrimary shows that both reach the same
        // item.
        @GetOperation(tenacity = @Tenacity(key = "items.get"), consistentRead = true)
        Maybe<Item> get(@Hash String id, @Range long at);

        @GetOperation(tenacity = @Tenacity(key = "items.getByKey"))
        Maybe<Item> get(@Primary HashRange key);

        // :name and :weight take their values from the @ExpressionValue parameters. The test reads
        // the result back from "name", so #name resolves to that attribute.
        @UpdateOperation(tenacity = @Tenacity(key = "items.rename"), updateExpression = "SET #name = :name, weight = :weight")
        Single<Item> rename(@Hash String id, @Range long at, @ExpressionValue(":name") String name, @ExpressionValue(":weight") int weight);

        // The single @ValueMap supplies both :colour for the update and :min for the condition, so
        // the map must hold every placeholder that the two expressions use.
        @UpdateOperation(tenacity = @Tenacity(key = "items.paint"), updateExpression = "SET colour = :colour",
                conditionExpression = "weight > :min")
        Single<Item> paint(@Hash String id, @Range long at, @ValueMap Map<String, Object> values);

        // updatesWithValuesFromEachSource shows that :colour is filled from the passed item's
        // "colour" attribute.
        @UpdateOperation(tenacity = @Tenacity(key = "items.copy"), updateExpression = "SET colour = :colour")
        Single<Item> copyColour(@Hash String id, @Range long at, @com.atlassian.alternator.annotation.Item Item from);

        // No parameter supplies :x, so the call fails with "Expression value missing: :x".
        @UpdateOperation(tenacity = @Tenacity(key = "items.missing"), updateExpression = "SET colour = :x")
        Single<Item> missingValue(@Hash String id, @Range long at);

        @DeleteOperation(tenacity = @Tenacity(key = "items.delete"))
        Maybe<Item> delete(@Hash String id, @Range long at);

        // :colour is used only by the condition. A mismatch throws ConditionalCheckFailedException
        // and leaves the item in place.
        @DeleteOperation(tenacity = @Tenacity(key = "items.deleteIf"), conditionExpression = "colour = :colour")
        Maybe<Item> deleteIf(@Primary HashRange key, @ExpressionValue(":colour") String colour);
    }

    /**
     * Shared by every test and set once in createClient.
     */
    private static Items items;

    @BeforeAll
    static void createClient() {
        DynamoDbStandIn.dropTable("items");
        items = DynamoDbStandIn.createdClient(Items.class);
    }

    @BeforeEach
    void putItem() {
        // The item must be put back before each test, because updates change its weight to 7 and a
        // delete test removes it. A put replaces the whole earlier item, so attributes added by
        // other tests, such as colour, are dropped as well.
        items.put(item("a", 1).withString("name", "first").withInt("weight", 3)).blockingGet();
    }

    private static Item item(String id, long at) {
        return new Item().withPrimaryKey("id", id, "at", at);
    }

    @Test
    void describesTable() {
        assertEquals("items", items.describe().blockingGet().getTableName());
    }

    @Test
    void putReturnsItemSentOrNothing() {
        Item sent = item("b", 1).withString("name", "second");
        // An unconditional put returns the item as sent. putNew yields nothing, yet the get that
        // follows shows it did write.
        assertEquals(sent, items.put(sent).blockingGet());
        assertNull(items.putNew(item("c", 1)).blockingGet());
        assertEquals(item("c", 1), items.get("c", 1).blockingGet());
    }

    @Test
    void putFailingConditionFailsAsItself() {
        // ("a", 1) exists from putItem, so the condition fails, and the SDK's exception type comes
        // back unchanged.
        assertThrows(ConditionalCheckFailedException.class, () -> items.putNew(item("a", 1)).blockingGet());
    }

    @Test
    void getsByHashAndRangeOrByPrimary() {
        assertEquals("first", items.get("a", 1).blockingGet().getString("name"));
        assertEquals("first", items.get(hashRange("a", 1L)).blockingGet().getString("name"));
        // There is no item at ("a", 2), so get completes empty and blockingGet returns null.
        assertNull(items.get("a", 2).blockingGet());
    }

    @Test
    void filtersRunInOrder() {
        // Write filters run in registration order on put: stamp sets "w1", then append makes
        // "w1w2". The unfiltered client reads "w1w2", which shows that the filtered value is what
        // gets stored. Read filters then add "r1" and then "r2", but only on reads through the
        // filtered client.
        WriteItemFilter stamp = item -> item.withString("trail", "w1");
        WriteItemFilter append = item -> item.withString("trail", item.getString("trail") + "w2");
        ReadItemFilter read = item -> item.withString("trail", item.getString("trail") + "r1");
        ReadItemFilter readAgain = item -> item.withString("trail", item.getString("trail") + "r2");
        // The filters are registered on this second client only. The shared items client has none,
        // which is what lets the test compare the two.
        Items filtered = Alternator.newInstance(Items.class, DynamoDbStandIn.configuration()
                .register(stamp).register(append).register(read).register(readAgain).build());

        filtered.put(item("f", 1)).blockingGet();

        assertEquals("w1w2", items.get("f", 1).blockingGet().getString("trail"));
        assertEquals("w1w2r1r2", filtered.get("f", 1).blockingGet().getString("trail"));
    }

    @Test
    void updatesWithValuesFromEachSource() {
        Item renamed = items.rename("a", 1, "renamed", 7).blockingGet();
        assertEquals("renamed", renamed.getString("name"));
        assertEquals(7, renamed.getInt("weight"));

        // Weight is 7 after rename. With :min 5 the condition holds and colour becomes red; with
        // :min 10 the condition fails.
        assertEquals("red", items.paint("a", 1, Map.of(":colour", "red", ":min", 5)).blockingGet().getString("colour"));
        assertThrows(ConditionalCheckFailedException.class,
                () -> items.paint("a", 1, Map.of(":colour", "blue", ":min", 10)).blockingGet());

        assertEquals("green", items.copyColour("a", 1, new Item().withString("colour", "green")).blockingGet().getString("colour"));

        AlternatorException missing = assertThrows(AlternatorException.class, () -> items.missingValue("a", 1).blockingGet());
        assertEquals("Expression value missing: :x", missing.getMessage());
    }

    @Test
    void deleteReturnsOldItemAndHonoursCondition() {
        items.put(item("d", 1).withString("colour", "red")).blockingGet();

        // Item d is red, so deleteIf with "blue" fails and keeps the item. With "red" it deletes
        // the item and returns the old one.
        assertThrows(ConditionalCheckFailedException.class, () -> items.deleteIf(hashRange("d", 1L), "blue").blockingGet());
        assertEquals("red", items.deleteIf(hashRange("d", 1L), "red").blockingGet().getString("colour"));
        assertNull(items.get("d", 1).blockingGet());

        // delete returns the item as it was before removal. A second delete of the same key finds
        // nothing and completes empty.
        assertEquals("first", items.delete("a", 1).blockingGet().getString("name"));
        assertNull(items.delete("a", 1).blockingGet());
    }
}
