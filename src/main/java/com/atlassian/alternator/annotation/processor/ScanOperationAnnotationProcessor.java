/*
 * Builds an Observable scan command from a call to a method annotated with ScanOperation. The
 * builder always uses the SDK 1 client, and useSdk2 affects only the item converter. Tenacity,
 * converter, filter expression, consistent read and pagination are applied in turn before the
 * command is built.
 */
package com.atlassian.alternator.annotation.processor;

import com.atlassian.alternator.annotation.ScanOperation;
import com.atlassian.alternator.annotation.Table;
import com.atlassian.alternator.api.Configuration;
import com.atlassian.alternator.model.DynamoDBClient;
import com.atlassian.alternator.operation.query.ScanOperationObservableCommand;
import com.google.common.base.Strings;

import io.reactivex.Observable;

import java.lang.reflect.Method;
import java.util.Optional;

public final class ScanOperationAnnotationProcessor extends BaseOperationAnnotationProcessor {

    private ScanOperationAnnotationProcessor(final DynamoDBClient dynamoDb, final Table table, final Configuration configuration) {
        super(dynamoDb, table, configuration);
    }

    @Override
    public Observable<?> process(final Method method, final Object[] arguments, boolean useSdk2) {
        // Whatever useSdk2 says, the scan runs through the SDK 1 DynamoDB handle.
        ScanOperationObservableCommand.Builder<?> builder = ScanOperationObservableCommand.builder(dynamoDb.getSdk1DynamoDB(), table, configuration);
        ScanOperation scanOperation = method.getAnnotation(ScanOperation.class);

        processTenacity(scanOperation.tenacity(), builder);
        processItemConverter(method, builder, useSdk2);
        processFilterExpression(method, arguments, scanOperation.filterExpression(), builder);
        processConsistentRead(scanOperation.consistentRead(), builder);
        processPagination(method, arguments, builder);

        return builder.build().toObservable();
    }

    /**
     * Unlike the query processor, there is no fallback to a FilterExpression parameter: only the
     * annotation's string is read. A null or empty string leaves the scan unfiltered and binds no
     * expression arguments. Otherwise the expression's arguments are resolved from the method's
     * parameters and call arguments.
     */
    private void processFilterExpression(Method method,
                                         Object[] arguments,
                                         String filterExpression,
                                         ScanOperationObservableCommand.Builder<?> builder) {
        if (!Strings.isNullOrEmpty(filterExpression)) {
            builder.setFilterExpression(filterExpression);
            processExpressionArguments(method,
                    arguments,
                    filterExpression,
                    Optional.empty(),
                    builder);
        }
    }

    /**
     * The constructor is private, so this factory method is the only way to create an instance.
     */
    public static ScanOperationAnnotationProcessor newInstance(final DynamoDBClient dynamoDb, final Table table, final Configuration configuration) {
        return new ScanOperationAnnotationProcessor(dynamoDb, table, configuration);
    }
}
