/*
 * Reads the current DynamoDB description of the table named by a Table annotation and returns it
 * as the command result. Input and output types are both TableDescription, and the builder needs
 * only the client, table and configuration that the base command takes.
 */
package com.atlassian.alternator.operation.table;

import com.amazonaws.services.dynamodbv2.document.DynamoDB;
import com.amazonaws.services.dynamodbv2.model.TableDescription;
import com.atlassian.alternator.annotation.Table;
import com.atlassian.alternator.api.Configuration;
import com.atlassian.alternator.operation.BaseOperationObservableCommand;

import java.util.Optional;

import static com.atlassian.alternator.util.TableUtil.getName;

public final class DescribeTableOperationObservableCommand extends BaseOperationObservableCommand<TableDescription, TableDescription> {

  private DescribeTableOperationObservableCommand(final Builder builder) {
    super(builder);
  }

  @Override
  public Optional<TableDescription> execute() {
    // The table name comes from getName on the annotation, and Optional.of means the result is
    // never empty.
    return Optional.of(dynamoDb.getTable(getName(table))
        .describe());
  }

  public static Builder builder(final DynamoDB dynamoDb, final Table table, final Configuration configuration) {
    return new Builder(dynamoDb, table, configuration);
  }

  public static final class Builder extends BaseOperationObservableCommand.Builder<TableDescription, TableDescription> {

    private Builder(final DynamoDB dynamoDb, final Table table, final Configuration configuration) {
      super(dynamoDb, table, configuration);
    }

    @Override
    public DescribeTableOperationObservableCommand build() {
      return new DescribeTableOperationObservableCommand(this);
    }
  }
}
