/*
 * Deletes one item by primary key with the low-level DynamoDB client, optionally under a condition
 * expression, and returns the attributes the service sends back, converted to the caller's type.
 * The Builder gathers the hash key, the optional range key, the return-value mode, the condition,
 * and the expression name and value placeholders. build() turns them into a single
 * DeleteItemRequest aimed at the table name from TableUtil. execute() sends that stored request,
 * and without a return-value mode that yields attributes the result is empty.
 */
package com.atlassian.alternator.operation.sdk2.update;

import com.atlassian.alternator.annotation.Table;
import com.atlassian.alternator.api.Configuration;
import com.atlassian.alternator.model.DynamoDBItem;
import com.atlassian.alternator.operation.Attribute;
import com.atlassian.alternator.operation.BaseOperationSdk2ObservableCommand;
import com.atlassian.alternator.operation.update.DeleteOperationObservableCommandBuilder;
import com.atlassian.alternator.util.AttributeValueConverter;
import com.atlassian.alternator.util.TableUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import software.amazon.awssdk.enhanced.dynamodb.document.EnhancedDocument;
import software.amazon.awssdk.services.dynamodb.DynamoDbClient;
import software.amazon.awssdk.services.dynamodb.model.AttributeValue;
import software.amazon.awssdk.services.dynamodb.model.DeleteItemRequest;
import software.amazon.awssdk.services.dynamodb.model.ReturnValue;

public final class DeleteOperationSdk2ObservableCommand<T>
        extends BaseOperationSdk2ObservableCommand<T, T, DynamoDbClient> {

    /**
     * Built once in the builder; each execute() issues this same request again.
     */
    private final DeleteItemRequest deleteItemSpec;

    private DeleteOperationSdk2ObservableCommand(final Builder<T> builder) {

        super(builder);
        this.deleteItemSpec = builder.deleteItemSpec;

    }

    @Override
    public Optional<T> execute() {

        // The raw attribute map is wrapped as an EnhancedDocument so the same item converter as
        // the enhanced-table commands applies. The client gives an empty map when no attributes
        // were returned, which gives an empty result.
        return Optional
                .ofNullable(dynamoDbClient.deleteItem(deleteItemSpec).attributes())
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
            implements DeleteOperationObservableCommandBuilder<T, T> {

        private DeleteItemRequest deleteItemSpec;

        /**
         * Created in the constructor with the table name already set. The setters write the return
         * mode and condition straight into it, while the key and placeholder maps wait for
         * build().
         */
        private DeleteItemRequest.Builder deleteItemRequestBuilder;

        private Attribute hashKey;
        private Optional<Attribute> rangeKey = Optional.empty();

        /**
         * Placeholder maps filled by withName and withValue calls; a repeated key replaces the
         * earlier entry.
         */
        private Map<String, String> nameMap = new HashMap<>();
        private Map<String, AttributeValue> valueMap = new HashMap<>();

        private Builder(
                final Table table, final Configuration configuration,
                final DynamoDbClient dynamoDbClient) {

            super(table, configuration, dynamoDbClient);
            deleteItemRequestBuilder = DeleteItemRequest.builder().tableName(TableUtil.getName(table));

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

        @Override
        public Builder<T> setReturnValueV2(ReturnValue returnValue) {

            this.deleteItemRequestBuilder.returnValues(returnValue);
            return this;

        }

        @Override
        public Builder<T> setConditionExpression(String conditionExpression) {

            this.deleteItemRequestBuilder.conditionExpression(conditionExpression);
            return this;

        }

        @Override
        public Builder<T> withName(String key, String value) {

            this.nameMap.put(key, value);
            return this;

        }

        @Override
        public Builder<T> withValue(String key, Object value) {

            // An AttributeValue is stored as given and any other object is converted by
            // AttributeValueConverter, so callers may mix raw SDK values and plain Java objects.
            if (value instanceof AttributeValue) {
                this.valueMap.put(key, (AttributeValue) value);
            } else {
                this.valueMap.put(key,AttributeValueConverter.convertToAttributeValue(value));
            }
            return this;

        }

        @Override
        public DeleteOperationSdk2ObservableCommand<T> build() {

            // The low-level request needs the key as a map from attribute name to value. With hash
            // key id and range key ts the map holds both entries, and with no range key it holds
            // only id. setHashKey must have been called, or hashKey is null here.
            final Map<String, AttributeValue> keyMap = new HashMap<>();

            keyMap.put(hashKey.getName(), hashKey.getAttributeValue());
            rangeKey.ifPresent(attr -> keyMap.put(attr.getName(), attr.getAttributeValue()));

            deleteItemRequestBuilder.key(keyMap);

            // Empty placeholder maps are left off the request, since DynamoDB rejects an empty
            // ExpressionAttributeNames or ExpressionAttributeValues.
            if (!nameMap.isEmpty()) {

                deleteItemRequestBuilder.expressionAttributeNames(nameMap);

            }

            if (!valueMap.isEmpty()) {

                deleteItemRequestBuilder.expressionAttributeValues(valueMap);

            }

            // Stored on the builder for the private constructor to pick up, so this assignment
            // must come before the command is created.
            deleteItemSpec = deleteItemRequestBuilder.build();

            return new DeleteOperationSdk2ObservableCommand<>(this);

        }

    }

}
