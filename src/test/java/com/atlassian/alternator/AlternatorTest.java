/*
 * Exercises Alternator.newInstance against the endpoint DynamoDbStandIn connects to, through
 * annotated client interfaces whose method calls become table operations. Each test starts with
 * the creation table dropped, so createdClient must create it again through
 * createTableIfNotExisting and wait for ACTIVE before any put or get. The tests cover an item's
 * round trip, how each declared return type is adapted, how methods without operation annotations
 * behave, and the failures raised at construction when the table or the Table annotation is
 * missing.
 */
package com.atlassian.alternator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.amazonaws.services.dynamodbv2.document.Item;
import com.atlassian.alternator.annotation.GetOperation;
import com.atlassian.alternator.annotation.Hash;
import com.atlassian.alternator.annotation.HashKey;
import com.atlassian.alternator.annotation.PrimaryKey;
import com.atlassian.alternator.annotation.ProvisionedThroughput;
import com.atlassian.alternator.annotation.PutOperation;
import com.atlassian.alternator.annotation.Table;
import com.atlassian.alternator.annotation.Tenacity;
import com.atlassian.alternator.exception.AlternatorException;
import com.atlassian.alternator.invocation.AlternatorClientInvocationHandler;

import io.reactivex.Completable;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;
import java.util.concurrent.Future;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AlternatorTest {

    /**
     * A table keyed only by the string hash id, whose items pass through IdentityConverter so
     * every method reads and writes plain SDK v1 items; each operation method has its own tenacity
     * key.
     */
    @Table(name = "creation", primaryKey = @PrimaryKey(hash = @HashKey(name = "id")),
            provisionedThroughput = @ProvisionedThroughput(readCapacityUnits = 1, writeCapacityUnits = 1))
    @com.atlassian.alternator.annotation.ItemConverter(IdentityConverter.class)
    public interface CreationClient {
        @PutOperation(tenacity = @Tenacity(key = "creation.put"))
        Single<Item> put(@com.atlassian.alternator.annotation.Item Item item);

        @GetOperation(tenacity = @Tenacity(key = "creation.get"))
        Maybe<Item> get(@Hash String id);

        @GetOperation(tenacity = @Tenacity(key = "creation.observe"))
        Observable<Item> observe(@Hash String id);

        @PutOperation(tenacity = @Tenacity(key = "creation.putQuietly"))
        Completable putQuietly(@com.atlassian.alternator.annotation.Item Item item);

        @GetOperation(tenacity = @Tenacity(key = "creation.future"))
        Future<Item> future(@Hash String id);

        // Has no operation annotation, so calling it fails with AlternatorException instead of
        // reaching DynamoDB.
        String unannotated();
    }

    /**
     * Carries no Table annotation, so newInstance rejects it before any table lookup.
     */
    public interface NoTableClient {
    }

    /**
     * dropTable waits for ACTIVE, deletes the table and waits until it is gone, so every test sees
     * no table; missingTableFailsWithoutCreation depends on that.
     */
    @BeforeEach
    void dropTable() {
        DynamoDbStandIn.dropTable("creation");
    }

    @Test
    void createsMissingTableThenPutsAndGets() {
        CreationClient client = DynamoDbStandIn.createdClient(CreationClient.class);
        Item item = new Item().withPrimaryKey("id", "a").withString("name", "first");

        // blockingGet waits for the put to finish, so the get below reads the stored item.
        client.put(item).blockingGet();

        assertEquals(item.asMap(), client.get("a").blockingGet().asMap());
    }

    @Test
    void adaptsToEachReturnType() {
        CreationClient client = DynamoDbStandIn.createdClient(CreationClient.class);
        Item item = new Item().withPrimaryKey("id", "b");

        // Completable.blockingGet returns null on completion and rethrows any error, so null here
        // means the put succeeded.
        assertNull(client.putQuietly(item).blockingGet());
        // The Observable emits the one item stored under hash b, which toList gathers into a
        // one-element list.
        assertEquals(List.of(item), client.observe("b").toList().blockingGet());

        // assertThrows wraps the call itself, so the unsupported return type is rejected when the
        // method is invoked, before anything is subscribed.
        IllegalArgumentException unsupported = assertThrows(IllegalArgumentException.class, () -> client.future("b"));
        assertTrue(unsupported.getMessage().startsWith("Don't know how to return a java.util.concurrent.Future."));
    }

    @Test
    void unannotatedMethodsRunOnObjectOnly() {
        CreationClient client = DynamoDbStandIn.createdClient(CreationClient.class);

        // Object methods such as toString are answered by the invocation handler, whose string
        // starts with its class name.
        assertTrue(client.toString().startsWith(AlternatorClientInvocationHandler.class.getName()));
        assertEquals("No alternator annotations were found.", assertThrows(AlternatorException.class, client::unannotated).getMessage());
    }

    @Test
    void missingTableFailsWithoutCreation() {
        // Without createTableIfNotExisting, newInstance checks for the table while building and
        // throws, since the BeforeEach removed it.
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
