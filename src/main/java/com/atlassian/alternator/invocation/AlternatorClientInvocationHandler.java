/*
 * Acts as the dynamic-proxy handler behind a client interface annotated with Table. Each call is
 * matched against the operation annotations in a processor map, and the matching processor's
 * Observable is deferred, scheduled and converted to the method's declared RxJava 2 type.
 * Construction goes through newInstance or newInstanceFeatureFlagged, which describe the table
 * (and may create or validate it) and build one DynamoDBClient shared across both SDK generations.
 * When a FeatureFlagService is held, each call evaluates a boolean flag for the table and method,
 * and the result is passed to the processor; without one, processors always get false. Calls with
 * no operation annotation fall back to the matching method of Object on this handler.
 */
package com.atlassian.alternator.invocation;

import com.amazonaws.services.dynamodbv2.document.DynamoDB;
import com.amazonaws.services.dynamodbv2.model.ResourceNotFoundException;
import com.amazonaws.services.dynamodbv2.model.TableDescription;
import com.atlassian.alternator.annotation.BatchGetOperation;
import com.atlassian.alternator.annotation.BatchWriteOperation;
import com.atlassian.alternator.annotation.DeleteOperation;
import com.atlassian.alternator.annotation.DescribeTableOperation;
import com.atlassian.alternator.annotation.GetOperation;
import com.atlassian.alternator.annotation.PutOperation;
import com.atlassian.alternator.annotation.QueryOperation;
import com.atlassian.alternator.annotation.ScanOperation;
import com.atlassian.alternator.annotation.Table;
import com.atlassian.alternator.annotation.UpdateOperation;
import com.atlassian.alternator.annotation.processor.AnnotationProcessor;
import com.atlassian.alternator.annotation.processor.BatchGetOperationAnnotationProcessor;
import com.atlassian.alternator.annotation.processor.BatchWriteOperationAnnotationProcessor;
import com.atlassian.alternator.annotation.processor.DeleteOperationAnnotationProcessor;
import com.atlassian.alternator.annotation.processor.DescribeTableOperationAnnotationProcessor;
import com.atlassian.alternator.annotation.processor.GetOperationAnnotationProcessor;
import com.atlassian.alternator.annotation.processor.PutOperationAnnotationProcessor;
import com.atlassian.alternator.annotation.processor.QueryOperationAnnotationProcessor;
import com.atlassian.alternator.annotation.processor.ScanOperationAnnotationProcessor;
import com.atlassian.alternator.annotation.processor.UpdateOperationAnnotationProcessor;
import com.atlassian.alternator.api.Configuration;
import com.atlassian.alternator.exception.AlternatorException;
import com.atlassian.alternator.model.DynamoDBClient;
import com.atlassian.alternator.util.TableCreator;
import com.atlassian.alternator.util.TableUtil;
import com.atlassian.alternator.util.TableValidator;
import com.atlassian.pipelines.feature.flag.api.entity.AnonymousContext;
import com.atlassian.pipelines.feature.flag.api.entity.ImmutableAnonymousContext;
import com.atlassian.pipelines.feature.flag.api.service.FeatureFlagService;

import io.micrometer.core.instrument.MeterRegistry;
import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.vavr.Tuple;
import io.vavr.collection.HashMap;
import io.vavr.collection.Map;
import io.vavr.control.Option;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Optional;

import software.amazon.awssdk.enhanced.dynamodb.DynamoDbTable;
import software.amazon.awssdk.enhanced.dynamodb.document.EnhancedDocument;
import software.amazon.awssdk.services.dynamodb.DynamoDbClient;

/**
 * Class that is responsible for parsing the annotations on a method, find the
 * corresponding handler and both invoke it and return appropriate types
 * (i.e. {@link Observable}, {@link Single}, {@link Maybe}, {@link Completable}).
 */
@SuppressWarnings("WeakerAccess")
public final class AlternatorClientInvocationHandler implements InvocationHandler {

    /**
     * Flag key evaluated on each call. Its default is false, and any error while evaluating it
     * also yields false.
     */
    public static final String ALTERNATOR_SDK_2_ENABLED = "alternator.sdk2.enabled";
    /**
     * Attribute names put into the flag context: the first holds the invoked method's name and the
     * second the table name.
     */
    public static final String METHOD_NAME_ATTRIBUTE_KEY = "methodName";
    public static final String TABLE_NAME_ATTRIBUTE_KEY = "tableName";
    /**
     * Keyed by operation annotation type. The key set also drives annotation lookup, so only
     * annotations present here route to a processor.
     */
    private final Map<Class<? extends Annotation>, AnnotationProcessor> operationAnnotationProcessors;
    private final Configuration configuration;
    /**
     * Empty for handlers made by newInstance. Its presence is what turns on the per-call flag
     * lookup.
     */
    private final Optional<FeatureFlagService> featureFlagServiceOptional;
    /**
     * Resolved from the Table annotation and used only as the flag target and attribute, never for
     * routing.
     */
    private final String tableName;

    private AlternatorClientInvocationHandler(Map<Class<? extends Annotation>, AnnotationProcessor> operationAnnotationProcessors,
                                             Configuration configuration, String tableName, Optional<FeatureFlagService> featureFlagServiceOptional) {
        this.operationAnnotationProcessors = operationAnnotationProcessors;
        this.configuration = configuration;
        this.tableName = tableName;
        this.featureFlagServiceOptional = featureFlagServiceOptional;
    }

    /**
     * All processors share one DynamoDBClient. It holds the SDK1 DynamoDB, the SDK2 client and an
     * enhanced-client table built from the Table annotation's schema, so both SDK paths address
     * the same table.
     */
    private static Map<Class<? extends Annotation>, AnnotationProcessor> buildProcessorMap(DynamoDB dynamoDBSdk1,
                                                                                           Table table,
                                                                                           Configuration configuration,
                                                                                           DynamoDbClient dynamoDBSdk2) {
        DynamoDbTable<EnhancedDocument> dynamoDbTable = TableUtil.getTableSchema(table, DynamoDbClients.createDynamoDbEnhancedClient(dynamoDBSdk2));

        DynamoDBClient dynamoDb = new DynamoDBClient(dynamoDBSdk1, dynamoDbTable, dynamoDBSdk2);

        // Put, Get, Update and Delete are registered with an extra true constructor argument; the
        // other five use the single-argument form. As a vavr HashMap, its iteration order follows
        // hashing, not this listing.
        return HashMap.ofEntries(Tuple.of(DescribeTableOperation.class, new AnnotationProcessor(DescribeTableOperationAnnotationProcessor.newInstance(dynamoDb, table, configuration))),

                Tuple.of(PutOperation.class, new AnnotationProcessor(PutOperationAnnotationProcessor.newInstance(dynamoDb, table, configuration), true)),

                Tuple.of(GetOperation.class, new AnnotationProcessor(GetOperationAnnotationProcessor.newInstance(dynamoDb, table, configuration), true)),
                Tuple.of(BatchGetOperation.class, new AnnotationProcessor(BatchGetOperationAnnotationProcessor.newInstance(dynamoDb, table, configuration))),

                Tuple.of(UpdateOperation.class, new AnnotationProcessor(UpdateOperationAnnotationProcessor.newInstance(dynamoDb, table, configuration), true)),

                Tuple.of(DeleteOperation.class, new AnnotationProcessor(DeleteOperationAnnotationProcessor.newInstance(dynamoDb, table, configuration), true)),

                Tuple.of(BatchWriteOperation.class, new AnnotationProcessor(BatchWriteOperationAnnotationProcessor.newInstance(dynamoDb, table, configuration))),

                Tuple.of(QueryOperation.class, new AnnotationProcessor(QueryOperationAnnotationProcessor.newInstance(dynamoDb, table, configuration))),
                Tuple.of(ScanOperation.class, new AnnotationProcessor(ScanOperationAnnotationProcessor.newInstance(dynamoDb, table, configuration))));
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        // Only a single argument identical to this proxy is swapped for the handler. Any other
        // arguments pass through unchanged, so equals with a different proxy compares against that
        // object and returns false.
        return getOperationAnnotation(method)
                .map(operation -> invokeAlternatorOperation(method, args, operation))
                .getOrElse(() -> invokeNonAlternatorMethod(method, args != null && args.length == 1 && args[0] == proxy ? new Object[] {this} : args));
    }

    private Object invokeAlternatorOperation(Method method, Object[] args, Class<? extends Annotation> operation) {
        // defer delays the processor lookup and the DynamoDB request until subscription. Merely
        // calling the client method does no I/O, and each new subscription runs the operation
        // again.
        return Observable.defer(() -> getObservableOperation(method, args, operation))
                // By default, if no scheduler is specified
                // the operation is performed in the current thread. By using a custom scheduler you
                // force the operations to be subscribed on that scheduler.
                .compose(this::decorateWithScheduler)
                .to(observable -> adaptObservableToReturnType(observable, method.getReturnType()));
    }

    private Observable<?> getObservableOperation(Method method, Object[] args, Class<? extends Annotation> operation) {

        // apply cannot miss here, because the operation was taken from this map's own key set.
        final AnnotationProcessor annotationProcessor = operationAnnotationProcessors.apply(operation);

        // When there is no flag service, or the processor reports no SDK2 implementation, no flag
        // request is made at all.
        if (featureFlagServiceOptional.isEmpty() || !annotationProcessor.hasSdk2Implementation()) {
            // Shortcut to use SDK1 implementation with no Feature flag dependencies
            return annotationProcessor.getProcessor().process(method, args, false);
        } else {
            // observeOn moves the flag result onto the configured scheduler, so processing
            // continues there rather than on the thread where the flag service completes. An
            // evaluation error resumes with false instead of failing the call.
            return featureFlagServiceOptional.get()
                    .getBooleanFeatureFlag(ALTERNATOR_SDK_2_ENABLED, false, getFeatureFlagContext(method))
                    .compose(this::decorateWithSchedulerObserveOn)
                    .onErrorResumeNext(Single.just(false))
                    .toObservable()
                    .flatMap(sdk2Enabled ->
                            annotationProcessor.getProcessor()
                                    .process(method, args, sdk2Enabled));
        }
    }

    /**
     * Targeting the table lets the flag evaluate differently per table and method. For example, a
     * call to a method named save on table X yields target X, tableName X and methodName save.
     */
    private AnonymousContext getFeatureFlagContext(final Method method) {
        return ImmutableAnonymousContext.builder()
                .withTarget(tableName)
                .putAttribute(TABLE_NAME_ATTRIBUTE_KEY, tableName)
                .putAttribute(METHOD_NAME_ATTRIBUTE_KEY, method.getName())
                .build();
    }

    /**
     * Because this wraps the deferred Observable, subscribeOn also moves the feature-flag request
     * onto the scheduler, not just the processor's work.
     */
    private <T> Observable<T> decorateWithScheduler(Observable<T> observable) {
        return configuration
                .getScheduler()
                .map(observable::subscribeOn)
                .orElse(observable);
    }

    /**
     * Counterpart for the flag Single. It uses observeOn rather than subscribeOn, so it changes
     * only where results after the flag are delivered.
     */
    private <T> Single<T> decorateWithSchedulerObserveOn(Single<T> observable) {
        return configuration
                .getScheduler()
                .map(observable::observeOn)
                .orElse(observable);
    }

    /**
     * The method is invoked on this handler, not the proxy, so toString and hashCode describe the
     * handler; the proxy given as the argument stands for this handler, so it equals itself. Any
     * unannotated method not declared on Object fails with AlternatorException.
     */
    private Object invokeNonAlternatorMethod(Method method, Object[] args) {
        try {
            // Lookup is by exact name and parameter types among Object's public methods. For
            // example, toString() matches, but a toString(String) on the interface throws
            // NoSuchMethodException. Exceptions thrown by the target arrive wrapped in
            // InvocationTargetException and end up in the same AlternatorException.
            return Object.class.getMethod(method.getName(), method.getParameterTypes())
                    .invoke(this, args);
        } catch (ReflectiveOperationException ex) {
            throw new AlternatorException("No alternator annotations were found.", ex);
        }
    }

    private Option<Class<? extends Annotation>> getOperationAnnotation(Method method) {
        // If a method carries several operation annotations, the first in the map's key iteration
        // order wins. The result is empty when none is present.
        return operationAnnotationProcessors.keySet().filter(method::isAnnotationPresent).headOption();
    }

    /**
     * Creates a new instance of the DynamoDB proxy invocation handler.
     *
     * @param clientInterface The clientInterface interface
     * @param configuration The Alternator DynamoDB support configuration
     * @return A new instance of the DynamoDB proxy invocation handler
     */
    public static <T> InvocationHandler newInstance(Class<T> clientInterface, Configuration configuration) {
        // No meter registry is attached to the SDK2 client and no flag service is held, so every
        // operation is processed with SDK2 set to false. getTable makes a network describe call
        // before the handler exists, so construction fails if the table check fails.
        DynamoDB dynamoDb = new DynamoDB(DynamoDbClients.createDynamoDbClient(configuration));
        DynamoDbClient dynamoDbClient = DynamoDbClients.createDynamoDBSdk2Client(configuration, Optional.empty());
        Table table = getTable(clientInterface, configuration, dynamoDb);
        final String tableName = TableUtil.getName(table);
        return new AlternatorClientInvocationHandler(buildProcessorMap(dynamoDb, table, configuration, dynamoDbClient), configuration, tableName, Optional.empty());
    }

    /**
     * Differs from newInstance only by publishing SDK2 client metrics to the given registry and by
     * holding the flag service that chooses the SDK value on each call.
     */
    public static <T> InvocationHandler newInstanceFeatureFlagged(Class<T> clientInterface, Configuration configuration, FeatureFlagService featureFlagService, final MeterRegistry meterRegistry) {
        DynamoDB dynamoDb = new DynamoDB(DynamoDbClients.createDynamoDbClient(configuration));
        DynamoDbClient dynamoDbClient = DynamoDbClients.createDynamoDBSdk2Client(configuration, Optional.of(meterRegistry));
        Table table = getTable(clientInterface, configuration, dynamoDb);
        final String tableName = TableUtil.getName(table);
        return new AlternatorClientInvocationHandler(buildProcessorMap(dynamoDb, table, configuration, dynamoDbClient), configuration, tableName, Optional.of(featureFlagService));
    }

    /**
     * Precondition: the interface carries Table, otherwise AlternatorException is thrown. A newly
     * created table is returned without validation; an existing one is checked against its
     * description only when the configuration asks for it.
     */
    private static <T> Table getTable(Class<T> clientInterface, Configuration configuration, DynamoDB dynamoDb) {
        Table table = Option.of(clientInterface.getAnnotation(Table.class))
                .getOrElseThrow(() -> new AlternatorException("The client interface was not annotated with the Table annotation."));

        TableDescription tableDescription;

        try {
            tableDescription = dynamoDb.getTable(TableUtil.getName(table)).describe();

        } catch (ResourceNotFoundException ex) {

            // Only ResourceNotFoundException is handled here; any other failure from describe
            // propagates unchanged.
            if (configuration.createTableIfNotExisting()) {
                TableCreator.create(table, dynamoDb);
                return table;

            } else {
                throw new AlternatorException("Table does not exist.");
            }
        }

        if (configuration.validateTable()) {
            TableValidator.validate(table, tableDescription);
        }

        return table;
    }

    /**
     * Matching uses exact class equality, so subtypes and other reactive types are rejected.
     * Single errors on zero or more than one item. Maybe takes the first item and completes empty
     * when there is none. Completable drops items and keeps only termination.
     */
    private static <T> Object adaptObservableToReturnType(Observable<T> observable, Class<?> methodReturnType) {
        if (Observable.class == methodReturnType) {
            return observable;

        } else if (Single.class == methodReturnType) {
            return observable.singleOrError();

        } else if (Maybe.class == methodReturnType) {
            return observable.firstElement();

        } else if (Completable.class == methodReturnType) {
            return observable.ignoreElements();

        } else {
            // This throws as soon as the client method is called, before any subscription, because
            // adaptation runs eagerly while the operation itself is deferred.
            throw new IllegalArgumentException("Don't know how to return a " + methodReturnType.getName() +
                    ". Only RxJava2 Observable/Single/Maybe/Completable are supported at this time.");
        }
    }

}
