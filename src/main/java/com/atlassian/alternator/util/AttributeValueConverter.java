/*
 * Turns plain Java values into SDK v2 AttributeValue objects according to their runtime type.
 * Lists and maps are converted recursively, so nested structures become L and M attributes. Null
 * maps to a NUL attribute, numbers to their string form, byte arrays and buffers to binary, and
 * sets to a typed set chosen from their first element. Unsupported types raise
 * IllegalArgumentException.
 */
package com.atlassian.alternator.util;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import software.amazon.awssdk.core.SdkBytes;
import software.amazon.awssdk.services.dynamodb.model.AttributeValue;

/**
 * Utility class for converting objects to Attribute Values.
 */
public final class AttributeValueConverter {
    private AttributeValueConverter() {
    }

    /**
     * Branches are tested in order, so BigDecimal is caught before the general Number case, and a
     * value that matches none of them ends in the final throw.
     */
    public static AttributeValue convertToAttributeValue(@Nullable Object value) {
        AttributeValue.Builder resultBuilder = AttributeValue.builder();

        if (value == null) {
            // A null value, including a null list element or map value reached by recursion,
            // becomes an attribute with NUL set to true instead of failing.
            return resultBuilder.nul(true).build();
        }

        if (value instanceof Boolean) {
            return resultBuilder.bool((Boolean) value).build();
        } else if (value instanceof String) {
            return resultBuilder.s((String) value).build();
        } else if (value instanceof BigDecimal) {
            // toPlainString avoids exponent notation: new BigDecimal("1E+3") gives "1000" here,
            // where toString would give "1E+3".
            return resultBuilder.n(((BigDecimal) value).toPlainString()).build();
        } else if (value instanceof Number) {
            // Other numbers use toString; for example, Integer 42 gives "42" and Double 1.5 gives
            // "1.5".
            return resultBuilder.n(value.toString()).build();
        } else if (value instanceof byte[]) {
            return resultBuilder.b(SdkBytes.fromByteArray((byte[]) value)).build();
        } else if (value instanceof ByteBuffer) {
            return resultBuilder.b(SdkBytes.fromByteBuffer((ByteBuffer) value)).build();
        } else if (value instanceof Set) {
            Set<?> set = (Set<?>) value;
            if (!set.isEmpty()) {
                // The set type follows only the first element the iterator returns; the remaining
                // elements are treated as the same kind.
                Object firstElement = set.iterator().next();
                if (firstElement instanceof String) {
                    return resultBuilder.ss((Set<String>) set).build();
                } else if (firstElement instanceof Number) {
                    // Numeric elements become strings in an NS attribute; equal values of
                    // different types, such as 1 and 1L, both give "1" and collapse into one
                    // entry.
                    return resultBuilder.ns(set.stream()
                            .map(Object::toString)
                            .collect(Collectors.toSet()))
                            .build();
                } else if (firstElement instanceof ByteBuffer) {
                    // Only ByteBuffer elements give a binary set; a set of byte[] falls through to
                    // the unsupported-element error.
                    return resultBuilder.bs(set.stream()
                            .map(o -> SdkBytes.fromByteBuffer((ByteBuffer) o))
                            .collect(Collectors.toSet()))
                            .build();
                } else {
                    throw new IllegalArgumentException("Unsupported set element type: "
                            + firstElement.getClass().getName());
                }
            } else {
                // An empty set carries no element type, so it becomes an empty string set.
                resultBuilder.ss(new ArrayList<>());
                return resultBuilder.build();
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            // Each element is converted recursively, and list order is kept.
            return resultBuilder.l(list.stream().map(AttributeValueConverter::convertToAttributeValue)
                    .collect(Collectors.toList()))
                    .build();
        } else if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            // Keys become strings through toString; two keys with the same string form make
            // Collectors.toMap throw IllegalStateException.
            return resultBuilder.m(map.entrySet().stream()
                    .collect(Collectors.toMap(
                            e -> e.getKey().toString(),
                            e -> convertToAttributeValue(e.getValue()))))
                    .build();
        } else {
            throw new IllegalArgumentException("Unsupported object type: "
                    + value.getClass().getName());
        }
    }
}
