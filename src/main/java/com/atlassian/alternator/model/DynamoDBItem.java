package com.atlassian.alternator.model;

import java.math.BigInteger;
import java.util.List;

import javax.annotation.Nullable;

import software.amazon.awssdk.core.SdkBytes;
import software.amazon.awssdk.enhanced.dynamodb.AttributeConverterProvider;
import software.amazon.awssdk.enhanced.dynamodb.EnhancedType;
import software.amazon.awssdk.enhanced.dynamodb.document.EnhancedDocument;

/**
 * An item stored in a DynamoDB table. This class exists to insulate other users from the direct dependencies on the
 * document type from the AWS SDK. Instead, it uses a document type from the enhanced DynamoDB client.
 */
public final class DynamoDBItem {

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Wraps the given document as it is; it is not rebuilt or copied.
     */
    public static DynamoDBItem fromEnhancedDocument(EnhancedDocument document) {
        return new DynamoDBItem(document);
    }

    public static class Builder {
        private final EnhancedDocument.Builder documentBuilder;

        public Builder() {
            // Registers the default converters. The typed puts below, and getList with an element
            // class, rely on these to turn Java values into attribute values.
            this.documentBuilder = EnhancedDocument.builder().attributeConverterProviders(
                AttributeConverterProvider.defaultProvider()
            );
        }

        public Builder withString(final String key, final String stringValue) {
            documentBuilder.putString(key, stringValue);
            return this;
        }

        public Builder withBoolean(final String key, final Boolean booleanValue) {
            documentBuilder.putBoolean(key, booleanValue);
            return this;
        }

        public Builder withInt(final String key, final Integer intValue) {
            documentBuilder.putNumber(key, intValue);
            return this;
        }

        public Builder withLong(final String key, final Long longValue) {
            documentBuilder.putNumber(key, longValue);
            return this;
        }

        public Builder withDouble(final String key, final Double doubleValue) {
            documentBuilder.putNumber(key, doubleValue);
            return this;
        }

        public Builder withBinary(final String key, final byte[] binaryValue) {
            documentBuilder.putBytes(key, SdkBytes.fromByteArray(binaryValue));
            return this;
        }

        public Builder withNumber(final String key, final Number numberValue) {
            documentBuilder.putNumber(key, numberValue);
            return this;
        }

        public Builder withJson(final String key, final String jsonValue) {
            documentBuilder.putJson(key, jsonValue);
            return this;
        }

        /**
         * Each element is converted through EnhancedType.of(elementClazz), so elementClazz must
         * match the runtime type of the list elements.
         */
        public <T> Builder withList(final String key, final List<T> listValue, final Class<T> elementClazz) {
            documentBuilder.putList(key,listValue, EnhancedType.of(elementClazz));
            return this;
        }

        public DynamoDBItem build() {
            EnhancedDocument document = this.documentBuilder.build();
            return new DynamoDBItem(document);
        }
    }
    // The underlying document.
    private final EnhancedDocument document;

    ///CLOVER:OFF
    private DynamoDBItem(final EnhancedDocument document) {
        // Items are created only through builder(), fromEnhancedDocument or fromJson.
        this.document = document;
    }
    ///CLOVER:ON


    public boolean isPresent(final String attrName) {
        return document.isPresent(attrName);
    }

    public boolean isNull(final String attrName) {
        return document.isNull(attrName);
    }

    public @Nullable String getString(final String attrName) {
        return document.getString(attrName);
    }

    public @Nullable Boolean getBoolean(final String attrName) {
        return document.getBoolean(attrName);
    }

    /**
     * A missing attribute makes getNumber yield null, so getInt, getLong, getDouble and getFloat
     * then throw a NullPointerException. Check isPresent first. Values wider than the target type
     * are narrowed by the standard Number conversions.
     */
    public int getInt(final String attrName) {
        return document.getNumber(attrName).intValue();
    }

    public long getLong(final String attrName) {
        return document.getNumber(attrName).longValue();
    }

    public double getDouble(final String attrName) {
        return document.getNumber(attrName).doubleValue();
    }

    public float getFloat(final String attrName) {
        return document.getNumber(attrName).floatValue();
    }

    /**
     * This goes through BigDecimal, so any fractional part is dropped: 12.9 becomes 12. A missing
     * attribute throws, as with getInt.
     */
    public BigInteger getBigInteger(final String attrName) {
        return document.getNumber(attrName).bigDecimalValue().toBigInteger();
    }

    /**
     * A missing attribute throws instead of returning null.
     */
    public byte[] getBinary(final String attrName) {
        return document.getBytes(attrName).asByteArray();
    }

    /**
     * Note that this is not guaranteed to return something equal to whatever Number was passed in via put (nor
     * equals on the same class); it will return an object that still represents the same value. For portability,
     * prefer to use {@link #getDouble}, {@link #getInt} and so on, if you are sure that your number can be represented
     * reliably. If you are worried about losing precision, it is safer to store the number as a string and do the
     * conversion yourself.
     */
    public @Nullable Number getNumber(final String attrName) {
        return document.getNumber(attrName);
    }

    public @Nullable String getJson(final String attrName) {
        return document.getJson(attrName);
    }

    public @Nullable <T> List<T> getList(final String attrName, final Class<T> elementClazz) {
        return document.getList(attrName, EnhancedType.of(elementClazz));
    }

    /**
     * Returns the wrapped document itself; ItemWrapper reads attributes through its toMap().
     */
    public EnhancedDocument getDocument() {
        return document;
    }

    // Deserialization method
    public static DynamoDBItem fromJson(final String json) {
        // Parses the JSON straight into a document, without the converter setup done in Builder.
        return new DynamoDBItem(EnhancedDocument.fromJson(json));
    }
}
