/*
 * Combines the key, return-value, condition-expression, resilience and item-converter builder
 * contracts that a delete command builder offers, with build producing the finished command.
 */
package com.atlassian.alternator.operation.update;

import com.atlassian.alternator.operation.OperationObservableCommand;

public interface DeleteOperationObservableCommandBuilder<T, U>
    extends OperationObservableCommand.KeyBuilder<T>,
    OperationObservableCommand.ReturnValueBuilder<T>,
    OperationObservableCommand.ConditionExpressionBuilder<T>,
    OperationObservableCommand.ResilienceBuilder<T>,
    OperationObservableCommand.ItemConverterBuilder<T> {
  OperationObservableCommand<T, U> build();
}
