/*
 * Turns a call to a method carrying the update-operation annotation into an Observable that runs
 * one table update. process takes a command builder for the chosen SDK and fills it in a fixed
 * order: tenacity settings, the item converter, an optional item from the parameter marked with
 * the item annotation, the condition and update expressions with their arguments, the hash and
 * range keys, and the return-value choice. The converter and the optional item are computed once
 * and handed to both expression steps. Instances are created only through newInstance, since the
 * constructor is private.
 */
package com.atlassian.alternator.annotation.processor;

import com.amazonaws.services.dynamodbv2.document.Item;
import com.atlassian.alternator.annotation.Table;
import com.atlassian.alternator.annotation.UpdateOperation;
import com.atlassian.alternator.annotation.processor.factory.CommandBuilderFactory;
import com.atlassian.alternator.api.Configuration;
import com.atlassian.alternator.api.DynamoDBItemConverter;
import com.atlassian.alternator.api.GenericItemConverter;
import com.atlassian.alternator.api.ItemConverter;
import com.atlassian.alternator.api.WriteItemFilter;
import com.atlassian.alternator.model.DynamoDBClient;
import com.atlassian.alternator.model.DynamoDBItem;
import com.atlassian.alternator.model.ItemWrapper;
import com.atlassian.alternator.operation.update.UpdateOperationObservableCommandBuilder;

import io.reactivex.Observable;

import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.Optional;

public final class UpdateOperationAnnotationProcessor extends BaseOperationAnnotationProcessor {

    private UpdateOperationAnnotationProcessor(DynamoDBClient dynamoDb, Table table, Configuration configuration) {
        super(dynamoDb, table, configuration);
    }

    @Override
    public Observable<?> process(Method method, Object[] arguments, boolean useSdk2) {
        UpdateOperationObservableCommandBuilder<?, ?> builder =
                CommandBuilderFactory.createUpdateOperationObservableCommand(dynamoDb, useSdk2, table, configuration);
        UpdateOperation updateOperation = method.getAnnotation(UpdateOperation.class);

        processTenacity(updateOperation.tenacity(), builder);
        // The converter must be resolved before the item, because processItem casts it to the
        // SDK-specific converter type that matches useSdk2; a converter of the other kind would
        // fail that cast with a ClassCastException.
        final GenericItemConverter itemConverter = processItemConverter(method, builder, useSdk2);
        final Optional<ItemWrapper> item = processItem(method, itemConverter, arguments, useSdk2);
        processConditionExpression(method, arguments, updateOperation.conditionExpression(), item, builder);
        processUpdateExpression(method, arguments, updateOperation.updateExpression(), item, builder);
        // Unlike the two expression steps, the key steps get Optional.empty() rather than the
        // converted item.
        processHashKey(method, arguments, Optional.empty(), builder);
        processRangeKey(method, arguments, Optional.empty(), builder);
        processReturnValue(updateOperation.returnValue(), builder);

        // Nothing runs against the table until the returned Observable is subscribed to, since the
        // built command is only converted here.
        return builder.build().toObservable();
    }

    private void processUpdateExpression(Method method,
                                         Object[] arguments,
                                         String updateExpression,
                                         Optional<ItemWrapper> item,
                                         UpdateOperationObservableCommandBuilder<?, ?> builder) {
        // The expression string is set exactly as written in the annotation;
        // processExpressionArguments then handles the method arguments and item that go with it.
        builder.setUpdateExpression(updateExpression);
        processExpressionArguments(method, arguments, updateExpression, item, builder);
    }

    private Optional<ItemWrapper> processItem(Method method, GenericItemConverter itemConverter, Object[] arguments, boolean useSdk2) {

        final Optional<Integer> paramIndex = getItemAnnotatedParameterIndex(method);
        // With no parameter marked by the item annotation, no conversion happens and both
        // expression steps receive an empty item.
        if (paramIndex.isEmpty()) {
            return Optional.empty();
        }

        // Only the SDK1 branch runs the configured write filters; the SDK2 branch passes the
        // converted DynamoDBItem through as it is.
        if (!useSdk2) {
            return processItem((ItemConverter) itemConverter, arguments[paramIndex.get()]);
        } else {
            return processDynamoDBItem((DynamoDBItemConverter) itemConverter, arguments[paramIndex.get()]);
        }
    }

    private Optional<ItemWrapper> processItem(ItemConverter<Object> itemConverter, Object argument) {

        // Write filters are chained with andThen in list order, so filters [a, b] become
        // a.andThen(b). With no filters, the identity lambda leaves the converted Item unchanged.
        final WriteItemFilter writeItemFilters = configuration.getWriteItemFilters().stream()
                .reduce(WriteItemFilter::andThen)
                .orElse(filter -> filter);
        final Item item = writeItemFilters.writeFilter(itemConverter.to(argument));
        return Optional.of(new ItemWrapper(item));
    }

    private Optional<ItemWrapper> processDynamoDBItem(DynamoDBItemConverter<Object> itemConverter, Object argument) {

        final DynamoDBItem item = itemConverter.to(argument);
        return Optional.of(new ItemWrapper(item));
    }

    private Optional<Integer> getItemAnnotatedParameterIndex(Method method) {

        int paramIndex = 0;
        for (final Parameter parameter : method.getParameters()) {
            final Optional<com.atlassian.alternator.annotation.Item> itemAnnotation =
                    Optional.ofNullable(parameter.getAnnotation(com.atlassian.alternator.annotation.Item.class));
            if (itemAnnotation.isPresent()) {
                return Optional.of(paramIndex);
            }
            paramIndex++;
        }
        return Optional.empty();
    }

    /**
     * The only way to create a processor; each call returns a new instance bound to the given
     * client, table and configuration.
     */
    public static UpdateOperationAnnotationProcessor newInstance(DynamoDBClient dynamoDb,
            Table table,
            Configuration configuration) {
        return new UpdateOperationAnnotationProcessor(dynamoDb, table, configuration);
    }
}
