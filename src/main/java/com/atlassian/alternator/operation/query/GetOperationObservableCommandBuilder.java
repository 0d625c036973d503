/*
 * Declares the builder surface for single-item gets, combining the key, consistent-read,
 * resilience and converter setters with a build step.
 */
package com.atlassian.alternator.operation.query;

import com.atlassian.alternator.operation.OperationObservableCommand;
import com.atlassian.alternator.operation.OperationObservableCommand.ConsistentReadBuilder;
import com.atlassian.alternator.operation.OperationObservableCommand.ItemConverterBuilder;
import com.atlassian.alternator.operation.OperationObservableCommand.KeyBuilder;
import com.atlassian.alternator.operation.OperationObservableCommand.ResilienceBuilder;

public interface GetOperationObservableCommandBuilder<T, U> extends
        KeyBuilder<T>,
        ConsistentReadBuilder<T>,
        ResilienceBuilder<U>,
        ItemConverterBuilder<T> {

    /**
     * Returns the command with T as the item type and U as its result type.
     */
    OperationObservableCommand<T, U> build();
}
