/*
 * Builds an Observable query command from a call to a method annotated with QueryOperation. The
 * key condition, hash and range keys, pagination, filter, consistent read, sort direction and
 * select type each come from the annotation or from annotated parameters. When the annotation
 * names an index, the table's local or global secondary index of that name supplies the key
 * definitions and the projection that decides the select type. The builder always uses the SDK 1
 * client, while useSdk2 still steers the item converter.
 */
package com.atlassian.alternator.annotation.processor;

import com.amazonaws.services.dynamodbv2.model.Select;
import com.atlassian.alternator.annotation.FilterExpression;
import com.atlassian.alternator.annotation.GlobalSecondaryIndex;
import com.atlassian.alternator.annotation.HashKey;
import com.atlassian.alternator.annotation.KeyConditionExpression;
import com.atlassian.alternator.annotation.LocalSecondaryIndex;
import com.atlassian.alternator.annotation.Ordering;
import com.atlassian.alternator.annotation.Projection;
import com.atlassian.alternator.annotation.QueryOperation;
import com.atlassian.alternator.annotation.RangeKey;
import com.atlassian.alternator.annotation.Table;
import com.atlassian.alternator.api.Configuration;
import com.atlassian.alternator.api.SelectType;
import com.atlassian.alternator.exception.AlternatorException;
import com.atlassian.alternator.model.DynamoDBClient;
import com.atlassian.alternator.operation.OperationObservableCommand;
import com.atlassian.alternator.operation.query.QueryOperationObservableCommand;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;

import io.reactivex.Observable;

import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.Arrays;
import java.util.Map;
import java.util.Optional;

public final class QueryOperationAnnotationProcessor extends BaseOperationAnnotationProcessor {

    /**
     * Maps an index projection type to the select value sent when an index is queried and the
     * method has no Select annotation. ALL reads all attributes, while KEYS_ONLY and INCLUDE read
     * only the projected attributes.
     */
    private static final Map<Projection.Type, Select> PROJECTION_SELECT_MAP =
            ImmutableMap.<Projection.Type, Select>builder()
                    .put(Projection.Type.ALL, SelectType.ALL_ATTRIBUTES.getType())
                    .put(Projection.Type.KEYS_ONLY, SelectType.ALL_PROJECTED_ATTRIBUTES.getType())
                    .put(Projection.Type.INCLUDE, SelectType.ALL_PROJECTED_ATTRIBUTES.getType()).build();

    private QueryOperationAnnotationProcessor(final DynamoDBClient dynamoDb, final Table table, final Configuration configuration) {
        super(dynamoDb, table, configuration);
    }

    @Override
    public Observable<?> process(final Method method, final Object[] arguments, boolean useSdk2) {
        QueryOperationObservableCommand.Builder<?> builder = QueryOperationObservableCommand.builder(dynamoDb.getSdk1DynamoDB(), table, configuration);
        QueryOperation queryOperation = method.getAnnotation(QueryOperation.class);

        processTenacity(queryOperation.tenacity(), builder);
        processItemConverter(method, builder, useSdk2);
        // The index name is set before the key steps. Those steps and processSelect look the index
        // up again by name, so a name absent from the table's index lists fails with
        // AlternatorException there.
        processIndex(queryOperation, builder);
        processKeyConditionExpression(method, arguments, queryOperation.keyConditionExpression(), builder);
        // A local secondary index shares the table's partition key, so only a global index
        // supplies its own hash key definition. No index, or a local one, passes an empty
        // Optional.
        processHashKeyWithoutException(method, arguments, getSecondaryIndexHash(queryOperation), builder);
        processRangeKey(method, arguments, getSecondaryIndexRange(queryOperation), builder);
        processPagination(method, arguments, builder);
        processFilterExpression(method, arguments, queryOperation.filterExpression(), builder);
        processConsistentRead(queryOperation.consistentRead(), builder);
        processScanIndexForward(method, arguments, builder);
        processSelect(queryOperation, method, builder);

        return builder.build().toObservable();
    }

    /**
     * Returns empty when no index is named or the index is local. Otherwise it returns the named
     * global index's hash key. This lookup throws if indexType is global but the name belongs only
     * to a local index.
     */
    private Optional<HashKey> getSecondaryIndexHash(QueryOperation queryOperation) {
        return queryOperation.index().isEmpty() || queryOperation.indexType() == QueryOperation.IndexType.LOCAL_SECONDARY_INDEX
            ? Optional.empty()
            : Optional.of(getGlobalSecondaryIndexByName(queryOperation.index()).hash());
    }

    /**
     * Returns empty when no index is named. Otherwise it returns the range key of the local or
     * global index with that name, chosen by indexType, so a mismatched type and name throws
     * AlternatorException.
     */
    private Optional<RangeKey> getSecondaryIndexRange(QueryOperation queryOperation) {
        return queryOperation.index().isEmpty()
            ? Optional.empty()
            : queryOperation.indexType() == QueryOperation.IndexType.LOCAL_SECONDARY_INDEX
               ? Optional.of(getLocalSecondaryIndexByName(queryOperation.index()).range())
               : Optional.of(getGlobalSecondaryIndexByName(queryOperation.index()).range());
    }

    /**
     * An empty index name means the base table is queried, and the builder's index is left
     * untouched.
     */
    private void processIndex(final QueryOperation queryOperation, final OperationObservableCommand.IndexBuilder<?> builder) {
        if (!queryOperation.index().isEmpty()) {
            builder.setIndex(queryOperation.index());
        }
    }

    /**
     * Matches on the exact name and takes the first match. Both lookups are repeated in several
     * steps rather than cached.
     */
    private LocalSecondaryIndex getLocalSecondaryIndexByName(final String name) {
        return Arrays.stream(table.localSecondaryIndices())
                     .filter(index -> index.name().equals(name))
                     .findFirst()
                     .orElseThrow(() -> new AlternatorException("No index exists with the name provided."));
    }

    private GlobalSecondaryIndex getGlobalSecondaryIndexByName(final String name) {
        return Arrays.stream(table.globalSecondaryIndices())
                     .filter(index -> index.name().equals(name))
                     .findFirst()
                     .orElseThrow(() -> new AlternatorException("No index exists with the name provided."));
    }

    /**
     * The annotation's non-empty expression wins. Otherwise the first parameter annotated with
     * KeyConditionExpression supplies it from the matching argument. If neither exists, no key
     * condition is set and no expression arguments are bound.
     */
    private void processKeyConditionExpression(Method method,
                                               Object[] arguments,
                                               String expression,
                                               QueryOperationObservableCommand.Builder<?> builder) {
        Optional<String> keyConditionExpression = !Strings.isNullOrEmpty(expression) ? Optional.of(expression) : Optional.empty();

        Parameter[] parameters = method.getParameters();
        // The presence check in the loop condition stops the search at the first annotated
        // parameter, so later ones are ignored.
        for (int i = 0; !keyConditionExpression.isPresent() && i < parameters.length; i++) {
            if (parameters[i].getAnnotation(KeyConditionExpression.class) != null) {
                keyConditionExpression = Optional.of((String) arguments[i]);
            }
        }

        if (keyConditionExpression.isPresent()) {
            builder.setKeyConditionExpression(keyConditionExpression.get());
            processExpressionArguments(method,
                    arguments,
                    keyConditionExpression.get(),
                    Optional.empty(),
                    builder);
        }
    }

    private void processFilterExpression(Method method,
                                         Object[] arguments,
                                         String filterExpression,
                                         QueryOperationObservableCommand.Builder<?> builder) {
        // Mirrors the key condition rule: the annotation's filter wins, otherwise the first
        // FilterExpression parameter is used and the method returns at once. With neither, the
        // query runs unfiltered.
        if (Strings.isNullOrEmpty(filterExpression)) {
            int paramIndex = 0;
            for (Parameter parameter : method.getParameters()) {
                Optional<FilterExpression> filterExpressionParameter = Optional.ofNullable(parameter.getAnnotation(FilterExpression.class));
                if (filterExpressionParameter.isPresent()) {
                    builder.setFilterExpression((String) arguments[paramIndex]);
                    processExpressionArguments(method, arguments, (String) arguments[paramIndex], Optional.empty(), builder);
                    return;
                }
                paramIndex++;
            }
        } else {
            builder.setFilterExpression(filterExpression);
            processExpressionArguments(method,
                    arguments,
                    filterExpression,
                    Optional.empty(),
                    builder);
        }
    }

    @SuppressWarnings("unchecked")
    private void processScanIndexForward(Method method,
                                         Object[] arguments,
                                         OperationObservableCommand.ScanIndexForwardBuilder<?> builder) {
        // Only the first Ordering parameter counts. Its argument may be a bare Order or an
        // Optional of one. ASCENDING sets scan-forward true and any other order sets it false, so
        // Optional.of(DESCENDING) gives false. A null or empty argument leaves the builder's
        // default.
        int paramIndex = 0;
        for (Parameter parameter : method.getParameters()) {
            if (Optional.ofNullable(parameter.getAnnotation(Ordering.class)).isPresent()) {
                // The ordering argument may be passed either directly or wrapped in an Optional
                Optional<Ordering.Order> orderingArgument = arguments[paramIndex] instanceof Optional
                        ? (Optional<Ordering.Order>) arguments[paramIndex]
                        : Optional.ofNullable((Ordering.Order) arguments[paramIndex]);
                orderingArgument.ifPresent(order -> builder.setScanIndexForward(order == Ordering.Order.ASCENDING));
                break;
            }
            paramIndex++;
        }
    }

    /**
     * Precedence: a Select annotation on the method, then the named index's projection mapped
     * through PROJECTION_SELECT_MAP, then ALL_ATTRIBUTES. For example, a global index with a
     * KEYS_ONLY projection yields ALL_PROJECTED_ATTRIBUTES.
     */
    private void processSelect(final QueryOperation queryOperation,
                               final Method method,
                               final OperationObservableCommand.SelectBuilder<?> builder) {
        if (Optional.ofNullable(method.getAnnotation(com.atlassian.alternator.annotation.Select.class)).isPresent()) {
            builder.setSelect(method.getAnnotation(com.atlassian.alternator.annotation.Select.class).value().getType());
        } else if (!queryOperation.index().isEmpty()) {
            if (queryOperation.indexType() == QueryOperation.IndexType.LOCAL_SECONDARY_INDEX) {
                builder.setSelect(PROJECTION_SELECT_MAP.get(getLocalSecondaryIndexByName(queryOperation.index()).projection().type()));
            } else {
                builder.setSelect(PROJECTION_SELECT_MAP.get(getGlobalSecondaryIndexByName(queryOperation.index()).projection().type()));
            }
        } else {
            builder.setSelect(SelectType.ALL_ATTRIBUTES.getType());
        }
    }

    /**
     * The constructor is private, so this is the only way to create an instance.
     */
    public static QueryOperationAnnotationProcessor newInstance(final DynamoDBClient dynamoDb, final Table table, final Configuration configuration) {
        return new QueryOperationAnnotationProcessor(dynamoDb, table, configuration);
    }
}
