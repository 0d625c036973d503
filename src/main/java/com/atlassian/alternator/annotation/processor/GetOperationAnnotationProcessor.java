/*
 * Turns a call to a method annotated with GetOperation into an Observable single-item read. The
 * factory chooses an SDK 1 or SDK 2 builder from useSdk2. Tenacity and the item converter are
 * applied first, then the key taken from the arguments, then the annotation's consistent-read
 * flag. The builder is then built and returned as an Observable.
 */
package com.atlassian.alternator.annotation.processor;

import com.atlassian.alternator.annotation.GetOperation;
import com.atlassian.alternator.annotation.Primary;
import com.atlassian.alternator.annotation.Table;
import com.atlassian.alternator.annotation.processor.factory.CommandBuilderFactory;
import com.atlassian.alternator.api.Configuration;
import com.atlassian.alternator.model.DynamoDBClient;
import com.atlassian.alternator.operation.query.GetOperationObservableCommandBuilder;

import io.reactivex.Observable;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Optional;

public final class GetOperationAnnotationProcessor extends BaseOperationAnnotationProcessor {

    private GetOperationAnnotationProcessor(final DynamoDBClient dynamoDb, final Table table, final Configuration configuration) {
        super(dynamoDb, table, configuration);
    }

    @Override
    public Observable<?> process(final Method method, final Object[] arguments, boolean useSdk2) {
        GetOperationObservableCommandBuilder<?, ?> builder = CommandBuilderFactory.createGetOperationObservableCommand(dynamoDb, useSdk2, table, configuration);
        GetOperation getOperation = method.getAnnotation(GetOperation.class);

        processTenacity(getOperation.tenacity(), builder);
        processItemConverter(method, builder, useSdk2);

        // If any parameter carries Primary, that one parameter supplies the key. Otherwise
        // separate hash and range key parameters are read, and the empty Optionals pass no
        // secondary-index key definition.
        if (Arrays.stream(method.getParameters()).anyMatch(it -> it.isAnnotationPresent(Primary.class))) {
            processPrimary(method, arguments, builder);
        } else {
            processHashKey(method, arguments, Optional.empty(), builder);
            processRangeKey(method, arguments, Optional.empty(), builder);
        }

        // Consistent read is fixed per method by the annotation and cannot vary between calls.
        processConsistentRead(getOperation.consistentRead(), builder);

        return builder.build().toObservable();
    }

    public static GetOperationAnnotationProcessor newInstance(final DynamoDBClient dynamoDb, final Table table, final Configuration configuration) {
        return new GetOperationAnnotationProcessor(dynamoDb, table, configuration);
    }
}
