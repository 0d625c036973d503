/*
 * Builds a batch-write command from an annotated interface method and its call arguments, and
 * returns it as an Observable. process creates a builder on the SDK1 client, applies the
 * BatchWriteOperation tenacity settings, instantiates an item converter and records the table's
 * key attribute names. It then collects items to put from the first Item parameter and keys to
 * delete from the first Primary parameter. One call may carry both, and it fails only when neither
 * parameter exists.
 */
package com.atlassian.alternator.annotation.processor;

import com.atlassian.alternator.annotation.BatchWriteOperation;
import com.atlassian.alternator.annotation.Item;
import com.atlassian.alternator.annotation.Primary;
import com.atlassian.alternator.annotation.Table;
import com.atlassian.alternator.api.Configuration;
import com.atlassian.alternator.api.ItemConverter;
import com.atlassian.alternator.api.WriteItemFilter;
import com.atlassian.alternator.exception.AlternatorException;
import com.atlassian.alternator.model.DynamoDBClient;
import com.atlassian.alternator.operation.update.BatchWriteOperationObservableCommand;

import io.reactivex.Observable;

import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * A {@link com.atlassian.alternator.api.OperationAnnotationProcessor} implementation to support the {@link BatchWriteOperation} annotation.
 */
public final class BatchWriteOperationAnnotationProcessor extends BaseOperationAnnotationProcessor {
    private BatchWriteOperationAnnotationProcessor(DynamoDBClient dynamoDb, Table table, Configuration configuration) {
        super(dynamoDb, table, configuration);
    }

    @Override
    public Observable<?> process(Method method, Object[] arguments, boolean useSdk2) {
        BatchWriteOperationObservableCommand.Builder<?> builder = BatchWriteOperationObservableCommand.builder(dynamoDb.getSdk1DynamoDB(), table, configuration);
        // The method must carry BatchWriteOperation, and only its tenacity setting is read here.
        BatchWriteOperation batchWriteOperation = method.getAnnotation(BatchWriteOperation.class);

        processTenacity(batchWriteOperation.tenacity(), builder);
        // The cast requires the instantiated converter to implement ItemConverter, because each
        // item to put is turned into a stored item through its to method.
        ItemConverter<Object> itemConverter = (ItemConverter) processItemConverter(method, builder, useSdk2);
        setHashAndRangeKeyNames(method, builder);

        // Non-short-circuit '&' so that both the items to put and the keys to delete are processed
        if (!processItemsToPut(method, itemConverter, arguments, builder) & !processKeysToDelete(method, arguments, builder)) {
            // Thrown only when both helpers return false. An annotated parameter whose collection
            // is empty still counts as present, so an empty put list with no Primary parameter
            // does not throw.
            throw new AlternatorException("No parameters were annotated as being either the items to put or the keys to delete.");
        }

        return builder.build().toObservable();
    }

    private void setHashAndRangeKeyNames(Method method, BatchWriteOperationObservableCommand.Builder<?> builder) {
        Table table = method.getDeclaringClass().getAnnotation(Table.class);
        builder.setHashKeyName(table.primaryKey().hash().name());
        String rangeKeyName = table.primaryKey().range().name();
        // An empty range key name is treated as absent, so a hash-only table leaves the range key
        // name unset. Both names come from the declaring class's Table annotation.
        if (!rangeKeyName.isEmpty()) {
            builder.setRangeKeyName(rangeKeyName);
        }
    }

    /**
     * Returns true as soon as the first Item parameter is found, whatever its collection holds;
     * any later Item parameters are ignored.
     */
    private boolean processItemsToPut(Method method, ItemConverter<Object> itemConverter, Object[] arguments, BatchWriteOperationObservableCommand.Builder<?> builder) {
        int i = 0;
        for (Parameter parameter : method.getParameters()) {
            Optional<Item> itemAnnotation = Optional.ofNullable(parameter.getAnnotation(Item.class));
            if (itemAnnotation.isPresent()) {
                // The single argument is cast to Collection and flattened, and each element is
                // converted with itemConverter.to. It is then passed through all configured write
                // filters, folded in list order with andThen: for example, filters [A, B, C]
                // become A.andThen(B).andThen(C), and an empty list yields an identity filter. The
                // fold is rebuilt for every element.
                List itemsToPut = (List) Stream.of(arguments[i])
                                                          .map(Collection.class::cast)
                                                          .flatMap(Collection::stream)
                                                          .map(object -> configuration.getWriteItemFilters()
                                                                                            .stream()
                                                                                            .reduce(WriteItemFilter::andThen)
                                                                                            .orElse(filter -> filter)
                                                                                            .writeFilter(itemConverter.to(object)))
                                                          .collect(Collectors.toList());
                builder.setItemsToPut(itemsToPut);
                return true;
            }
            i++;
        }

        return false;
    }

    /**
     * Mirrors processItemsToPut for deletions: returns true once a Primary parameter is found,
     * otherwise false so process can decide whether to throw.
     */
    private boolean processKeysToDelete(Method method, Object[] arguments, BatchWriteOperationObservableCommand.Builder<?> builder) {
        int i = 0;
        for (Parameter parameter : method.getParameters()) {
            Optional<Primary> primaryKey = Optional.ofNullable(parameter.getAnnotation(Primary.class));
            if (primaryKey.isPresent()) {
                // Keys to delete are passed through as a raw Collection with no conversion or
                // write filters, unlike items to put.
                Collection keysToDelete = (Collection) arguments[i];
                builder.setKeysToDelete(keysToDelete);
                return true;
            }
            i++;
        }

        return false;
    }

    /**
     * The only way to create an instance, since the constructor is private.
     */
    public static BatchWriteOperationAnnotationProcessor newInstance(DynamoDBClient dynamoDb, Table table, Configuration configuration) {
        return new BatchWriteOperationAnnotationProcessor(dynamoDb, table, configuration);
    }
}
