/*
 * Builds an immutable named attribute that holds a key value in two forms: a plain Java scalar and
 * an SDK v2 AttributeValue. The input comes either as a raw Java object or as an SDK v1
 * AttributeValue. The AttributeType chooses the conversion, and values that do not fit it raise
 * AlternatorException. Equality and hashing look only at the name and the Java scalar.
 */
package com.atlassian.alternator.operation;

import com.atlassian.alternator.api.AttributeType;
import com.atlassian.alternator.exception.AlternatorException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Objects;

import javax.annotation.Nullable;

import software.amazon.awssdk.services.dynamodb.model.AttributeValue;

public final class Attribute {
    private final String name;
    /**
     * Java form of the value: a String for S, the caller's own Number or Boolean for N and B, or
     * the type parsed from an SDK v1 value.
     */
    private final Object value;
    private final AttributeValue attributeValue;

    private Attribute(final String name, final Object value, final AttributeValue attributeValue) {
        this.name = name;
        this.value = value;
        this.attributeValue = attributeValue;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public AttributeValue getAttributeValue() {
        return attributeValue;
    }

    @Override
    public boolean equals(@Nullable final Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final var attribute = (Attribute)o;

        // attributeValue is left out of equality and hashCode because it is derived from the same
        // input as value.
        return Objects.equals(name, attribute.name) && Objects.equals(value, attribute.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, value);
    }

    /**
     * Both conversions switch on the same scalar type and apply the same class checks, so they
     * accept and reject the same inputs. A null value fails with NullPointerException in the S, N
     * and B cases rather than with AlternatorException.
     */
    public static Attribute newInstance(final String name, final AttributeType attributeType, final Object value) {
        return new Attribute(
            name, toScalarAttribute(attributeType, value), toAttributeValue(attributeType, value)
        );
    }

    public static Attribute newInstance(final String name, final AttributeType attributeType, com.amazonaws.services.dynamodbv2.model.AttributeValue value) {
        // The v1 value is parsed into a Java scalar first, and the v2 value is built from that
        // scalar, so the two forms agree. For example, LONG with N "42" yields Long 42, and
        // toAttributeValue then works from that Long.
        final Object scalarAttribute = toScalarAttribute(attributeType, value);
        return new Attribute(
            name,
            scalarAttribute,
            toAttributeValue(attributeType, scalarAttribute)
        );
    }

    private static AttributeValue toAttributeValue(final AttributeType attributeType, final Object value) {
        switch (attributeType.asScalarAttributeType()) {
            case S:
                return AttributeValue.fromS(value.toString());
            case N:
                if (Number.class.isAssignableFrom(value.getClass())) {
                    return AttributeValue.fromN(value.toString());
                }

                // The helper always throws, so control never falls into the next case label even
                // though this branch has no return.
                throwUnmatchedTypeException();
            case B:
                if (Boolean.class.isAssignableFrom(value.getClass())) {
                    return AttributeValue.fromBool((Boolean)value);
                }

                throwUnmatchedTypeException();
            default:
                throw new AlternatorException("Unsupported scalar attribute type.");
        }
    }

    private static Object toScalarAttribute(final AttributeType attributeType, final Object value) {
        switch (attributeType.asScalarAttributeType()) {
            case S:
                return value.toString();
            case N:
                if (Number.class.isAssignableFrom(value.getClass())) {
                    return value;
                }

                throwUnmatchedTypeException();
            case B:
                if (Boolean.class.isAssignableFrom(value.getClass())) {
                    return value;
                }

                throwUnmatchedTypeException();
            default:
                throw new AlternatorException("Unsupported scalar attribute type.");
        }
    }

    private static void throwUnmatchedTypeException() {
        throw new AlternatorException("Parameter type does not match scalar attribute type.");
    }

    private static Object toScalarAttribute(final AttributeType attributeType, final com.amazonaws.services.dynamodbv2.model.AttributeValue value) {
        switch (attributeType) {
            case STRING:
            // DATE is read from the string field, just like STRING.
            case DATE:
                return value.getS();
            case BOOLEAN:
                return value.getBOOL();
            case BYTE:
                // Parse errors surface as Java exceptions, not AlternatorException. For example,
                // Byte.valueOf("300") throws NumberFormatException because 300 exceeds the byte
                // range.
                return Byte.valueOf(value.getN());
            case LONG:
                return Long.valueOf(value.getN());
            case INTEGER:
                return Integer.valueOf(value.getN());
            case DOUBLE:
                return Double.valueOf(value.getN());
            case FLOAT:
                return Float.valueOf(value.getN());
            case BIG_DECIMAL:
                return new BigDecimal(value.getN());
            case BIG_INTEGER:
                return new BigInteger(value.getN());
            default:
                throw new AlternatorException("Unsupported scalar attribute type.");
        }
    }
}
