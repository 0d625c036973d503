/*
 * Fetches many items of one table by primary key in a single batch request and returns them
 * converted to T. The Builder collects the key attribute names, the keys and a consistent-read
 * flag, and build() turns them into a BatchGetItemSpec for that one table. execute() sends the
 * spec and resends whatever DynamoDB reports as unprocessed. It then runs each item through the
 * configured read filters and the item converter. The result is always present, though the list
 * may be empty.
 */
package com.atlassian.alternator.operation.query;

import com.amazonaws.services.dynamodbv2.document.BatchGetItemOutcome;
import com.amazonaws.services.dynamodbv2.document.DynamoDB;
import com.amazonaws.services.dynamodbv2.document.Item;
import com.amazonaws.services.dynamodbv2.document.TableKeysAndAttributes;
import com.amazonaws.services.dynamodbv2.document.spec.BatchGetItemSpec;
import com.atlassian.alternator.annotation.Table;
import com.atlassian.alternator.api.Configuration;
import com.atlassian.alternator.api.HashRange;
import com.atlassian.alternator.api.ReadItemFilter;
import com.atlassian.alternator.operation.BaseOperationObservableCommand;
import com.atlassian.alternator.operation.OperationObservableCommand;
import com.atlassian.alternator.operation.OperationObservableCommand.ConsistentReadBuilder;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import static com.atlassian.alternator.util.TableUtil.getName;
import static java.util.Optional.of;
import static java.util.stream.Collectors.toList;

public final class BatchGetOperationObservableCommand<T> extends BaseOperationObservableCommand<T, List<T>> {
    /**
     * Holds one table entry, filled by Builder.build(), and is reused by each call to execute().
     */
    private final BatchGetItemSpec batchGetItemSpec;

    private BatchGetOperationObservableCommand(Builder<T> builder) {
        super(builder);
        this.batchGetItemSpec = builder.batchGetItemSpec;
    }

    @Override
    public Optional<List<T>> execute() {
        // Only the items of this command's table are taken from each response, since the spec
        // names just that table; a response without an entry for it adds no items.
        BatchGetItemOutcome batchGetItemOutcome = dynamoDb.batchGetItem(batchGetItemSpec);
        List<Item> results = batchGetItemOutcome.getTableItems().getOrDefault(getName(table), new ArrayList<>());

        // Keep requesting until DynamoDB has returned every key
        while (!batchGetItemOutcome.getUnprocessedKeys().isEmpty()) {
            // Only the leftover keys from the last response are sent again, so items already
            // fetched are not requested twice; the loop ends on the first response with no
            // unprocessed keys.
            batchGetItemOutcome = dynamoDb.batchGetItemUnprocessed(batchGetItemOutcome.getUnprocessedKeys());
            results.addAll(batchGetItemOutcome.getTableItems().getOrDefault(getName(table), new ArrayList<>()));
        }
        // Read filters are chained with andThen in the order the configuration lists them; with no
        // filters the reduce is empty and the identity lambda passes items through unchanged
        // before conversion.
        return of(results.stream()
                .map(item -> configuration.getReadItemFilters().stream().reduce(ReadItemFilter::andThen).orElse(filter -> filter).readFilter(item))
                .map(itemConverter::from)
                .collect(toList()));
    }

    public static <T> Builder<T> builder(DynamoDB dynamoDb, Table table, Configuration configuration) {
        return new Builder<>(dynamoDb, table, configuration);
    }

    public static final class Builder<T> extends BaseOperationObservableCommand.Builder<T, List<T>> implements OperationObservableCommand.ConsistentReadBuilder<T> {
        private BatchGetItemSpec batchGetItemSpec;
        /**
         * Stays false unless setConsistentRead is called; it is applied to the table entry in
         * build().
         */
        private boolean consistentRead;
        private String hashKeyName;
        private String rangeKeyName;
        /**
         * Must be set through setKeys before build(), which iterates it without a null check; the
         * iterable is copied into a list at set time.
         */
        private List<HashRange> keys;

        private Builder(DynamoDB dynamoDb, Table table, Configuration configuration) {
            super(dynamoDb, table, configuration);
            this.batchGetItemSpec = new BatchGetItemSpec();
        }

        @Override
        public ConsistentReadBuilder<T> setConsistentRead(boolean consistentRead) {
            this.consistentRead = consistentRead;
            return this;
        }

        public Builder<T> setHashKeyName(String hashKeyName) {
            this.hashKeyName = hashKeyName;
            return this;
        }

        public Builder<T> setRangeKeyName(String rangeKeyName) {
            this.rangeKeyName = rangeKeyName;
            return this;
        }

        public Builder<T> setKeys(Iterable<HashRange> primaryKeys) {
            this.keys = Lists.newArrayList(primaryKeys);
            return this;
        }

        @Override
        public BatchGetOperationObservableCommand<T> build() {
            TableKeysAndAttributes tableKeysAndAttributes = new TableKeysAndAttributes(getName(table))
                    .withConsistentRead(consistentRead);

            keys.forEach(key -> {
              // A key gets a hash-and-range lookup only when it carries a range value and a range
              // key name was given; for example, a key with a range value but no rangeKeyName is
              // sent as hash-only with its range value dropped.
              if(key.getRangeKey().isPresent() && rangeKeyName != null) {
                  tableKeysAndAttributes.addHashAndRangePrimaryKey(hashKeyName, key.getHashKey(), rangeKeyName, key.getRangeKey().get());
              } else {
                  tableKeysAndAttributes.addHashOnlyPrimaryKey(hashKeyName, key.getHashKey());
              }});

            // build() is meant to run once per builder: the spec is created in the constructor and
            // each call adds the table entry to that same spec.
            this.batchGetItemSpec.withTableKeyAndAttributes(tableKeysAndAttributes);
            return new BatchGetOperationObservableCommand<>(this);
        }
    }
}
