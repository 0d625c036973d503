/*
 * Checks that DynamoDBItem gives back what was put into it. Values written through the builder's
 * typed setters come back through the matching getters. An item parsed from JSON keeps an
 * attribute set to JSON null apart from one that is absent. Neither test touches a table.
 */
package com.atlassian.alternator.model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigInteger;
import java.util.List;

import org.junit.jupiter.api.Test;

class DynamoDBItemTest {

    @Test
    void readsBackWhatWasBuilt() {
        // "ratio" is read back both as a double and as a float. "decimal" holds 12.9, and the test
        // expects 12 when it is read as a BigInteger, so the fraction is cut off rather than
        // rounded up to 13.
        DynamoDBItem item = DynamoDBItem.builder()
                .withString("name", "ann")
                .withBoolean("active", true)
                .withInt("count", 3)
                .withLong("big", 5_000_000_000L)
                .withDouble("ratio", 0.5)
                .withNumber("decimal", new java.math.BigDecimal("12.9"))
                .withBinary("bytes", new byte[]{1, 2})
                .withJson("doc", "{\"a\":1}")
                .withList("tags", List.of("x", "y"), String.class)
                .build();

        assertEquals("ann", item.getString("name"));
        assertTrue(item.getBoolean("active"));
        assertEquals(3, item.getInt("count"));
        assertEquals(5_000_000_000L, item.getLong("big"));
        assertEquals(0.5, item.getDouble("ratio"));
        assertEquals(0.5f, item.getFloat("ratio"));
        assertEquals(BigInteger.valueOf(12), item.getBigInteger("decimal"));
        assertArrayEquals(new byte[]{1, 2}, item.getBinary("bytes"));
        assertEquals("{\"a\":1}", item.getJson("doc"));
        assertEquals(List.of("x", "y"), item.getList("tags", String.class));
    }

    @Test
    void missingAttributesAndJson() {
        // "gone" is present with a JSON null, so isPresent and isNull are both true for it.
        // "other" is absent: getNumber yields null for it, while getInt throws
        // NullPointerException.
        DynamoDBItem item = DynamoDBItem.fromJson("{\"name\":\"ann\",\"gone\":null}");

        assertEquals("ann", item.getString("name"));
        assertTrue(item.isPresent("gone"));
        assertTrue(item.isNull("gone"));
        assertFalse(item.isPresent("other"));
        assertNull(item.getNumber("other"));
        assertThrows(NullPointerException.class, () -> item.getInt("other"));
    }
}
