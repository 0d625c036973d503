/*
 * Runs one page of a DynamoDB query, against the table or a named index, and returns it as a Page
 * of T. The Builder records the key as separate hash and range attributes or as a key condition
 * expression, refusing a mix of the two. It also takes index, order, select, filter,
 * consistent-read and name/value placeholders, and a Pagination whose offset and limit become the
 * exclusive start key and page size. execute() fetches only the first page of the result. It
 * filters and converts the items, and when DynamoDB reports a last evaluated key it builds the
 * next Pagination so a later query can resume there.
 */
package com.atlassian.alternator.operation.query;

import com.amazonaws.services.dynamodbv2.document.DynamoDB;
import com.amazonaws.services.dynamodbv2.document.QueryOutcome;
import com.amazonaws.services.dynamodbv2.document.RangeKeyCondition;
import com.amazonaws.services.dynamodbv2.document.api.QueryApi;
import com.amazonaws.services.dynamodbv2.document.spec.QuerySpec;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.Select;
import com.atlassian.alternator.annotation.Table;
import com.atlassian.alternator.api.Configuration;
import com.atlassian.alternator.api.ImmutablePage;
import com.atlassian.alternator.api.ImmutablePagination;
import com.atlassian.alternator.api.Key;
import com.atlassian.alternator.api.Page;
import com.atlassian.alternator.api.Pagination;
import com.atlassian.alternator.api.ReadItemFilter;
import com.atlassian.alternator.exception.AlternatorException;
import com.atlassian.alternator.operation.Attribute;
import com.atlassian.alternator.operation.BaseOperationObservableCommand;
import com.atlassian.alternator.operation.OperationObservableCommand.ConsistentReadBuilder;
import com.atlassian.alternator.operation.OperationObservableCommand.FilterExpressionBuilder;
import com.atlassian.alternator.operation.OperationObservableCommand.IndexBuilder;
import com.atlassian.alternator.operation.OperationObservableCommand.KeyBuilder;
import com.atlassian.alternator.operation.OperationObservableCommand.KeyConditionExpressionBuilder;
import com.atlassian.alternator.operation.OperationObservableCommand.PaginationBuilder;
import com.atlassian.alternator.operation.OperationObservableCommand.ScanIndexForwardBuilder;
import com.atlassian.alternator.operation.OperationObservableCommand.SelectBuilder;
import com.google.common.base.Strings;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import static com.atlassian.alternator.util.TableUtil.getName;
import static java.util.Optional.empty;
import static java.util.Optional.of;
import static java.util.Optional.ofNullable;

public final class QueryOperationObservableCommand<T> extends BaseOperationObservableCommand<T, Page<T>> {
    private final QuerySpec querySpec;
    /**
     * When present, execute() queries this index and decodes the next offset with the index's key
     * schema; when empty, it uses the table and its primary key.
     */
    private final Optional<String> index;
    /**
     * Echoed back as the page's current pagination, and its limit is copied into the next
     * pagination.
     */
    private final Pagination currentPagination;

    private QueryOperationObservableCommand(Builder<T> builder) {
        super(builder);
        this.querySpec = builder.querySpec;
        this.index = builder.index;
        this.currentPagination = builder.currentPagination;
    }

    @Override
    public Optional<Page<T>> execute() {
        // Only the first page is taken, so a query matching more than one page returns one page
        // plus a next pagination rather than all items.
        QueryOutcome queryOutcome = index.<QueryApi>map(index -> dynamoDb.getTable(getName(table)).getIndex(index))
                //Use table query if index is not specified
                .orElseGet(() -> dynamoDb.getTable(getName(table)))
                .query(querySpec)
                .firstPage()
                .getLowLevelResult();

        ImmutablePage.Builder<T> pageBuilder = ImmutablePage.<T>builder()
                .withCurrentPagination(currentPagination)
                .withValues(queryOutcome.getItems().stream()
                        .map(item -> configuration.getReadItemFilters().stream().reduce(ReadItemFilter::andThen).orElse(filter -> filter).readFilter(item))
                        .map(itemConverter::from).collect(Collectors.toList()));

        // A null or empty last evaluated key means there are no more results, so the page gets no
        // next pagination.
        Optional<Map<String, AttributeValue>> lastEvaluatedKey = ofNullable(queryOutcome.getQueryResult().getLastEvaluatedKey());
        Optional<Integer> count = ofNullable(queryOutcome.getQueryResult().getCount());

        if (lastEvaluatedKey.isPresent() && !lastEvaluatedKey.get().isEmpty()) {
            ImmutablePagination.Builder paginationBuilder = ImmutablePagination.builder();

            // The key is decoded with the same index used for the query, because an index's last
            // evaluated key also holds that index's key attributes.
            Key offset = index.map(index -> Key.fromIndex(index, table.primaryKey(), table.localSecondaryIndices(), table.globalSecondaryIndices(), lastEvaluatedKey.get()))
                    .orElseGet(() -> Key.fromPrimaryKey(table.primaryKey(), lastEvaluatedKey.get()));
            paginationBuilder.withOffset(offset);

            // The limit carries over so each following page asks for the same page size; the
            // offset alone is not enough.
            currentPagination.getLimit().ifPresent(paginationBuilder::withLimit);
            pageBuilder.withNextPagination(paginationBuilder.build());
        }

        // The count comes from the low-level result and is only set when DynamoDB returned one.
        count.ifPresent(pageBuilder::withCount);

        return of(pageBuilder.build());
    }

    public static <T> Builder<T> builder(DynamoDB dynamoDb, Table table, Configuration configuration) {
        return new Builder<>(dynamoDb, table, configuration);
    }

    public static final class Builder<T> extends BaseOperationObservableCommand.Builder<T, Page<T>> implements KeyBuilder<T>, IndexBuilder<T>, ScanIndexForwardBuilder<T>, SelectBuilder<T>, FilterExpressionBuilder<T>, KeyConditionExpressionBuilder<T>, ConsistentReadBuilder<T>, PaginationBuilder<T> {
        private QuerySpec querySpec;
        private Optional<String> index;
        private Optional<Attribute> hashKey;
        private Optional<Attribute> rangeKey;
        private Map<String, String> nameMap;
        private Map<String, Object> valueMap;
        /**
         * Defaults to a pagination built with no offset or limit, so a query without setPagination
         * starts from the beginning with no page size.
         */
        private Pagination currentPagination;

        private Builder(DynamoDB dynamoDb, Table table, Configuration configuration) {
            super(dynamoDb, table, configuration);
            this.querySpec = new QuerySpec();
            this.index = empty();
            this.hashKey = empty();
            this.rangeKey = empty();
            this.nameMap = new HashMap<>();
            this.valueMap = new HashMap<>();
            this.currentPagination = ImmutablePagination.builder().build();
        }

        @Override
        public Builder<T> setHashKey(Attribute hashKey) {
            this.hashKey = of(hashKey);
            // The check runs after each key setter and after setting an expression, so a mix fails
            // whichever order the calls come in.
            validateKeyConditions();
            return this;
        }

        @Override
        public Builder<T> setRangeKey(Attribute rangeKey) {
            this.rangeKey = of(rangeKey);
            validateKeyConditions();
            return this;
        }

        @Override
        public KeyConditionExpressionBuilder<T> setKeyConditionExpression(String expression) {
            querySpec.withKeyConditionExpression(expression);
            validateKeyConditions();
            return this;
        }

        /**
         * For example, setHashKey followed by setKeyConditionExpression("#h = :h") throws on the
         * second call, as does the reverse order.
         */
        private void validateKeyConditions() {
            if ((hashKey.isPresent() || rangeKey.isPresent()) && hasKeyConditionExpression()) {
                throw new AlternatorException("Can not use both expression and non-expression key parameters in the same request.");
            }
        }

        @Override
        public boolean hasKeyConditionExpression() {
            // A null or empty string counts as no expression, so an expression set to "" does not
            // block hash or range keys.
            return !Strings.isNullOrEmpty(querySpec.getKeyConditionExpression());
        }

        @Override
        public Builder<T> setIndex(String index) {
            this.index = of(index);
            return this;
        }

        @Override
        public Builder<T> setScanIndexForward(boolean scanIndexForward) {
            this.querySpec.withScanIndexForward(scanIndexForward);
            return this;
        }

        @Override
        public Builder<T> setSelect(Select select) {
            this.querySpec.withSelect(select);
            return this;
        }

        @Override
        public FilterExpressionBuilder<T> setFilterExpression(String filterExpression) {
            this.querySpec.withFilterExpression(filterExpression);
            return this;
        }

        /**
         * Placeholders collect in a map, so a repeated key keeps only the last value; they reach
         * the spec only in build().
         */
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
            this.querySpec.withConsistentRead(consistentRead);
            return this;
        }

        @Override
        public PaginationBuilder<T> setPagination(Pagination pagination) {
            this.currentPagination = pagination;
            // The offset's hash and optional range attributes become the exclusive start key, so
            // the query resumes just after that key.
            pagination.getOffset().ifPresent(key -> {
                if (key.hasRangeAttribute()) {
                    querySpec.withExclusiveStartKey(
                            key.getHash().getName(),
                            key.getHash().getValue(),
                            key.getRange().get().getName(),
                            key.getRange().get().getValue());
                } else {
                    querySpec.withExclusiveStartKey(
                            key.getHash().getName(),
                            key.getHash().getValue());
                }
            });

            // The limit is used as the maximum page size, which bounds the single page execute()
            // reads.
            pagination.getLimit().ifPresent(querySpec::withMaxPageSize);
            return this;
        }

        @Override
        public QueryOperationObservableCommand<T> build() {
            // A range key alone is not enough: without a hash key or an expression, build()
            // throws.
            if (!hashKey.isPresent() && !hasKeyConditionExpression()) {
                throw new AlternatorException("No key parameter was provided. Specify HashKey or KeyConditionExpression.");
            }

            hashKey.ifPresent(hashKey -> querySpec.withHashKey(hashKey.getName(), hashKey.getValue()));
            // A range key set through setRangeKey is always an equality condition; other
            // comparisons need a key condition expression.
            rangeKey.ifPresent(rangeKey -> querySpec.withRangeKeyCondition(new RangeKeyCondition(rangeKey.getName()).eq(rangeKey.getValue())));
            // Empty maps are left off the spec, so a query with no placeholders sends none.
            if (!nameMap.isEmpty()) {
                querySpec.withNameMap(nameMap);
            }
            if (!valueMap.isEmpty()) {
                querySpec.withValueMap(valueMap);
            }
            return new QueryOperationObservableCommand<>(this);
        }
    }
}
