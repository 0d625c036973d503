/*
 * Base for commands that run against the SDK v1 document API. Its builder takes the DynamoDB
 * handle with the table and configuration, and keeps the converter in a field of its own, which
 * the command copies at construction.
 */
package com.atlassian.alternator.operation;

import com.amazonaws.services.dynamodbv2.document.DynamoDB;
import com.atlassian.alternator.annotation.Table;
import com.atlassian.alternator.api.Configuration;
import com.atlassian.alternator.api.GenericItemConverter;
import com.atlassian.alternator.api.ItemConverter;

public abstract class BaseOperationObservableCommand<T, U> extends OperationObservableCommand<T, U> {
    protected final DynamoDB dynamoDb;
    /**
     * Hides the parent's itemConverter field of the same name, so subclass code sees this one.
     */
    protected final ItemConverter<T> itemConverter;

    protected BaseOperationObservableCommand(final Builder<T, U> builder) {
        super(builder);

        this.dynamoDb = builder.dynamoDb;
        this.itemConverter = builder.itemConverter;
    }

    public abstract static class Builder<T, U> extends OperationObservableCommand.Builder<T, U> {
        protected final DynamoDB dynamoDb;
        private ItemConverter<T> itemConverter;

        protected Builder(final DynamoDB dynamoDb, final Table table, final Configuration configuration) {
            super(table, configuration);

            this.dynamoDb = dynamoDb;
        }

        @Override
        public Builder<T, U> setItemConverter(final GenericItemConverter<?, ?> itemConverter) {
            // Only the raw ItemConverter type is checked at runtime. T is erased, so a converter
            // for another item type is not rejected here.
            this.itemConverter = (ItemConverter<T>) itemConverter;
            return this;
        }
    }
}
