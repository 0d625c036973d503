package com.atlassian.alternator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.amazonaws.services.dynamodbv2.document.Item;
import com.atlassian.alternator.annotation.GetOperation;
import com.atlassian.alternator.annotation.Hash;
import com.atlassian.alternator.annotation.HashKey;
import com.atlassian.alternator.annotation.PrimaryKey;
import com.atlassian.alternator.annotation.ProvisionedThroughput;
import com.atlassian.alternator.annotation.PutOperation;
import com.atlassian.alternator.annotation.Table;
import com.atlassian.alternator.annotation.Tenacity;
import com.atlassian.alternator.api.ItemConverter;
import com.atlassian.alternator.exception.AlternatorException;

import io.reactivex.Maybe;
import io.reactivex.Single;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AlternatorTest {

    public static class IdentityConverter implements ItemConverter<Item> {
        @Override
        public Item to(Item object) {
            return object;
        }

        @Override
        public Item from(Item item) {
            return item;
        }
    }

    @Table(name = "creation", primaryKey = @PrimaryKey(hash = @HashKey(name = "id")),
            provisionedThroughput = @ProvisionedThroughput(readCapacityUnits = 1, writeCapacityUnits = 1))
    @com.atlassian.alternator.annotation.ItemConverter(IdentityConverter.class)
    public interface CreationClient {
        @PutOperation(tenacity = @Tenacity(key = "creation.put"))
        Single<Item> put(@com.atlassian.alternator.annotation.Item Item item);

        @GetOperation(tenacity = @Tenacity(key = "creation.get"))
        Maybe<Item> get(@Hash String id);
    }

    public interface NoTableClient {
    }

    @BeforeEach
    void dropTable() {
        DynamoDbStandIn.dropTable("creation");
    }

    @Test
    void createsMissingTableThenPutsAndGets() {
        CreationClient client = Alternator.newInstance(CreationClient.class,
                DynamoDbStandIn.configuration().withCreateTableIfNotExisting(true).build());
        Item item = new Item().withPrimaryKey("id", "a").withString("name", "first");

        client.put(item).blockingGet();

        assertEquals(item.asMap(), client.get("a").blockingGet().asMap());
    }

    @Test
    void missingTableFailsWithoutCreation() {
        AlternatorException ex = assertThrows(AlternatorException.class,
                () -> Alternator.newInstance(CreationClient.class, DynamoDbStandIn.configuration().build()));
        assertEquals("Table does not exist.", ex.getMessage());
    }

    @Test
    void interfaceWithoutTableFails() {
        AlternatorException ex = assertThrows(AlternatorException.class,
                () -> Alternator.newInstance(NoTableClient.class, DynamoDbStandIn.configuration().build()));
        assertEquals("The client interface was not annotated with the Table annotation.", ex.getMessage());
    }
}
