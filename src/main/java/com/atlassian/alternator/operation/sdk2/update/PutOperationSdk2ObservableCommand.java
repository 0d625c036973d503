/*
 * Writes a whole item through an enhanced-client DynamoDB table of EnhancedDocument items,
 * optionally guarded by a condition expression, and can return an item converted to the caller's
 * type. The Builder takes the item, the return-value mode, the condition and its placeholders; it
 * has no key setters, so the key is whatever the item document holds. The request is finished in
 * the command's constructor, and execute() sends it on every call, substituting the submitted item
 * when ALL_NEW was requested.
 */
package com.atlassian.alternator.operation.sdk2.update;

import com.atlassian.alternator.annotation.Table;
import com.atlassian.alternator.api.Configuration;
import com.atlassian.alternator.model.DynamoDBItem;
import com.atlassian.alternator.operation.BaseOperationSdk2ObservableCommand;
import com.atlassian.alternator.operation.update.PutOperationObservableCommandBuilder;
import com.atlassian.alternator.util.AttributeValueConverter;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import software.amazon.awssdk.enhanced.dynamodb.DynamoDbTable;
import software.amazon.awssdk.enhanced.dynamodb.Expression;
import software.amazon.awssdk.enhanced.dynamodb.document.EnhancedDocument;
import software.amazon.awssdk.enhanced.dynamodb.model.PutItemEnhancedRequest;
import software.amazon.awssdk.services.dynamodb.model.AttributeValue;
import software.amazon.awssdk.services.dynamodb.model.ReturnValue;

public final class PutOperationSdk2ObservableCommand<T>
        extends BaseOperationSdk2ObservableCommand<T, T, DynamoDbTable<EnhancedDocument>> {

    /**
     * The mode the caller asked for, which can differ from the one sent: ALL_NEW is kept here
     * while NONE goes on the request. It is null when setReturnValueV2 was never called.
     */
    private final ReturnValue returnValue;
    private final PutItemEnhancedRequest<EnhancedDocument> putItemSpec;

    private PutOperationSdk2ObservableCommand(final Builder<T> builder) {

        super(builder);
        this.returnValue = builder.returnValue;
        // Built here, after build() has attached any condition expression to the request builder.
        this.putItemSpec = builder.putItemEnhancedRequestBuilder.build();

    }


    /**
     * For any mode other than ALL_NEW, a null from attributes() falls through to null and gives an
     * empty result. With ALL_OLD, any returned attributes are converted as they are.
     */
    @Override
    public Optional<T> execute() {

        // a put returns no new attributes, so when ALL_NEW was asked for the submitted item is returned instead
        return Optional
                .ofNullable(Optional
                        .ofNullable(dynamoDbClient.putItemWithResponse(putItemSpec).attributes())
                        .orElseGet(() -> ReturnValue.ALL_NEW == returnValue ? putItemSpec.item() : null))
                .map(attrs -> itemConverter.from(DynamoDBItem.fromEnhancedDocument(attrs)));

    }

    public static <T> Builder<T> builder(
            final Table table, final Configuration configuration,
            final DynamoDbTable<EnhancedDocument> dynamoDbTable) {

        return new Builder<>(table, configuration, dynamoDbTable);

    }

    public final static class Builder<T>
            extends BaseOperationSdk2ObservableCommand.Builder<T, T, DynamoDbTable<EnhancedDocument>>
            implements PutOperationObservableCommandBuilder<T, T> {

        private ReturnValue returnValue;

        private PutItemEnhancedRequest.Builder<EnhancedDocument> putItemEnhancedRequestBuilder = PutItemEnhancedRequest.builder(EnhancedDocument.class);

        /**
         * Null until setConditionExpression is called; each later call starts a fresh builder, so
         * only the last condition counts.
         */
        private Expression.Builder expressionBuilder;
        private Map<String, String> nameMap = new HashMap<>();
        private Map<String, AttributeValue> valueMap = new HashMap<>();

        private Builder(
                final Table table, final Configuration configuration,
                final DynamoDbTable<EnhancedDocument> dynamoDbTable) {

            super(table, configuration, dynamoDbTable);

        }

        @Override
        public Builder<T> setReturnValueV2(ReturnValue returnValue) {

            this.returnValue = returnValue;
            // ALL_NEW is not supported for a put, so NONE is requested and execute() returns the submitted item
            if (returnValue == ReturnValue.ALL_NEW) {
                this.putItemEnhancedRequestBuilder.returnValues(ReturnValue.NONE);
            }
            else {
                this.putItemEnhancedRequestBuilder.returnValues(returnValue);
            }
            return this;

        }

        @Override
        public Builder<T> setConditionExpression(String conditionExpression) {

            this.expressionBuilder = Expression.builder().expression(conditionExpression);
            return this;

        }

        @Override
        public Builder<T> withName(String key, String value) {

            this.nameMap.put(key,value);
            return this;

        }

        @Override
        public Builder<T> withValue(String key, Object value) {

            // AttributeValue objects are stored unchanged and other values go through
            // AttributeValueConverter; a repeated placeholder key keeps the last value.
            if (value instanceof AttributeValue) {
                this.valueMap.put(key, (AttributeValue) value);
            } else {
                this.valueMap.put(key, AttributeValueConverter.convertToAttributeValue(value));
            }
            return this;

        }

        @Override
        public Builder<T> withItemV2(DynamoDBItem item) {

            // The document from the DynamoDBItem is the whole record sent, and this builder has no
            // separate key setters.
            this.putItemEnhancedRequestBuilder.item(item.getDocument());
            return this;

        }

        @Override
        public PutOperationSdk2ObservableCommand<T> build() {

            // Names and values are attached only inside a condition Expression, so withName and
            // withValue entries have no effect when no condition was set. Empty maps are skipped
            // so none is sent.
            if (expressionBuilder != null) {

                if (!nameMap.isEmpty()) {

                    expressionBuilder.expressionNames(nameMap);

                }

                if (!valueMap.isEmpty()) {

                    expressionBuilder.expressionValues(valueMap);

                }

                putItemEnhancedRequestBuilder.conditionExpression(expressionBuilder.build());

            }

            return new PutOperationSdk2ObservableCommand<>(this);

        }

    }

}
