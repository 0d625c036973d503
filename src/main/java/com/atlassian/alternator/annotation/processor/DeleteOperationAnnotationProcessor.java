/*
 * Turns a call to a method annotated with DeleteOperation into an Observable delete command.
 * process asks the factory for a command builder, which picks the SDK 1 or SDK 2 flavour from
 * useSdk2. It then applies the annotation's tenacity, the method's item converter, the
 * return-value setting and the condition expression, and finally the key values taken from the
 * call arguments. The builder is then built and converted to an Observable. The client, table and
 * configuration are held by the base class, and newInstance is the only way to create an instance.
 */
package com.atlassian.alternator.annotation.processor;

import com.atlassian.alternator.annotation.DeleteOperation;
import com.atlassian.alternator.annotation.Primary;
import com.atlassian.alternator.annotation.Table;
import com.atlassian.alternator.annotation.processor.factory.CommandBuilderFactory;
import com.atlassian.alternator.api.Configuration;
import com.atlassian.alternator.model.DynamoDBClient;
import com.atlassian.alternator.operation.update.DeleteOperationObservableCommandBuilder;

import io.reactivex.Observable;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Optional;

public final class DeleteOperationAnnotationProcessor extends BaseOperationAnnotationProcessor {

    private DeleteOperationAnnotationProcessor(final DynamoDBClient dynamoDb, final Table table, final Configuration configuration) {
        super(dynamoDb, table, configuration);
    }

    @Override
    public Observable<?> process(final Method method, final Object[] arguments, boolean useSdk2) {
        DeleteOperationObservableCommandBuilder<?, ?> builder = CommandBuilderFactory.createDeleteOperationObservableCommand(dynamoDb, useSdk2, table, configuration);
        DeleteOperation deleteOperation = method.getAnnotation(DeleteOperation.class);

        processTenacity(deleteOperation.tenacity(), builder);
        processItemConverter(method, builder, useSdk2);

        processReturnValue(deleteOperation.returnValue(), builder);
        // No item exists for a delete, so the empty Optional means the condition expression is
        // resolved from the method's parameters and arguments alone, unlike the put processor,
        // which passes its converted item here.
        processConditionExpression(method, arguments, deleteOperation.conditionExpression(), Optional.empty(), builder);

        // A parameter marked Primary supplies the whole key. Otherwise separate hash and range key
        // parameters are read, with no index key definition passed.
        if (Arrays.stream(method.getParameters()).anyMatch(it -> it.isAnnotationPresent(Primary.class))) {
            processPrimary(method, arguments, builder);
        } else {
            processHashKey(method, arguments, Optional.empty(), builder);
            processRangeKey(method, arguments, Optional.empty(), builder);
        }
        return builder.build().toObservable();
    }

    public static DeleteOperationAnnotationProcessor newInstance(final DynamoDBClient dynamoDb, final Table table, final Configuration configuration) {
        return new DeleteOperationAnnotationProcessor(dynamoDb, table, configuration);
    }
}
