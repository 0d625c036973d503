/*
 * Runs one page of a DynamoDB table scan and returns it as a Page of T. The Builder writes the
 * filter expression, consistent-read flag and pagination into a ScanSpec as they are set, and
 * attaches name and value placeholders in build(). execute() reads only the first page and applies
 * the configured read filters and the item converter to each item. When DynamoDB reports a last
 * evaluated key, it adds a next Pagination carrying that key and the same limit.
 */
package com.atlassian.alternator.operation.query;

import com.amazonaws.services.dynamodbv2.document.DynamoDB;
import com.amazonaws.services.dynamodbv2.document.ScanOutcome;
import com.amazonaws.services.dynamodbv2.document.spec.ScanSpec;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.atlassian.alternator.annotation.Table;
import com.atlassian.alternator.api.Configuration;
import com.atlassian.alternator.api.ImmutablePage;
import com.atlassian.alternator.api.ImmutablePagination;
import com.atlassian.alternator.api.Key;
import com.atlassian.alternator.api.Page;
import com.atlassian.alternator.api.Pagination;
import com.atlassian.alternator.api.ReadItemFilter;
import com.atlassian.alternator.operation.BaseOperationObservableCommand;
import com.atlassian.alternator.operation.OperationObservableCommand.ConsistentReadBuilder;
import com.atlassian.alternator.operation.OperationObservableCommand.FilterExpressionBuilder;
import com.atlassian.alternator.operation.OperationObservableCommand.PaginationBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import static com.atlassian.alternator.util.TableUtil.getName;
import static java.util.Optional.of;
import static java.util.Optional.ofNullable;

public final class ScanOperationObservableCommand<T> extends BaseOperationObservableCommand<T, Page<T>> {
    private final ScanSpec scanSpec;
    /**
     * Returned as the page's current pagination; its limit is reused for the next pagination.
     */
    private final Pagination currentPagination;

    private ScanOperationObservableCommand(Builder<T> builder) {
        super(builder);
        this.scanSpec = builder.scanSpec;
        this.currentPagination = builder.currentPagination;
    }

    @Override
    public Optional<Page<T>> execute() {
        // Only the first page of the scan is read; later pages require another command built with
        // the returned next pagination.
        ScanOutcome scanOutcome = dynamoDb.getTable(getName(table))
                .scan(scanSpec)
                .firstPage()
                .getLowLevelResult();

        ImmutablePage.Builder<T> pageBuilder = ImmutablePage.<T>builder()
                .withCurrentPagination(currentPagination)
                .withValues(scanOutcome.getItems().stream()
                        .map(item -> configuration.getReadItemFilters().stream().reduce(ReadItemFilter::andThen).orElse(filter -> filter).readFilter(item))
                        .map(itemConverter::from).collect(Collectors.toList()));

        Optional<Map<String, AttributeValue>> lastEvaluatedKey = ofNullable(scanOutcome.getScanResult().getLastEvaluatedKey());
        // A null or empty last evaluated key means the scan is finished, so no next pagination is
        // added.
        if (lastEvaluatedKey.isPresent() && !lastEvaluatedKey.get().isEmpty()) {
            ImmutablePagination.Builder paginationBuilder = ImmutablePagination.builder();
            // The offset is always decoded with the table's primary key, because a scan here never
            // targets an index.
            paginationBuilder.withOffset(Key.fromPrimaryKey(table.primaryKey(), lastEvaluatedKey.get()));
            // Copying the limit keeps the page size the same when the caller feeds the next
            // pagination back in.
            currentPagination.getLimit().ifPresent(paginationBuilder::withLimit);

            pageBuilder.withNextPagination(paginationBuilder.build());
        }

        return of(pageBuilder.build());
    }

    public static <T> Builder<T> builder(DynamoDB dynamoDb, Table table, Configuration configuration) {
        return new Builder<>(dynamoDb, table, configuration);
    }

    public static final class Builder<T> extends BaseOperationObservableCommand.Builder<T, Page<T>> implements FilterExpressionBuilder<T>, ConsistentReadBuilder<T>, PaginationBuilder<T> {
        private ScanSpec scanSpec;
        private Map<String, String> nameMap;
        private Map<String, Object> valueMap;
        private Pagination currentPagination;

        private Builder(DynamoDB dynamoDb, Table table, Configuration configuration) {
            super(dynamoDb, table, configuration);
            this.scanSpec = new ScanSpec();
            this.nameMap = new HashMap<>();
            this.valueMap = new HashMap<>();
            // Defaults to no offset and no limit, so a scan without setPagination starts at the
            // beginning of the table.
            this.currentPagination = ImmutablePagination.builder().build();
        }

        @Override
        public FilterExpressionBuilder<T> setFilterExpression(String filterExpression) {
            scanSpec.withFilterExpression(filterExpression);
            return this;
        }

        @Override
        public Builder<T> withName(String key, String value) {
            this.nameMap.put(key, value);
            return this;
        }

        @Override
        public Builder<T> withValue(String key, Object value) {
            this.valueMap.put(key, value);
            return this;
        }

        @Override
        public ConsistentReadBuilder<T> setConsistentRead(boolean consistentRead) {
            this.scanSpec.withConsistentRead(consistentRead);
            return this;
        }

        @Override
        public PaginationBuilder<T> setPagination(Pagination pagination) {
            this.currentPagination = pagination;
            // A range attribute on the offset adds the range part of the exclusive start key;
            // otherwise only the hash part is sent.
            pagination.getOffset().ifPresent(key -> {
                if (key.hasRangeAttribute()) {
                    scanSpec.withExclusiveStartKey(
                            key.getHash().getName(),
                            key.getHash().getValue(),
                            key.getRange().get().getName(),
                            key.getRange().get().getValue()
                    );
                } else {
                    scanSpec.withExclusiveStartKey(
                            key.getHash().getName(),
                            key.getHash().getValue()
                    );
                }
            });

            // The limit becomes the maximum page size, which bounds how many items the single
            // fetched page holds.
            pagination.getLimit().ifPresent(scanSpec::withMaxPageSize);
            return this;
        }

        @Override
        public ScanOperationObservableCommand<T> build() {
            // Placeholders are attached only when any were added, so an empty map is never set on
            // the spec.
            if (!nameMap.isEmpty()) {
                scanSpec.withNameMap(nameMap);
            }
            if (!valueMap.isEmpty()) {
                scanSpec.withValueMap(valueMap);
            }
            return new ScanOperationObservableCommand<>(this);
        }
    }
}
