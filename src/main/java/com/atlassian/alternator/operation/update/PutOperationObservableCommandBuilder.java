/*
 * Combines the return-value, condition-expression, resilience, item-converter and item builder
 * contracts for a put command. It has no key builder because a put carries its key inside the
 * item.
 */
package com.atlassian.alternator.operation.update;

import com.atlassian.alternator.operation.OperationObservableCommand;

public interface PutOperationObservableCommandBuilder<T, U>
    extends OperationObservableCommand.ReturnValueBuilder<T>,
    OperationObservableCommand.ConditionExpressionBuilder<T>,
    OperationObservableCommand.ResilienceBuilder<U>,
    OperationObservableCommand.ItemConverterBuilder<T>,
    OperationObservableCommand.ItemBuilder<T> {
  OperationObservableCommand<T, U> build();
}
