package com.atlassian.alternator.operation.update;

import com.atlassian.alternator.operation.OperationObservableCommand;

/**
 * Combines the key, return-value, condition-expression, update-expression, resilience and
 * item-converter builder contracts for an update command. Build returns the finished command,
 * typed by its item and result types.
 */
public interface UpdateOperationObservableCommandBuilder<T, U> extends OperationObservableCommand.KeyBuilder<T>,
    OperationObservableCommand.ReturnValueBuilder<T>,
    OperationObservableCommand.ConditionExpressionBuilder<T>,
    OperationObservableCommand.UpdateExpressionBuilder<T>,
    OperationObservableCommand.ResilienceBuilder<T>,
    OperationObservableCommand.ItemConverterBuilder<T> {

  OperationObservableCommand<T, U> build();
}
