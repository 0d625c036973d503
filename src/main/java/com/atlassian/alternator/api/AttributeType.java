/*
 * Lists the data types allowed for partition and sort keys. Each type is paired with its SDK v1
 * scalar type, its SDK v2 attribute value type and the Java class of its values, so the same key
 * definition works with either SDK.
 */
package com.atlassian.alternator.api;

import com.amazonaws.services.dynamodbv2.model.ScalarAttributeType;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.OffsetDateTime;

import software.amazon.awssdk.enhanced.dynamodb.AttributeValueType;

/**
 * Enum class that indicates the possible data type for the partition key and sort key
 */
public enum AttributeType {
    STRING(ScalarAttributeType.S, AttributeValueType.S, String.class),
    BOOLEAN(ScalarAttributeType.B, AttributeValueType.BOOL, Boolean.class),
    /**
     * Every numeric constant maps to the N type in both SDKs, so the table type alone cannot tell
     * BYTE from LONG; only klass distinguishes them.
     */
    BYTE(ScalarAttributeType.N, AttributeValueType.N, Byte.class),
    /**
     * Dates are declared with the string type S in both SDKs, the same as STRING.
     */
    DATE(ScalarAttributeType.S, AttributeValueType.S, OffsetDateTime.class),
    LONG(ScalarAttributeType.N, AttributeValueType.N, Long.class),
    INTEGER(ScalarAttributeType.N, AttributeValueType.N, Integer.class),
    DOUBLE(ScalarAttributeType.N, AttributeValueType.N, Double.class),
    FLOAT(ScalarAttributeType.N, AttributeValueType.N, Float.class),
    BIG_DECIMAL(ScalarAttributeType.N, AttributeValueType.N, BigDecimal.class),
    BIG_INTEGER(ScalarAttributeType.N, AttributeValueType.N, BigInteger.class);

    private final ScalarAttributeType scalarAttributeType;

    private final AttributeValueType scalarAttributeTypeSdkV2;

    /**
     * The Java class a key value of this type has; getKlass is the only way to read it.
     */
    private final Class<?> klass;

    AttributeType(
            final ScalarAttributeType scalarAttributeType,
            final AttributeValueType scalarAttributeTypeSdkV2,
            final Class<?> klass) {
        this.scalarAttributeType = scalarAttributeType;
        this.scalarAttributeTypeSdkV2 = scalarAttributeTypeSdkV2;
        this.klass = klass;
    }

    public ScalarAttributeType asScalarAttributeType() {
        return this.scalarAttributeType;
    }

    public AttributeValueType asScalarAttributeTypeSdkV2() {
        return this.scalarAttributeTypeSdkV2;
    }

    public Class<?> getKlass() {
        return this.klass;
    }
}
