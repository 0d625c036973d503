/*
 * Base for commands that use an SDK v2 client whose type C each subclass picks. The builder takes
 * the table, configuration and client, and the command copies the client and a
 * DynamoDBItemConverter from it. Its itemConverter field hides the parent's field of the same
 * name.
 */
package com.atlassian.alternator.operation;

import com.atlassian.alternator.annotation.Table;
import com.atlassian.alternator.api.Configuration;
import com.atlassian.alternator.api.DynamoDBItemConverter;
import com.atlassian.alternator.api.GenericItemConverter;

public abstract class BaseOperationSdk2ObservableCommand<T, U, C> extends OperationObservableCommand<T, U> {
    protected final DynamoDBItemConverter<T> itemConverter;
    protected final C dynamoDbClient;

    protected BaseOperationSdk2ObservableCommand(final Builder<T, U, C> builder) {
        super(builder);
        this.dynamoDbClient = builder.dynamoDbClient;
        this.itemConverter = builder.itemConverter;
    }

    public abstract static class Builder<T, U, C> extends OperationObservableCommand.Builder<T, U> {
        protected final C dynamoDbClient;
        private DynamoDBItemConverter<T> itemConverter;

        protected Builder(final Table table, final Configuration configuration, final C dynamoDbClient) {
            super(table, configuration);
            this.dynamoDbClient = dynamoDbClient;
        }

        @Override
        public Builder<T, U, C> setItemConverter(final GenericItemConverter<?, ?> itemConverter) {
            // Only the raw DynamoDBItemConverter type is checked at runtime. T is erased, so a
            // converter for another item type is not rejected here.
            this.itemConverter = (DynamoDBItemConverter<T>) itemConverter;
            return this;
        }
    }
}
