/*
 * Builds a batch-get command from an annotated interface method and its call arguments, and
 * returns it as an Observable. process creates a fresh builder on the SDK1 client and fills it in
 * turn: the BatchGetOperation tenacity and consistent-read settings, an item converter chosen by
 * useSdk2, the table's key attribute names, and the key collection passed in the Primary
 * parameter. Instances come only from newInstance because the constructor is private.
 */
package com.atlassian.alternator.annotation.processor;

import com.atlassian.alternator.annotation.BatchGetOperation;
import com.atlassian.alternator.annotation.Primary;
import com.atlassian.alternator.annotation.Table;
import com.atlassian.alternator.api.Configuration;
import com.atlassian.alternator.exception.AlternatorException;
import com.atlassian.alternator.model.DynamoDBClient;
import com.atlassian.alternator.operation.query.BatchGetOperationObservableCommand;

import io.reactivex.Observable;

import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.Collection;
import java.util.Optional;

/**
 * A {@link com.atlassian.alternator.api.OperationAnnotationProcessor} implementation to support the {@link BatchGetOperation} annotation.
 */
public final class BatchGetOperationAnnotationProcessor extends BaseOperationAnnotationProcessor {
    private BatchGetOperationAnnotationProcessor(DynamoDBClient dynamoDb, Table table, Configuration configuration) {
        super(dynamoDb, table, configuration);
    }

    @Override
    public Observable<?> process(Method method, Object[] arguments, boolean useSdk2) {
        BatchGetOperationObservableCommand.Builder<?> builder = BatchGetOperationObservableCommand.builder(dynamoDb.getSdk1DynamoDB(), table, configuration);
        // The method must carry BatchGetOperation, because its tenacity and consistent-read values
        // are read from it on the next lines.
        BatchGetOperation batchGetOperation = method.getAnnotation(BatchGetOperation.class);

        processTenacity(batchGetOperation.tenacity(), builder);
        processItemConverter(method, builder, useSdk2);
        processConsistentRead(batchGetOperation.consistentRead(), builder);
        setHashAndRangeKeyNames(method, builder);
        processKeys(method, arguments, builder);

        return builder.build().toObservable();
    }

    private void setHashAndRangeKeyNames(Method method, BatchGetOperationObservableCommand.Builder<?> builder) {
        // Key names come from the Table annotation on the method's declaring class, not from the
        // table field.
        Table table = method.getDeclaringClass().getAnnotation(Table.class);
        builder.setHashKeyName(table.primaryKey().hash().name());
        String rangeKeyName = table.primaryKey().range().name();
        // An empty range key name is treated as absent, so a hash-only table leaves the builder's
        // range key name unset.
        if (!rangeKeyName.isEmpty()) {
            builder.setRangeKeyName(rangeKeyName);
        }
    }

    private void processKeys(Method method, Object[] arguments, BatchGetOperationObservableCommand.Builder<?> builder) {
        int i = 0;
        for (Parameter parameter : method.getParameters()) {
            Optional<Primary> primaryKey = Optional.ofNullable(parameter.getAnnotation(Primary.class));
            if (primaryKey.isPresent()) {
                // Only the first Primary parameter is used, and its argument is handed over as a
                // raw Collection with no conversion. A non-Collection argument fails with
                // ClassCastException.
                Collection keys = (Collection) arguments[i];
                builder.setKeys(keys);
                return;
            }
            i++;
        }

        // Reached only when no parameter carries Primary, so a batch get always needs an explicit
        // key collection.
        throw new AlternatorException("No parameter was annotated as being the keys.");
    }

    public static BatchGetOperationAnnotationProcessor newInstance(DynamoDBClient dynamoDb, Table table, Configuration configuration) {
        return new BatchGetOperationAnnotationProcessor(dynamoDb, table, configuration);
    }
}
