/*
 * Applies an update expression to one item by primary key with the low-level DynamoDB client and
 * returns the attributes the chosen return-value mode yields, converted to the caller's type. The
 * Builder collects the key parts, the update and condition expressions, the return mode, and the
 * name and value placeholders. build() merges them into one UpdateItemRequest aimed at the table
 * name from TableUtil. execute() sends that stored request each time it is called.
 */
package com.atlassian.alternator.operation.sdk2.update;

import com.atlassian.alternator.annotation.Table;
import com.atlassian.alternator.api.Configuration;
import com.atlassian.alternator.model.DynamoDBItem;
import com.atlassian.alternator.operation.Attribute;
import com.atlassian.alternator.operation.BaseOperationSdk2ObservableCommand;
import com.atlassian.alternator.operation.update.UpdateOperationObservableCommandBuilder;
import com.atlassian.alternator.util.AttributeValueConverter;
import com.atlassian.alternator.util.TableUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import software.amazon.awssdk.enhanced.dynamodb.document.EnhancedDocument;
import software.amazon.awssdk.services.dynamodb.DynamoDbClient;
import software.amazon.awssdk.services.dynamodb.model.AttributeValue;
import software.amazon.awssdk.services.dynamodb.model.ReturnValue;
import software.amazon.awssdk.services.dynamodb.model.UpdateItemRequest;

public final class UpdateOperationSdk2ObservableCommand<T>
        extends BaseOperationSdk2ObservableCommand<T, T, DynamoDbClient> {

    /**
     * Complete request fixed by the builder; the command only sends it.
     */
    private final UpdateItemRequest updateItemSpec;

    private UpdateOperationSdk2ObservableCommand(final Builder<T> builder) {

        super(builder);
        updateItemSpec = builder.updateItemSpec;

    }

    @Override
    public Optional<T> execute() {

        // The client gives an empty map when no attributes were returned, which gives an empty
        // result; otherwise the map is wrapped as an EnhancedDocument so the shared item converter
        // can be reused.
        return Optional
                .ofNullable(dynamoDbClient.updateItem(updateItemSpec).attributes())
                .filter(attrs -> !attrs.isEmpty())
                .map(attrs -> itemConverter.from(DynamoDBItem.fromEnhancedDocument(EnhancedDocument.fromAttributeValueMap(attrs))));

    }

    public static <T> Builder<T> builder(
            final Table table, final Configuration configuration,
            final DynamoDbClient dynamoDbClient) {

        return new Builder<>(table, configuration, dynamoDbClient);

    }

    public final static class Builder<T>
            extends BaseOperationSdk2ObservableCommand.Builder<T, T, DynamoDbClient>
            implements UpdateOperationObservableCommandBuilder<T, T> {

        /**
         * Seeded with the table name in the constructor. The setters write the expressions and
         * return mode straight into it, while the key and placeholders are added in build().
         */
        private UpdateItemRequest.Builder updateItemSpecBuilder;
        private UpdateItemRequest updateItemSpec;

        private Attribute hashKey;
        /**
         * Set in the constructor; rangeKey starts empty so build() can call ifPresent without a
         * null check.
         */
        private Optional<Attribute> rangeKey;

        private Map<String, String> nameMap;
        private Map<String, AttributeValue> valueMap;

        private Builder(
                final Table table, final Configuration configuration,
                final DynamoDbClient dynamoDbClient) {

            super(table, configuration, dynamoDbClient);

            this.updateItemSpecBuilder = UpdateItemRequest.builder().tableName(TableUtil.getName(table));
            this.rangeKey = Optional.empty();
            this.nameMap = new HashMap<>();
            this.valueMap = new HashMap<>();

        }

        @Override
        public Builder<T> setHashKey(Attribute hashKey) {

            this.hashKey = hashKey;
            return this;

        }

        @Override
        public Builder<T> setRangeKey(Attribute rangeKey) {

            this.rangeKey = Optional.of(rangeKey);
            return this;

        }

        /**
         * Sent unchanged, unlike in the put command, because an update returns the new or old
         * attributes itself, so ALL_NEW needs no substitution.
         */
        @Override
        public Builder<T> setReturnValueV2(ReturnValue returnValue) {

            this.updateItemSpecBuilder.returnValues(returnValue);
            return this;

        }

        @Override
        public Builder<T> setConditionExpression(String conditionExpression) {

            this.updateItemSpecBuilder.conditionExpression(conditionExpression);
            return this;

        }

        @Override
        public Builder<T> setUpdateExpression(String updateExpression) {

            // The expression refers to placeholders such as #n and :v, which must be registered
            // through withName and withValue before build().
            this.updateItemSpecBuilder.updateExpression(updateExpression);
            return this;

        }

        @Override
        public Builder<T> withName(String key, String value) {

            this.nameMap.put(key,value);
            return this;

        }

        @Override
        public Builder<T> withValue(String key, Object value) {

            // An AttributeValue is kept as given and other objects are converted by
            // AttributeValueConverter; putting the same placeholder twice keeps the last value.
            if (value instanceof AttributeValue) {
                this.valueMap.put(key, (AttributeValue) value);
            } else {
                this.valueMap.put(key, AttributeValueConverter.convertToAttributeValue(value));
            }
            return this;

        }

        @Override
        public UpdateOperationSdk2ObservableCommand<T> build() {

            // For example, hash key pk="a" with range key sk="b" gives {pk: a, sk: b}, and without
            // setRangeKey only pk is present. hashKey is null until setHashKey is called, and
            // build() then fails here.
            final Map<String, AttributeValue> keyMap = new HashMap<>();

            keyMap.put(hashKey.getName(), hashKey.getAttributeValue());
            rangeKey.ifPresent(attr -> keyMap.put(attr.getName(), attr.getAttributeValue()));

            updateItemSpecBuilder.key(keyMap);

            // Empty maps are left out because DynamoDB rejects an empty ExpressionAttributeNames
            // or ExpressionAttributeValues.
            if (!nameMap.isEmpty()) {

                updateItemSpecBuilder.expressionAttributeNames(nameMap);

            }

            if (!valueMap.isEmpty()) {

                updateItemSpecBuilder.expressionAttributeValues(valueMap);

            }

            // Assigned before the private constructor runs, since that constructor copies this
            // field.
            updateItemSpec = updateItemSpecBuilder.build();

            return new UpdateOperationSdk2ObservableCommand<>(this);

        }

    }

}
