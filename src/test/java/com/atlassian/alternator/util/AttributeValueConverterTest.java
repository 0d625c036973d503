/*
 * Checks that AttributeValueConverter.convertToAttributeValue maps plain Java values to DynamoDB
 * v2 AttributeValues. Scalars become NULL, BOOL, S, N or B. Sets become SS, NS or BS according to
 * their element type. Lists and maps become L and M, converted recursively, with map keys turned
 * into strings. A set of booleans or a bare Object must raise IllegalArgumentException.
 */
package com.atlassian.alternator.util;

import static com.atlassian.alternator.util.AttributeValueConverter.convertToAttributeValue;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import software.amazon.awssdk.core.SdkBytes;
import software.amazon.awssdk.services.dynamodb.model.AttributeValue;

class AttributeValueConverterTest {

    @Test
    void convertsScalars() {
        assertEquals(AttributeValue.builder().nul(true).build(), convertToAttributeValue(null));
        assertEquals(AttributeValue.fromBool(true), convertToAttributeValue(true));
        assertEquals(AttributeValue.fromS("a"), convertToAttributeValue("a"));
        // BigDecimal 1E+3 must come out as the plain string "1000", not in scientific notation.
        assertEquals(AttributeValue.fromN("1000"), convertToAttributeValue(new BigDecimal("1E+3")));
        assertEquals(AttributeValue.fromN("7"), convertToAttributeValue(7L));
        assertEquals(AttributeValue.fromB(SdkBytes.fromByteArray(new byte[]{1})), convertToAttributeValue(new byte[]{1}));
        assertEquals(AttributeValue.fromB(SdkBytes.fromByteArray(new byte[]{2})), convertToAttributeValue(ByteBuffer.wrap(new byte[]{2})));
    }

    @Test
    void convertsSetsByTheirFirstElement() {
        assertEquals(AttributeValue.fromSs(List.of("a", "b")), convertToAttributeValue(new LinkedHashSet<>(List.of("a", "b"))));
        // Set.of has no fixed iteration order, so the NS values are compared as a set; integers 1
        // and 2 become the strings "1" and "2".
        assertEquals(Set.of("1", "2"), Set.copyOf(convertToAttributeValue(Set.of(1, 2)).ns()));
        assertEquals(List.of(SdkBytes.fromByteArray(new byte[]{3})), convertToAttributeValue(Set.of(ByteBuffer.wrap(new byte[]{3}))).bs());
        // An empty set is expected to become an empty string set, not an empty NS or BS.
        assertEquals(AttributeValue.fromSs(List.of()), convertToAttributeValue(Set.of()));
        assertThrows(IllegalArgumentException.class, () -> convertToAttributeValue(Set.of(true)));
    }

    @Test
    void convertsListsAndMapsRecursively() {
        assertEquals(AttributeValue.fromL(List.of(AttributeValue.fromS("a"), AttributeValue.fromL(List.of(AttributeValue.fromN("1"))))),
                convertToAttributeValue(Arrays.asList("a", List.of(1))));
        // The Integer key 1 becomes the map key "1", and the inner map is converted the same way.
        assertEquals(AttributeValue.fromM(Map.of("1", AttributeValue.fromM(Map.of("b", AttributeValue.fromBool(false))))),
                convertToAttributeValue(Map.of(1, Map.of("b", false))));
    }

    @Test
    void rejectsUnsupportedTypes() {
        // The message names the rejected type by its fully qualified class name.
        assertEquals("Unsupported object type: java.lang.Object",
                assertThrows(IllegalArgumentException.class, () -> convertToAttributeValue(new Object())).getMessage());
    }
}
