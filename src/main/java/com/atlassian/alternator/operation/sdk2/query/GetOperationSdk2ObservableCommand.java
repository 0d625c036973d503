/*
 * Reads one item by primary key through an enhanced-client DynamoDB table of EnhancedDocument
 * items and converts it to the caller's type. Callers get a Builder from builder(), set the hash
 * key, optionally the range key and consistent read, then call build(). build() assembles the
 * GetItemEnhancedRequest once, and execute() sends that stored request on each call. A missing
 * item gives an empty Optional rather than an exception.
 */
package com.atlassian.alternator.operation.sdk2.query;

import com.atlassian.alternator.annotation.Table;
import com.atlassian.alternator.api.Configuration;
import com.atlassian.alternator.model.DynamoDBItem;
import com.atlassian.alternator.operation.Attribute;
import com.atlassian.alternator.operation.BaseOperationSdk2ObservableCommand;
import com.atlassian.alternator.operation.OperationObservableCommand;
import com.atlassian.alternator.operation.query.GetOperationObservableCommandBuilder;

import java.util.Optional;

import software.amazon.awssdk.enhanced.dynamodb.DynamoDbTable;
import software.amazon.awssdk.enhanced.dynamodb.Key;
import software.amazon.awssdk.enhanced.dynamodb.document.EnhancedDocument;
import software.amazon.awssdk.enhanced.dynamodb.model.GetItemEnhancedRequest;

public final class GetOperationSdk2ObservableCommand<T>
        extends BaseOperationSdk2ObservableCommand<T, T, DynamoDbTable<EnhancedDocument>> {

    /**
     * Fixed at build time, so repeated execute() calls send the same key and read settings.
     */
    private final GetItemEnhancedRequest getItemSpec;

    private GetOperationSdk2ObservableCommand(final Builder<T> builder) {

        super(builder);
        this.getItemSpec = builder.getItemSpec;

    }

    @Override
    public Optional<T> execute() {
        // getItem returns null when no item matches the key, and Optional.ofNullable turns that
        // into an empty result; a found document is wrapped as a DynamoDBItem before the item
        // converter maps it to T.
        return Optional
                .ofNullable(dynamoDbClient.getItem(getItemSpec))
                .map(item -> itemConverter.from(DynamoDBItem.fromEnhancedDocument(item)));
    }

    public static <T> Builder<T> builder(
            final Table table, final Configuration configuration,
            final DynamoDbTable<EnhancedDocument> dynamoDbTable) {

        return new Builder<>(table, configuration, dynamoDbTable);

    }

    public final static class Builder<T>
            extends BaseOperationSdk2ObservableCommand.Builder<T, T, DynamoDbTable<EnhancedDocument>>
            implements GetOperationObservableCommandBuilder<T, T> {

        /**
         * Consistent-read settings go in as they are set, but the key is added only in build(), so
         * the hash and range keys may be set in any order.
         */
        private final GetItemEnhancedRequest.Builder getItemSpecBuilder = GetItemEnhancedRequest.builder();

        private Attribute hashKey;
        private Optional<Attribute> rangeKey = Optional.empty();

        /**
         * Written by build() just before the command is constructed, so the constructor can read
         * the finished request from this field.
         */
        private GetItemEnhancedRequest getItemSpec;

        private Builder(
                final Table table, final Configuration configuration,
                final DynamoDbTable<EnhancedDocument> dynamoDbTable) {

            super(table, configuration, dynamoDbTable);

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
        public OperationObservableCommand.ConsistentReadBuilder<T> setConsistentRead(boolean consistentRead) {

            getItemSpecBuilder.consistentRead(consistentRead);
            return this;

        }

        @Override
        public GetOperationSdk2ObservableCommand<T> build() {

            final Key.Builder keyBuilder = Key.builder();
            // setHashKey must have been called first; otherwise hashKey is null and build() fails
            // here. The enhanced Key takes only values by position, so attribute names are not
            // used.
            keyBuilder.partitionValue(hashKey.getAttributeValue());

            rangeKey.ifPresent(attr -> keyBuilder.sortValue(attr.getAttributeValue()));
            getItemSpecBuilder.key(keyBuilder.build());
            getItemSpec = getItemSpecBuilder.build();

            return new GetOperationSdk2ObservableCommand<>(this);

        }

    }

}
