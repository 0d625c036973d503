/*
 * Turns a synchronous DynamoDB operation into a reactive stream. Subclasses implement execute().
 * toObservable wraps it in a lazy RxJava 1 Observable that emits at most one value and checks the
 * subscribing thread first. It then hands that Observable to the configured ResilienceStrategy,
 * which returns the RxJava 2 Observable that callers use. The abstract Builder collects the table,
 * configuration, operation key and strategy, and the nested interfaces describe optional builder
 * capabilities that concrete builders combine.
 */
package com.atlassian.alternator.operation;

import com.amazonaws.services.dynamodbv2.document.Item;
import com.amazonaws.services.dynamodbv2.model.ReturnValue;
import com.amazonaws.services.dynamodbv2.model.Select;
import com.atlassian.alternator.annotation.Table;
import com.atlassian.alternator.api.Configuration;
import com.atlassian.alternator.api.GenericItemConverter;
import com.atlassian.alternator.api.ItemConverter;
import com.atlassian.alternator.api.Pagination;
import com.atlassian.alternator.invocation.NonBlockingThreadDetector;
import com.atlassian.alternator.model.DynamoDBItem;
import com.atlassian.alternator.resilience.ResilienceStrategy;
import com.atlassian.alternator.util.ExceptionUtil;

import java.util.Optional;

import rx.Observable;

public abstract class OperationObservableCommand<T, U> {
    protected final Table table;
    protected final Configuration configuration;
    protected final ItemConverter<T> itemConverter;

    private final ResilienceStrategy resilienceStrategy;
    private final NonBlockingThreadDetector nonBlockingThreadDetector;

    /**
     * Identifies the operation to both the resilience strategy and the thread detector. The
     * builder has no default, so an unset key reaches both as null.
     */
    private final String operationKey;

    protected OperationObservableCommand(final Builder<T, U> builder) {
        this.table = builder.table;
        this.configuration = builder.configuration;
        this.itemConverter = builder.itemConverter;
        this.resilienceStrategy = builder.resilienceStrategy;
        this.operationKey = builder.operationKey;

        // Built once per command from the builder's key and the configuration flag. A null
        // configuration fails here with NullPointerException.
        this.nonBlockingThreadDetector = createNonBlockingThreadDetector(builder);
    }

    private static NonBlockingThreadDetector createNonBlockingThreadDetector(final Builder<?, ?> builder) {
        return new NonBlockingThreadDetector(builder.operationKey, builder.configuration.isForbiddenOnNonBlockingThread());
    }

    /**
     * Runs the operation synchronously. An empty result completes the stream without emitting, and
     * any thrown Exception is delivered as onError instead of reaching the caller.
     */
    public abstract Optional<U> execute();

    private Observable<U> createExecutionObservable() {
        // doOnSubscribe runs the detector's check before the create body, so a check that throws
        // keeps execute() from running.
        return Observable.<U>create(
            subscriber -> {
                try {
                    // execute() runs on each subscription rather than when the Observable is
                    // created, so every resubscription, including any made by the strategy,
                    // repeats the call.
                    execute().ifPresent(subscriber::onNext);
                    subscriber.onCompleted();
                } catch (final Exception ex) {
                    subscriber.onError(ex);
                }
            }
        ).doOnSubscribe(nonBlockingThreadDetector::check);
    }

    public io.reactivex.Observable<U> toObservable() {
        // Nothing runs here. The strategy receives the key, the cold RxJava 1 observable and
        // isFailure, and returns the RxJava 2 observable.
        return resilienceStrategy.decorate(operationKey, createExecutionObservable(), this::isFailure);
    }

    /**
     * Tells the strategy which errors count as failures. Conditional-check-failed,
     * item-collection-size-limit, resource-in-use and resource-not-found exceptions return false,
     * and any other Throwable returns true, so a put whose condition is not met is not reported as
     * a failure.
     */
    private boolean isFailure(final Throwable ex) {
        return !ExceptionUtil.isConditionalCheckFailedException(ex) &&
            !ExceptionUtil.isItemCollectionSizeLimitExceededException(ex) &&
            !ExceptionUtil.isResourceInUseException(ex) &&
            !ExceptionUtil.isResourceNotFoundException(ex)
            ;
    }

    /**
     * Concrete builders supply setItemConverter and build(). The setters return this for chaining,
     * typed as this Builder rather than the interface.
     */
    public abstract static class Builder<T, U>
        implements ResilienceBuilder<U>, ItemConverterBuilder<T>
    {
        private String operationKey;
        protected final Table table;
        private final Configuration configuration;
        private ItemConverter<T> itemConverter;
        private ResilienceStrategy resilienceStrategy;

        protected Builder(final Table table, final Configuration configuration) {
            this.table = table;
            this.configuration = configuration;
        }

        @Override
        public Builder<T, U> setOperationKey(final String operationKey) {
            this.operationKey = operationKey;
            return this;
        }

        @Override
        public Builder<T, U> setResilienceStrategy(final ResilienceStrategy resilienceStrategy) {
            this.resilienceStrategy = resilienceStrategy;
            return this;
        }

        public abstract OperationObservableCommand<T, U> build();
    }

    public interface ResilienceBuilder<T> {
        ResilienceBuilder<T> setResilienceStrategy(ResilienceStrategy resilienceStrategy);
        ResilienceBuilder<T> setOperationKey(String operationKey);
    }

    public interface ConsistentReadBuilder<T> {
        ConsistentReadBuilder<T> setConsistentRead(boolean consistentRead);
    }

    public interface ItemConverterBuilder<T> {
        ItemConverterBuilder<T> setItemConverter(GenericItemConverter<?, ?> itemConverter);
    }

    /**
     * The default methods ignore the argument and return this, so an implementor overrides only
     * the SDK variant it supports, and calls to the other variant have no effect.
     */
    public interface ItemBuilder<T> {
        default ItemBuilder<T> withItem( final Item item) {
            return this;
        }
        default ItemBuilder<T> withItemV2( final DynamoDBItem item) {
            return this;
        }
    }

    /**
     * Same pattern as ItemBuilder: each SDK variant is a no-op unless overridden.
     */
    public interface ReturnValueBuilder<T> {
        default ReturnValueBuilder<T> setReturnValue(final ReturnValue returnValue) {
            return this;
        }

        default ReturnValueBuilder<T> setReturnValueV2(final software.amazon.awssdk.services.dynamodb.model.ReturnValue returnValues) {
            return this;
        }
    }

    public interface ConditionExpressionBuilder<T> extends ExpressionBuilder<T> {
        ConditionExpressionBuilder<T> setConditionExpression(String conditionExpression);
    }

    public interface UpdateExpressionBuilder<T> extends ExpressionBuilder<T> {
        UpdateExpressionBuilder<T> setUpdateExpression(String updateExpression);
    }

    public interface KeyConditionExpressionBuilder<T> extends ExpressionBuilder<T> {
        KeyConditionExpressionBuilder<T> setKeyConditionExpression(String keyConditionExpression);
        boolean hasKeyConditionExpression();
    }

    public interface FilterExpressionBuilder<T> extends ExpressionBuilder<T> {
        FilterExpressionBuilder<T> setFilterExpression(String filterExpression);
    }

    public interface ExpressionBuilder<T> extends NameMapBuilder<T>, ValueMapBuilder<T> {
    }

    public interface NameMapBuilder<T> {
        NameMapBuilder<T> withName(String key, String name);
    }

    public interface ValueMapBuilder<T> {
        ValueMapBuilder<T> withValue(String placeholder, Object value);
    }

    public interface KeyBuilder<T> {
        KeyBuilder<T> setHashKey(Attribute hashKey);
        KeyBuilder<T> setRangeKey(Attribute rangeKey);
    }

    public interface IndexBuilder<T> {
        IndexBuilder<T> setIndex(String index);
    }

    public interface ScanIndexForwardBuilder<T> {
        ScanIndexForwardBuilder<T> setScanIndexForward(boolean scanIndexForward);
    }

    public interface SelectBuilder<T> {
        SelectBuilder<T> setSelect(Select select);
    }

    public interface PaginationBuilder<T> {
        PaginationBuilder<T> setPagination(Pagination pagination);
    }
}
