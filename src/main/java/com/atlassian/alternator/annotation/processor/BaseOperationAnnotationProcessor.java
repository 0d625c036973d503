package com.atlassian.alternator.annotation.processor;

import com.atlassian.alternator.annotation.DynamoDBItemConverterFactory;
import com.atlassian.alternator.annotation.ExpressionValue;
import com.atlassian.alternator.annotation.Hash;
import com.atlassian.alternator.annotation.HashKey;
import com.atlassian.alternator.annotation.ItemConverterFactory;
import com.atlassian.alternator.annotation.Paging;
import com.atlassian.alternator.annotation.Primary;
import com.atlassian.alternator.annotation.Range;
import com.atlassian.alternator.annotation.RangeKey;
import com.atlassian.alternator.annotation.ReturnValue;
import com.atlassian.alternator.annotation.ScanAttribute;
import com.atlassian.alternator.annotation.Table;
import com.atlassian.alternator.annotation.Tenacity;
import com.atlassian.alternator.annotation.ValueMap;
import com.atlassian.alternator.api.Configuration;
import com.atlassian.alternator.api.DynamoDBItemConverter;
import com.atlassian.alternator.api.Fallback;
import com.atlassian.alternator.api.GenericItemConverter;
import com.atlassian.alternator.api.HashRange;
import com.atlassian.alternator.api.ItemConverter;
import com.atlassian.alternator.api.OperationAnnotationProcessor;
import com.atlassian.alternator.api.Pagination;
import com.atlassian.alternator.exception.AlternatorException;
import com.atlassian.alternator.model.DynamoDBClient;
import com.atlassian.alternator.model.ItemWrapper;
import com.atlassian.alternator.operation.Attribute;
import com.atlassian.alternator.operation.OperationObservableCommand;
import com.atlassian.alternator.resilience.HystrixStrategy;
import com.google.common.base.Preconditions;

import io.vavr.control.Option;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract {@link OperationAnnotationProcessor} which processes common annotations.
 */
public abstract class BaseOperationAnnotationProcessor implements OperationAnnotationProcessor {
    private static final Logger logger = LoggerFactory.getLogger(BaseOperationAnnotationProcessor.class);
    protected static final int ATTRIBUTE_NAME_OFFSET = 1;
    protected static final String ATTRIBUTE_NAME_GROUP = "attributeName";
    protected static final Pattern ATTRIBUTE_NAME_MATCHER = Pattern.compile("(?<" + ATTRIBUTE_NAME_GROUP + ">#[\\w]*\\b)");

    protected static final int ATTRIBUTE_VALUE_OFFSET = 1;
    protected static final String ATTRIBUTE_VALUE_GROUP = "attributeValue";
    protected static final Pattern ATTRIBUTE_VALUE_MATCHER = Pattern.compile("(?<" + ATTRIBUTE_VALUE_GROUP + ">:[\\w]*\\b)");

    protected final DynamoDBClient dynamoDb;
    protected final Table table;
    protected final Configuration configuration;

    protected BaseOperationAnnotationProcessor(DynamoDBClient dynamoDb, Table table, Configuration configuration) {
        this.dynamoDb = dynamoDb;
        this.table = table;
        this.configuration = configuration;
    }

    /**
     * Processes {@link Tenacity} annotation.
     *
     * @param tenacity {@link Tenacity} annotation.
     * @param builder The builder to process the annotation into.
     */
    protected void processTenacity(Tenacity tenacity, OperationObservableCommand.ResilienceBuilder<?> builder) {
        builder.setOperationKey(tenacity.key());
        builder.setResilienceStrategy(
                configuration.getResilienceStrategy().getOrElse(() -> {
                    logger.debug("Operation {} has no ResilienceStrategy configured, defaulting to Hystrix", tenacity.key());
                    Preconditions.checkArgument(tenacity.fallback() == Fallback.Default.class, "%s is the only supported fallback type for Hystrix", Fallback.Default.class);
                    return new HystrixStrategy();
                })
        );
    }

    /**
     * Processes annotated parameter (@{@link Primary HashRange}) representing the DynamoDB hash and range key.
     * The hash and range key constituent annotations must not be specified if using this annotation.
     * This annotation must be placed on a single parameter for each operation.
     *
     * @param method    The annotated method holding the parameter.
     * @param arguments The arguments of the operation call.
     * @param builder   The builder to process the annotation into.
     */
    protected void processPrimary(Method method, Object[] arguments, OperationObservableCommand.KeyBuilder<?> builder) {
        int i = 0;
        for (Parameter parameter : method.getParameters()) {
            Optional<Primary> primaryKey = Optional.ofNullable(parameter.getAnnotation(Primary.class));
            if (primaryKey.isPresent()) {
                HashRange hashRange = (HashRange) arguments[i];
                Table table = method.getDeclaringClass().getAnnotation(Table.class);
                builder.setHashKey(Attribute.newInstance(table.primaryKey().hash().name(), table.primaryKey().hash().type(), hashRange.getHashKey()));
                hashRange.getRangeKey().ifPresent(it ->
                        builder.setRangeKey(Attribute.newInstance(table.primaryKey().range().name(), table.primaryKey().range().type(), it))
                );
                return;
            }
            i++;
        }

        throw new AlternatorException("No parameter was annotated as being the keys.");
    }

    /**
     * Processes annotated parameter ({@link Hash}) representing the DynamoDB hash key.
     * This annotation must be placed on a single parameter for each operation.
     *
     * @param method              The annotated method holding the parameter.
     * @param arguments           The arguments of the operation call.
     * @param optionalHashKeyAnnotation The hash key annotation present if overriding the primary hash key.
     * @param builder             The builder to process the annotation into.
     */
    protected void processHashKey(Method method, Object[] arguments, Optional<HashKey> optionalHashKeyAnnotation, OperationObservableCommand.KeyBuilder<?> builder) {
        if (!processHashKeyWithoutException(method, arguments, optionalHashKeyAnnotation, builder)) {
            throw new AlternatorException("No parameter was annotated as being a hash key.");
        }
    }

    /**
     * Processes annotated parameter ({@link Hash}) representing the DynamoDB hash key.
     * This annotation should only be placed on a single parameter for each operation.
     *
     * @param method              The annotated method holding the parameter.
     * @param arguments           The arguments of the operation call.
     * @param optionalHashKeyAnnotation The hash key annotation present if overriding the primary hash key.
     * @param builder             The builder to process the annotation into.
     * @return    True if the parameter was annotated and processed; false otherwise.
     */
    protected boolean processHashKeyWithoutException(Method method, Object[] arguments, Optional<HashKey> optionalHashKeyAnnotation, OperationObservableCommand.KeyBuilder<?> builder) {
        int i = 0;
        for (Parameter parameter : method.getParameters()) {
            Optional<Hash> hashKey = Optional.ofNullable(parameter.getAnnotation(Hash.class));
            if (hashKey.isPresent()) {
                if (optionalHashKeyAnnotation.isPresent()) {
                    builder.setHashKey(Attribute.newInstance(optionalHashKeyAnnotation.get().name(), optionalHashKeyAnnotation.get().type(), arguments[i]));
                } else {
                    Table table = method.getDeclaringClass().getAnnotation(Table.class);
                    builder.setHashKey(Attribute.newInstance(table.primaryKey().hash().name(), table.primaryKey().hash().type(), arguments[i]));
                }
                return true;
            }
            i++;
        }
        return false;
    }

    /**
     * Processes an annotated parameter ({@link Range}) representing the DynamoDB range key.
     * This annotation must be placed on a single parameter for each operation.
     *
     * @param method              The annotated method holding the parameter.
     * @param arguments           The arguments of the operation call.
     * @param optionalRangeKeyAnnotation The range key annotation present if overriding the primary range key.
     * @param builder             The builder to process the annotation into.
     */
    protected void processRangeKey(Method method, Object[] arguments, Optional<RangeKey> optionalRangeKeyAnnotation, OperationObservableCommand.KeyBuilder<?> builder) {
        int i = 0;
        for (Parameter parameter : method.getParameters()) {
            Optional<Range> rangeKey = Optional.ofNullable(parameter.getAnnotation(Range.class));
            if (rangeKey.isPresent()) {
                if (optionalRangeKeyAnnotation.isPresent()) {
                    builder.setRangeKey(Attribute.newInstance(optionalRangeKeyAnnotation.get().name(), optionalRangeKeyAnnotation.get().type(), arguments[i]));
                } else {
                    Table table = method.getDeclaringClass().getAnnotation(Table.class);
                    builder.setRangeKey(Attribute.newInstance(table.primaryKey().range().name(), table.primaryKey().range().type(), arguments[i]));
                }
                break;
            }
            i++;
        }
    }

    /**
     * Processes annotated method ({@link ReturnValue}) to determine values to return after the DynamoDB operation
     * has been executed.
     *
     * @param returnValue The annotated method.
     * @param builder     The builder to process the annotation into.
     */
    protected void processReturnValue(ReturnValue returnValue, OperationObservableCommand.ReturnValueBuilder<?> builder) {
        builder.setReturnValue(returnValue.type().asDynamoDbReturnValue());
        builder.setReturnValueV2(returnValue.type().asDynamoDBSdk2ReturnValue());
    }

    /**
     * Processes the {@link com.atlassian.alternator.annotation.ItemConverter} and {@link com.atlassian.alternator.annotation.ItemConverterFactory}
     * annotations.
     *
     * @param method  The annotated method.
     * @param builder The builder to process the annotation into.
     * @param useSdk2 Whether or not to use the SDK2 item converter interfaces instead of the old {@link ItemConverter} API.
     * @return The instantiated item converter.
     */
    protected GenericItemConverter processItemConverter(Method method, OperationObservableCommand.ItemConverterBuilder<?> builder, boolean useSdk2) {
        try {
            GenericItemConverter<Object, ?> itemConverter = instantiateItemConverter(method, useSdk2);
            builder.setItemConverter(itemConverter);
            return itemConverter;
        } catch (ReflectiveOperationException ex) {
            throw new AlternatorException("Could not instantiate item converter.", ex);
        }
    }

    /**
     * Processes the {@link com.atlassian.alternator.annotation.ConditionExpression} annotation.
     *
     * @param method     The annotated method holding the parameter.
     * @param arguments  The arguments of the operation call.
     * @param expression The annotated expression.
     * @param item       The optional item that will be modified, if configured via the ItemConverter and ItemConverterFactory.
     * @param builder    The builder to process the annotation into.
     */
    protected void processConditionExpression(Method method, Object[] arguments, String expression, Optional<ItemWrapper> item, OperationObservableCommand.ConditionExpressionBuilder<?> builder) {
        if (!expression.isEmpty()) {
            builder.setConditionExpression(expression);
            processExpressionArguments(method, arguments, expression, item, builder);
        }
    }

    /**
     * Processes the arguments of the expression annotation. There must be a substitution provided for every attribute
     * value placeholder held within the expression for the operation to perform successfully.
     *
     * @param method     The annotated method holding the parameter.
     * @param arguments  The arguments of the operation call.
     * @param expression The annotated expression.
     * @param item       The optional item that will be modified, if configured via the ItemConverter and ItemConverterFactory.
     * @param builder    The builder to process the annotation into.
     * @throws AlternatorException If an attribute value placeholder cannot be found.
     */
    protected void processExpressionArguments(Method method, Object[] arguments, String expression, Optional<ItemWrapper> item, OperationObservableCommand.ExpressionBuilder<?> builder) {
        processExpressionNames(expression, builder);
        Optional<Map<String, Object>> valueMap = getValueMap(method, arguments);
        if (valueMap.isPresent()) {
            processExpressionValues(expression, item, builder, valueMap.get());
        } else {
            processExpressionValues(expression, item, builder, getExpressionValues(method, arguments));
        }
    }

    /**
     * Processes an expressions names.
     *
     * @param expression The expression as a string.
     * @param builder    The expression builder.
     */
    protected void processExpressionNames(String expression, OperationObservableCommand.ExpressionBuilder<?> builder) {
        Matcher nameMatcher = ATTRIBUTE_NAME_MATCHER.matcher(expression);
        while (nameMatcher.find()) {
            final String group = nameMatcher.group(ATTRIBUTE_NAME_GROUP);
            builder.withName(group, group.substring(ATTRIBUTE_NAME_OFFSET));
        }
    }

    /**
     * Processes an expressions values.
     *
     * @param expression       The expression as a string.
     * @param item             The optional item that will be modified, if configured via the ItemConverter and ItemConverterFactory.
     * @param builder          The expression builder.
     * @param expressionValues A map of the expression values.
     */
    protected void processExpressionValues(String expression, Optional<ItemWrapper> item, OperationObservableCommand.ExpressionBuilder<?> builder, Map<String, Object> expressionValues) {
        Matcher valueMatcher = ATTRIBUTE_VALUE_MATCHER.matcher(expression);
        while (valueMatcher.find()) {
            final String group = valueMatcher.group(ATTRIBUTE_VALUE_GROUP);
            if (expressionValues.containsKey(group)) {
                builder.withValue(group, expressionValues.get(group));
            } else {
                Optional<Object> itemValue = item.map(dynamoDBItemWrapper -> dynamoDBItemWrapper.getAttribute(group.substring(ATTRIBUTE_VALUE_OFFSET)));
                if (itemValue.isPresent()) {
                    builder.withValue(group, itemValue.get());
                } else {
                    throw new AlternatorException("Expression value missing: " + group);
                }
            }
        }
    }

    /**
     * Get value map as an optional if it is present in these arguments.
     *
     * @param method    The annotated method holding the parameter.
     * @param arguments The arguments of the operation call.
     * @return the optional value map.
     */
    protected Optional<Map<String, Object>> getValueMap(Method method, Object[] arguments) {
        int i = 0;
        Optional<ValueMap> valueMapAnnotation = Optional.empty();
        for (Parameter parameter : method.getParameters()) {
            valueMapAnnotation = Optional.ofNullable(parameter.getAnnotation(ValueMap.class));
            if (valueMapAnnotation.isPresent()) {
                break;
            }
            i++;
        }
        if (valueMapAnnotation.isPresent()) {
            return Optional.of((Map<String, Object>) arguments[i]);
        }
        return Optional.empty();
    }

    /**
     * Get a aggregate map of the expression values declared with individual arguments.
     *
     * @param method    The annotated method holding the parameter.
     * @param arguments The arguments of the operation call.
     * @return a map of the expression values.
     */
    protected Map<String, Object> getExpressionValues(Method method, Object[] arguments) {
        Map<String, Object> map = new HashMap<>();
        Parameter[] parameters = method.getParameters();
        for (int i = 0; i < parameters.length; i++) {
            int argPosition = i;
            Optional.ofNullable(parameters[i].getAnnotation(ScanAttribute.class)).ifPresent(
                    annot -> map.put(":" + annot.name(), arguments[argPosition]));
            Optional.ofNullable(parameters[i].getAnnotation(ExpressionValue.class))
                    .ifPresent(annot -> map.put(annot.value(), arguments[argPosition]));
        }
        return map;
    }

    /**
     * Processes the {@link com.atlassian.alternator.annotation.ConsistentRead} annotation.
     *
     * @param consistentRead The consistent read value.
     * @param builder        The builder to process the annotation into.
     */
    protected void processConsistentRead(boolean consistentRead, OperationObservableCommand.ConsistentReadBuilder<?> builder) {
        builder.setConsistentRead(consistentRead);
    }

    /**
     * Processes the annotated parameter ({@link com.atlassian.alternator.annotation.Paging}) to provide
     * the pagination mechanism for completing queries and scans.
     *
     * @param method    The annotated method holding the parameter.
     * @param arguments The arguments of the operation call.
     * @param builder   The builder to process the annotation into.
     */
    protected void processPagination(Method method, Object[] arguments, OperationObservableCommand.PaginationBuilder<?> builder) {
        int i = 0;
        for (Parameter parameter : method.getParameters()) {
            Optional<Paging> paging = Optional.ofNullable(parameter.getAnnotation(Paging.class));
            if (paging.isPresent()) {
                Optional<Pagination> paginationArgument = arguments[i] instanceof Optional ? (Optional<Pagination>) arguments[i] : Optional.ofNullable((Pagination) arguments[i]);
                paginationArgument.ifPresent(builder::setPagination);
                return;
            }
            i++;
        }
    }

    protected GenericItemConverter instantiateItemConverter(Method method, boolean useSdk2) throws ReflectiveOperationException {
        if (!useSdk2) {
            return instantiateItemConverter(method);
        }

        return instantiateItemConverterV2(method);
    }

    private ItemConverter<Object> instantiateItemConverter(Method method) throws ReflectiveOperationException {
        Annotation annotation = Option.<Annotation>of(method.getAnnotation(com.atlassian.alternator.annotation.ItemConverter.class))
                .orElse(Option.of(method.getAnnotation(ItemConverterFactory.class)))
                .orElse(Option.of(method.getDeclaringClass().getAnnotation(com.atlassian.alternator.annotation.ItemConverter.class)))
                .orElse(Option.of(method.getDeclaringClass().getAnnotation(ItemConverterFactory.class)))
                .getOrElseThrow(() -> new AlternatorException("No item converter defined for return type. "
                        + "Class or method must be annotated with @ItemConverter or @ItemConverterFactory."));

        if (annotation instanceof com.atlassian.alternator.annotation.ItemConverter) {
            return instantiateClass(((com.atlassian.alternator.annotation.ItemConverter) annotation).value());
        }

        return instantiateClass(((ItemConverterFactory) annotation).value()).get();
    }

    private DynamoDBItemConverter<Object> instantiateItemConverterV2(Method method) throws ReflectiveOperationException {
        Annotation annotation = Option.<Annotation>of(method.getAnnotation(com.atlassian.alternator.annotation.DynamoDBItemConverter.class))
                .orElse(Option.of(method.getAnnotation(DynamoDBItemConverterFactory.class)))
                .orElse(Option.of(method.getDeclaringClass().getAnnotation(com.atlassian.alternator.annotation.DynamoDBItemConverter.class)))
                .orElse(Option.of(method.getDeclaringClass().getAnnotation(DynamoDBItemConverterFactory.class)))
                .getOrElseThrow(() -> new AlternatorException("No item converter defined for return type. "
                        + "Class or method must be annotated with @DynamoDBItemConverter or @DynamoDBItemConverterFactory."));

        if (annotation instanceof com.atlassian.alternator.annotation.DynamoDBItemConverter) {
            return instantiateClass(((com.atlassian.alternator.annotation.DynamoDBItemConverter) annotation).value());
        }

        return instantiateClass(((DynamoDBItemConverterFactory) annotation).value()).get();
    }

    private <T> T instantiateClass(Class<T> classRef) throws ReflectiveOperationException {

        try {
            return classRef.getConstructor().newInstance();
        } catch (NoSuchMethodException e) {
            return classRef.getConstructor(Table.class).newInstance(table);
        }
    }
}
