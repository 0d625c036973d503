/*
 * Checks how Key reads hash and range values out of a raw attribute map, for the table's primary
 * key and for its local and global secondary indexes, and how HashRange is read from JSON. The
 * Keys interface only carries a Table annotation: primary key id plus long range at, a local index
 * by-name ranging on name, and a global index by-owner hashed on owner with no range. The
 * fromIndex helper passes all three key descriptions so Key can pick the index by its name.
 */
package com.atlassian.alternator.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.atlassian.alternator.annotation.GlobalSecondaryIndex;
import com.atlassian.alternator.annotation.HashKey;
import com.atlassian.alternator.annotation.LocalSecondaryIndex;
import com.atlassian.alternator.annotation.PrimaryKey;
import com.atlassian.alternator.annotation.Projection;
import com.atlassian.alternator.annotation.ProvisionedThroughput;
import com.atlassian.alternator.annotation.RangeKey;
import com.atlassian.alternator.annotation.Table;
import com.atlassian.alternator.exception.AlternatorException;
import com.atlassian.alternator.operation.Attribute;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;

import java.util.Map;
import java.util.Optional;

import org.junit.jupiter.api.Test;

class KeyTest {

    /**
     * The local index keeps the table's hash id and adds range name, with no type given, which the
     * test reads as a string.
     */
    @Table(name = "keys", primaryKey = @PrimaryKey(hash = @HashKey(name = "id"), range = @RangeKey(name = "at", type = AttributeType.LONG)),
            localSecondaryIndices = @LocalSecondaryIndex(name = "by-name", range = @RangeKey(name = "name"),
                    projection = @Projection(type = Projection.Type.ALL)),
            globalSecondaryIndices = @GlobalSecondaryIndex(name = "by-owner", hash = @HashKey(name = "owner"),
                    projection = @Projection(type = Projection.Type.ALL),
                    provisionedThroughput = @ProvisionedThroughput(readCapacityUnits = 1, writeCapacityUnits = 1)))
    interface Keys {
    }

    private static final Table TABLE = Keys.class.getAnnotation(Table.class);
    /**
     * at is a number attribute holding 2, which the LONG range type reads as 2L.
     */
    private static final Map<String, AttributeValue> ITEM = Map.of("id", new AttributeValue("a"), "at", new AttributeValue().withN("2"),
            "name", new AttributeValue("ann"), "owner", new AttributeValue("bob"));

    private static Key fromIndex(String name, Map<String, AttributeValue> attributes) {
        return Key.fromIndex(name, TABLE.primaryKey(), TABLE.localSecondaryIndices(), TABLE.globalSecondaryIndices(), attributes);
    }

    @Test
    void readsKeysFromTheTableOrAnIndex() {
        Key primary = Key.fromPrimaryKey(TABLE.primaryKey(), ITEM);
        assertEquals(Attribute.newInstance("id", AttributeType.STRING, "a"), primary.getHash());
        // The range is typed LONG, so the value read is the Long 2.
        assertEquals(Optional.of(Attribute.newInstance("at", AttributeType.LONG, 2L)), primary.getRange());

        // The local index reuses the table's hash id and takes its range from name.
        Key local = fromIndex("by-name", ITEM);
        assertEquals(Attribute.newInstance("id", AttributeType.STRING, "a"), local.getHash());
        assertEquals(Optional.of(Attribute.newInstance("name", AttributeType.STRING, "ann")), local.getRange());

        Key global = fromIndex("by-owner", ITEM);
        assertEquals(Attribute.newInstance("owner", AttributeType.STRING, "bob"), global.getHash());
        // The global index declares no range key, so the key has none.
        assertFalse(global.hasRangeAttribute());
    }

    @Test
    void missingValuesOrIndexFail() {
        // Each case drops one required attribute and checks which key part is reported missing.
        assertEquals("Hash key value missing from attributes map.", assertThrows(AlternatorException.class,
                () -> Key.fromPrimaryKey(TABLE.primaryKey(), Map.of("at", new AttributeValue().withN("2")))).getMessage());
        assertEquals("Range key value missing from attributes map.", assertThrows(AlternatorException.class,
                () -> Key.fromPrimaryKey(TABLE.primaryKey(), Map.of("id", new AttributeValue("a")))).getMessage());
        // The map has hash id but no name, which by-name needs as its range.
        assertEquals("Range key value missing from attributes map.", assertThrows(AlternatorException.class,
                () -> fromIndex("by-name", Map.of("id", new AttributeValue("a")))).getMessage());
        // Every attribute but owner is present, and by-owner needs owner as its hash.
        assertEquals("Hash key value missing from attributes map.", assertThrows(AlternatorException.class,
                () -> fromIndex("by-owner", ITEM.entrySet().stream().filter(e -> !e.getKey().equals("owner"))
                        .collect(java.util.stream.Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue)))).getMessage());
        // An index name matching neither the local nor the global index fails.
        assertEquals("No index with the name provided exists.",
                assertThrows(AlternatorException.class, () -> fromIndex("nope", ITEM)).getMessage());
    }

    @Test
    void hashRangeReadsFromJson() throws Exception {
        // The builder takes the optional range key, which Jackson reads through its JDK 8 module.
        ObjectMapper mapper = new ObjectMapper().registerModule(new Jdk8Module());

        // The extra other field must not fail the read, and rangeKey 1 becomes the range.
        assertEquals(HashRange.hashRange("a", 1), mapper.readValue("{\"hashKey\":\"a\",\"rangeKey\":1,\"other\":true}", HashRange.class));
        // Without rangeKey the result has the hash alone.
        assertEquals(HashRange.hashRange("a"), mapper.readValue("{\"hashKey\":\"a\"}", HashRange.class));
    }
}
