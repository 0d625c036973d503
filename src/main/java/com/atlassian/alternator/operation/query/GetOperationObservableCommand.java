/*
 * Reads a single item by primary key and returns it converted to T. The Builder fills a
 * GetItemSpec with the consistent-read flag as it is set and adds the primary key in build().
 * execute() fetches the item from the table, applies the configured read filters and the item
 * converter, and yields an empty Optional when no item exists.
 */
package com.atlassian.alternator.operation.query;

import com.amazonaws.services.dynamodbv2.document.DynamoDB;
import com.amazonaws.services.dynamodbv2.document.spec.GetItemSpec;
import com.atlassian.alternator.annotation.Table;
import com.atlassian.alternator.api.Configuration;
import com.atlassian.alternator.api.ReadItemFilter;
import com.atlassian.alternator.operation.Attribute;
import com.atlassian.alternator.operation.BaseOperationObservableCommand;
import com.atlassian.alternator.operation.OperationObservableCommand.ConsistentReadBuilder;

import java.util.Optional;

import static com.atlassian.alternator.util.TableUtil.getName;
import static java.util.Optional.empty;
import static java.util.Optional.of;
import static java.util.Optional.ofNullable;

public final class GetOperationObservableCommand<T> extends BaseOperationObservableCommand<T, T> {
    private final GetItemSpec getItemSpec;

    private GetOperationObservableCommand(Builder<T> builder) {
        super(builder);
        this.getItemSpec = builder.getItemSpec;
    }

    @Override
    public Optional<T> execute() {
        // A missing item gives a null here, so ofNullable makes the result empty and neither the
        // filters nor the converter run.
        return ofNullable(dynamoDb.getTable(getName(table)).getItemOutcome(getItemSpec).getItem())
                .map(item -> configuration.getReadItemFilters().stream().reduce(ReadItemFilter::andThen).orElse(filter -> filter).readFilter(item))
                .map(itemConverter::from);
    }

    public static <T> Builder<T> builder(DynamoDB dynamoDb, Table table, Configuration configuration) {
        return new Builder<>(dynamoDb, table, configuration);
    }

    public static final class Builder<T> extends BaseOperationObservableCommand.Builder<T, T> implements GetOperationObservableCommandBuilder<T, T> {
        private GetItemSpec getItemSpec;
        private Attribute hashKey;
        /**
         * Starts empty, so build() uses a hash-only key unless setRangeKey was called.
         */
        private Optional<Attribute> rangeKey;

        private Builder(DynamoDB dynamoDb, Table table, Configuration configuration) {
            super(dynamoDb, table, configuration);
            this.getItemSpec = new GetItemSpec();
            this.rangeKey = empty();
        }

        @Override
        public Builder<T> setHashKey(Attribute hashKey) {
            this.hashKey = hashKey;
            return this;
        }

        @Override
        public Builder<T> setRangeKey(Attribute rangeKey) {
            this.rangeKey = of(rangeKey);
            return this;
        }

        @Override
        public ConsistentReadBuilder<T> setConsistentRead(boolean consistentRead) {
            // Written straight into the spec, so it holds no matter when build() runs.
            getItemSpec.withConsistentRead(consistentRead);
            return this;
        }

        @Override
        public GetOperationObservableCommand<T> build() {
            // setHashKey must have been called first; build() reads hashKey's name and value with
            // no null check.
            if (rangeKey.isPresent()) {
                getItemSpec.withPrimaryKey(hashKey.getName(), hashKey.getValue(), rangeKey.get().getName(), rangeKey.get().getValue());
            } else {
                getItemSpec.withPrimaryKey(hashKey.getName(), hashKey.getValue());
            }
            return new GetOperationObservableCommand<>(this);
        }
    }
}
