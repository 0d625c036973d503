/*
 * Chooses between SDK v1 and SDK v2 command builders for get, put, update and delete operations.
 * Each method takes the same client, flag, table and configuration. When the flag is set, it
 * returns the SDK2 variant; otherwise it returns the SDK1 variant built from the client's SDK1
 * handle. The SDK2 get and put builders receive the client's SDK2 table object, while the SDK2
 * update and delete builders receive the SDK2 client itself. The SDK2 builders take the table and
 * configuration first, and the SDK1 builders take the client first.
 */
package com.atlassian.alternator.annotation.processor.factory;

import com.atlassian.alternator.annotation.Table;
import com.atlassian.alternator.api.Configuration;
import com.atlassian.alternator.model.DynamoDBClient;
import com.atlassian.alternator.operation.query.GetOperationObservableCommand;
import com.atlassian.alternator.operation.query.GetOperationObservableCommandBuilder;
import com.atlassian.alternator.operation.sdk2.query.GetOperationSdk2ObservableCommand;
import com.atlassian.alternator.operation.sdk2.update.DeleteOperationSdk2ObservableCommand;
import com.atlassian.alternator.operation.sdk2.update.PutOperationSdk2ObservableCommand;
import com.atlassian.alternator.operation.sdk2.update.UpdateOperationSdk2ObservableCommand;
import com.atlassian.alternator.operation.update.DeleteOperationObservableCommand;
import com.atlassian.alternator.operation.update.DeleteOperationObservableCommandBuilder;
import com.atlassian.alternator.operation.update.PutOperationObservableCommand;
import com.atlassian.alternator.operation.update.PutOperationObservableCommandBuilder;
import com.atlassian.alternator.operation.update.UpdateOperationObservableCommand;
import com.atlassian.alternator.operation.update.UpdateOperationObservableCommandBuilder;

public final class CommandBuilderFactory {

    /**
     * Private so the class is used only through its static methods.
     */
    private CommandBuilderFactory() {
    }

    public static GetOperationObservableCommandBuilder<?, ?> createGetOperationObservableCommand(
            DynamoDBClient dynamoDB, boolean sdk2Enabled, Table table, Configuration configuration) {

        if (sdk2Enabled) {
            return GetOperationSdk2ObservableCommand.builder(table, configuration, dynamoDB.getSdk2DynamoDBTable());
        }
        return GetOperationObservableCommand.builder(dynamoDB.getSdk1DynamoDB(), table, configuration);
    }

    public static PutOperationObservableCommandBuilder<?, ?> createPutOperationObservableCommand(
            DynamoDBClient dynamoDB, boolean sdk2Enabled, Table table, Configuration configuration) {

        if (sdk2Enabled) {
            return PutOperationSdk2ObservableCommand.builder(table, configuration, dynamoDB.getSdk2DynamoDBTable());
        }
        return PutOperationObservableCommand.builder(dynamoDB.getSdk1DynamoDB(), table, configuration);
    }

    public static UpdateOperationObservableCommandBuilder<?, ?> createUpdateOperationObservableCommand(
            DynamoDBClient dynamoDB, boolean sdk2Enabled, Table table, Configuration configuration) {

        // Update and delete take the SDK2 client rather than the table object that get and put
        // use.
        if (sdk2Enabled) {
            return UpdateOperationSdk2ObservableCommand.builder(table, configuration, dynamoDB.getSdk2DynamoDBClient());
        }
        return UpdateOperationObservableCommand.builder(dynamoDB.getSdk1DynamoDB(), table, configuration);
    }

    public static DeleteOperationObservableCommandBuilder<?, ?> createDeleteOperationObservableCommand(
            DynamoDBClient dynamoDB, boolean sdk2Enabled, Table table, Configuration configuration) {

        if (sdk2Enabled) {
            return DeleteOperationSdk2ObservableCommand.builder(table, configuration, dynamoDB.getSdk2DynamoDBClient());
        }
        return DeleteOperationObservableCommand.builder(dynamoDB.getSdk1DynamoDB(), table, configuration);
    }
}
