/*
 * Stores the argument marked with the Item annotation through an Observable put command. process
 * obtains the item converter from the base class and converts the marked argument. Under SDK 1 the
 * converted item also runs through the configured write filters; under SDK 2 it is passed straight
 * to the builder. The resulting ItemWrapper is handed to the condition-expression step, so
 * conversion has to happen before it. Tenacity and the return-value setting complete the builder,
 * which is built and returned as an Observable.
 */
package com.atlassian.alternator.annotation.processor;

import com.amazonaws.services.dynamodbv2.document.Item;
import com.atlassian.alternator.annotation.PutOperation;
import com.atlassian.alternator.annotation.Table;
import com.atlassian.alternator.annotation.processor.factory.CommandBuilderFactory;
import com.atlassian.alternator.api.Configuration;
import com.atlassian.alternator.api.DynamoDBItemConverter;
import com.atlassian.alternator.api.GenericItemConverter;
import com.atlassian.alternator.api.ItemConverter;
import com.atlassian.alternator.api.WriteItemFilter;
import com.atlassian.alternator.exception.AlternatorException;
import com.atlassian.alternator.model.DynamoDBClient;
import com.atlassian.alternator.model.DynamoDBItem;
import com.atlassian.alternator.model.ItemWrapper;
import com.atlassian.alternator.operation.OperationObservableCommand;
import com.atlassian.alternator.operation.update.PutOperationObservableCommandBuilder;

import io.reactivex.Observable;

import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.Optional;

public final class PutOperationAnnotationProcessor extends BaseOperationAnnotationProcessor {

    private PutOperationAnnotationProcessor(final DynamoDBClient dynamoDb, final Table table, final Configuration configuration) {
        super(dynamoDb, table, configuration);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Observable<?> process(final Method method, final Object[] arguments, boolean useSdk2) {
        PutOperationObservableCommandBuilder<?, ?> builder = CommandBuilderFactory.createPutOperationObservableCommand(dynamoDb, useSdk2, table, configuration);
        PutOperation putOperation = method.getAnnotation(PutOperation.class);

        // The concrete converter type depends on useSdk2. processItem later casts it to
        // ItemConverter or DynamoDBItemConverter, so the same flag has to be passed to both calls.
        GenericItemConverter<Object, ?> itemConverter = processItemConverter(method, builder, useSdk2);
        ItemWrapper item = processItem(method, itemConverter, arguments, builder, useSdk2);
        processTenacity(putOperation.tenacity(), builder);
        // Unlike delete, the converted item is supplied here, so the condition expression can be
        // resolved against the item actually written.
        processConditionExpression(method, arguments, putOperation.conditionExpression(), Optional.of(item), builder);
        processReturnValue(putOperation.returnValue(), builder);

        return builder.build().toObservable();
    }

    /**
     * Finds the marked parameter and dispatches on useSdk2. The unchecked casts hold only because
     * processItemConverter returned the matching converter type for the same flag.
     */
    private ItemWrapper processItem(Method method, GenericItemConverter<Object, ?> itemConverter, Object[] arguments, OperationObservableCommand.ItemBuilder<?> builder, final boolean useSdk2) {
        int paramIndex = getItemAnnotatedParameterIndex(method);
        if (!useSdk2) {
            return processItem((ItemConverter<Object>) itemConverter, arguments[paramIndex], builder);
        } else {
            return processDynamoDBItem((DynamoDBItemConverter<Object>) itemConverter, arguments[paramIndex], builder);
        }
    }

    /**
     * SDK 1 path: converts the argument to an Item, then filters it. The filtered item is both set
     * on the builder and wrapped for the condition step, so the condition sees exactly what is
     * written. Two filters f1 and f2 in list order reduce to f1.andThen(f2).
     */
    private ItemWrapper processItem(ItemConverter<Object> itemConverter, Object argument, OperationObservableCommand.ItemBuilder<?> builder) {
        // Chain all configured write filters; with none configured the item passes through unchanged
        Item item = configuration.getWriteItemFilters().stream()
                .reduce(WriteItemFilter::andThen)
                .orElse(filter -> filter)
                .writeFilter(itemConverter.to(argument));
        builder.withItem(item);
        return new ItemWrapper(item);
    }

    /**
     * SDK 2 path: no write filters are applied. The converted DynamoDBItem goes to the builder
     * through withItemV2.
     */
    private ItemWrapper processDynamoDBItem(DynamoDBItemConverter<Object> itemConverter, Object argument, OperationObservableCommand.ItemBuilder<?> builder) {
        DynamoDBItem item = itemConverter.to(argument);
        builder.withItemV2(item);
        return new ItemWrapper(item);
    }

    private int getItemAnnotatedParameterIndex(Method method) {
        int paramIndex = 0;
        for (Parameter parameter : method.getParameters()) {
            Optional<com.atlassian.alternator.annotation.Item> itemAnnotation = Optional.ofNullable(parameter.getAnnotation(com.atlassian.alternator.annotation.Item.class));
            if (itemAnnotation.isPresent()) {
                return paramIndex;
            }
            paramIndex++;
        }
        throw new AlternatorException("No parameter was annotated as being the item.");
    }

    public static PutOperationAnnotationProcessor newInstance(final DynamoDBClient dynamoDb, final Table table, final Configuration configuration) {
        return new PutOperationAnnotationProcessor(dynamoDb, table, configuration);
    }
}
