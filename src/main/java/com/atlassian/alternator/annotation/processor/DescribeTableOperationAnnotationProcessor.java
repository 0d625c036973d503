/*
 * Builds an Observable describe-table command for a method annotated with DescribeTableOperation.
 * The call arguments are never read, and the only per-method setting applied is the annotation's
 * tenacity.
 */
package com.atlassian.alternator.annotation.processor;

import com.atlassian.alternator.annotation.DescribeTableOperation;
import com.atlassian.alternator.annotation.Table;
import com.atlassian.alternator.api.Configuration;
import com.atlassian.alternator.model.DynamoDBClient;
import com.atlassian.alternator.operation.table.DescribeTableOperationObservableCommand;

import io.reactivex.Observable;

import java.lang.reflect.Method;

public final class DescribeTableOperationAnnotationProcessor extends BaseOperationAnnotationProcessor {

    private DescribeTableOperationAnnotationProcessor(final DynamoDBClient dynamoDb, final Table table, final Configuration configuration) {
        super(dynamoDb, table, configuration);
    }

    @Override
    public Observable<?> process(final Method method, final Object[] arguments, boolean useSdk2) {
        // useSdk2 is not consulted here: the builder always receives the SDK 1 DynamoDB handle,
        // whatever flag the caller passes.
        DescribeTableOperationObservableCommand.Builder builder = DescribeTableOperationObservableCommand.builder(dynamoDb.getSdk1DynamoDB(), table, configuration);
        DescribeTableOperation describeTableOperation = method.getAnnotation(DescribeTableOperation.class);

        processTenacity(describeTableOperation.tenacity(), builder);

        return builder.build().toObservable();
    }

    /**
     * The constructor is private, so this factory method is the only way to obtain an instance.
     */
    public static DescribeTableOperationAnnotationProcessor newInstance(final DynamoDBClient dynamoDb, final Table table, final Configuration configuration) {
        return new DescribeTableOperationAnnotationProcessor(dynamoDb, table, configuration);
    }
}
