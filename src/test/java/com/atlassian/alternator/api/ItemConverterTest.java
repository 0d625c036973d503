/*
 * Checks how item converters are chosen: the interface's ItemConverterFactory applies unless a
 * method names its own ItemConverter or ItemConverterFactory, HashRangeItemConverter turns a read
 * item into its key, and a method with no converter anywhere fails on use. The Converted table's
 * name comes from the TableName supplier instead of a name attribute. BeforeAll drops and
 * recreates that table and stores id a, which the key test reads; the converter test writes its
 * own id.
 */
package com.atlassian.alternator.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.amazonaws.services.dynamodbv2.document.Item;
import com.atlassian.alternator.Alternator;
import com.atlassian.alternator.DynamoDbStandIn;
import com.atlassian.alternator.IdentityConverter;
import com.atlassian.alternator.annotation.GetOperation;
import com.atlassian.alternator.annotation.Hash;
import com.atlassian.alternator.annotation.HashKey;
import com.atlassian.alternator.annotation.PrimaryKey;
import com.atlassian.alternator.annotation.ProvisionedThroughput;
import com.atlassian.alternator.annotation.PutOperation;
import com.atlassian.alternator.annotation.Table;
import com.atlassian.alternator.annotation.Tenacity;
import com.atlassian.alternator.exception.AlternatorException;

import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.function.Supplier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ItemConverterTest {

    /**
     * Supplies the table name for Converted through nameSupplier.
     */
    public static class TableName implements Supplier<String> {
        @Override
        public String get() {
            return "converted";
        }
    }

    public static class IdConverter implements ItemConverter<String> {
        @Override
        public Item to(String id) {
            // Every write adds note kept, so reading the raw item back shows the write went
            // through this converter.
            return new Item().withPrimaryKey("id", id).withString("note", "kept");
        }

        @Override
        public String from(Item item) {
            // Gives back only the id, so put(b) yields b.
            return item.getString("id");
        }
    }

    public static class IdConverterFactory implements ItemConverterFactory<String> {
        @Override
        public ItemConverter<String> get() {
            return new IdConverter();
        }
    }

    public static class IdentityConverterFactory implements ItemConverterFactory<Item> {
        @Override
        public ItemConverter<Item> get() {
            return new IdentityConverter();
        }
    }

    /**
     * The interface-level factory converts put's String parameter and result; getItem and
     * getFromFactory replace it with their own.
     */
    @Table(nameSupplier = TableName.class, primaryKey = @PrimaryKey(hash = @HashKey(name = "id")),
            provisionedThroughput = @ProvisionedThroughput(readCapacityUnits = 1, writeCapacityUnits = 1))
    @com.atlassian.alternator.annotation.ItemConverterFactory(IdConverterFactory.class)
    public interface Converted {
        @PutOperation(tenacity = @Tenacity(key = "converted.put"))
        Single<String> put(@com.atlassian.alternator.annotation.Item String id);

        @GetOperation(tenacity = @Tenacity(key = "converted.getItem"))
        @com.atlassian.alternator.annotation.ItemConverter(IdentityConverter.class)
        Maybe<Item> getItem(@Hash String id);

        @GetOperation(tenacity = @Tenacity(key = "converted.getFromFactory"))
        @com.atlassian.alternator.annotation.ItemConverterFactory(IdentityConverterFactory.class)
        Maybe<Item> getFromFactory(@Hash String id);

        @GetOperation(tenacity = @Tenacity(key = "converted.getKey"))
        @com.atlassian.alternator.annotation.ItemConverter(HashRangeItemConverter.class)
        Maybe<HashRange> getKey(@Hash String id);
    }

    /**
     * Has no converter annotation anywhere, and names the same table, so construction finds it and
     * only the call fails.
     */
    @Table(name = "converted", primaryKey = @PrimaryKey(hash = @HashKey(name = "id")))
    public interface Unconverted {
        @GetOperation(tenacity = @Tenacity(key = "unconverted.get"))
        Maybe<Item> get(@Hash String id);
    }

    private static Converted converted;

    @BeforeAll
    static void createClient() {
        DynamoDbStandIn.dropTable("converted");
        converted = DynamoDbStandIn.createdClient(Converted.class);
        // Stores id a for hashRangeConverterReadsKeysOnly.
        converted.put("a").blockingGet();
    }

    @Test
    void convertersFromInterfaceOrMethod() {
        // put returns the written item converted back through IdConverter.from, which is just its
        // id.
        assertEquals("b", converted.put("b").blockingGet());
        assertEquals("kept", converted.getItem("b").blockingGet().getString("note"));
        assertEquals("kept", converted.getFromFactory("b").blockingGet().getString("note"));
    }

    @Test
    void hashRangeConverterReadsKeysOnly() {
        // The table has no range key, so the key read back is the hash alone.
        assertEquals(HashRange.hashRange("a"), converted.getKey("a").blockingGet());
        // The converter only reads; converting a HashRange into an item is unsupported.
        assertThrows(UnsupportedOperationException.class, () -> new HashRangeItemConverter(null).to(HashRange.hashRange("a")));
    }

    @Test
    void methodWithoutConverterFails() {
        Unconverted unconverted = Alternator.newInstance(Unconverted.class, DynamoDbStandIn.configuration().build());

        // The failure names both annotations that could supply a converter.
        assertEquals("No item converter defined for return type. Class or method must be annotated with @ItemConverter or @ItemConverterFactory.",
                assertThrows(AlternatorException.class, () -> unconverted.get("a").blockingGet()).getMessage());
    }
}
