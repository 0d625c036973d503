/*
 * Updates attributes of one item, found by its primary key, through an update expression,
 * optionally under a condition, and returns the item DynamoDB sends back in the caller's type. The
 * builder collects the key parts, return value, condition and update expressions, and expression
 * placeholders. Build writes the key and the non-empty placeholder maps into one UpdateItemSpec,
 * and execute runs it against the annotated table. A returned item passes first through the
 * configured read filters and then through the inherited item converter.
 */
package com.atlassian.alternator.operation.update;

import com.amazonaws.services.dynamodbv2.document.DynamoDB;
import com.amazonaws.services.dynamodbv2.document.spec.UpdateItemSpec;
import com.amazonaws.services.dynamodbv2.model.ReturnValue;
import com.atlassian.alternator.annotation.Table;
import com.atlassian.alternator.api.Configuration;
import com.atlassian.alternator.api.ReadItemFilter;
import com.atlassian.alternator.operation.Attribute;
import com.atlassian.alternator.operation.BaseOperationObservableCommand;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import static com.atlassian.alternator.util.TableUtil.getName;
import static java.util.Optional.of;
import static java.util.Optional.ofNullable;

public final class UpdateOperationObservableCommand<T> extends BaseOperationObservableCommand<T, T> {

  private final UpdateItemSpec updateItemSpec;

  private UpdateOperationObservableCommand(final Builder<T> builder) {
    super(builder);
    this.updateItemSpec = builder.updateItemSpec;
  }

  @Override
  public Optional<T> execute() {
    // Which attributes come back depends on the return value passed through by setReturnValue.
    // ALL_NEW gives the whole updated item, UPDATED_NEW only the changed attributes, and NONE or
    // no setting gives an empty result. Read filters are chained with andThen in list order, with
    // the identity filter when none are configured.
    return ofNullable(dynamoDb.getTable(getName(table))
                          .updateItem(updateItemSpec)
                          .getItem())
        .map(item -> configuration
            .getReadItemFilters()
            .stream()
            .reduce(ReadItemFilter::andThen)
            .orElse(filter -> filter)
            .readFilter(item))
        .map(itemConverter::from);
  }

  public static <T> Builder<T> builder(final DynamoDB dynamoDB, final Table table, final Configuration configuration) {
    return new Builder<>(dynamoDB, table, configuration);
  }

  public static final class Builder<T> extends BaseOperationObservableCommand.Builder<T, T> implements UpdateOperationObservableCommandBuilder<T, T> {

    private Attribute hashKey;
    /**
     * Stays empty for hash-only keys; setRangeKey switches build to the two-part key.
     */
    private Optional<Attribute> rangeKey = Optional.empty();
    private UpdateItemSpec updateItemSpec = new UpdateItemSpec();
    private Map<String, String> nameMap = new HashMap<>();
    private Map<String, Object> valueMap = new HashMap<>();

    private Builder(final DynamoDB dynamoDb,
                    final Table table,
                    final Configuration configuration) {
      super(dynamoDb, table, configuration);
    }

    @Override
    public UpdateOperationObservableCommand.Builder<T> setHashKey(final Attribute hashKey) {
      this.hashKey = hashKey;
      return this;
    }

    @Override
    public UpdateOperationObservableCommand.Builder<T> setRangeKey(final Attribute rangeKey) {
      this.rangeKey = of(rangeKey);
      return this;
    }

    @Override
    public UpdateOperationObservableCommand.Builder<T> setReturnValue(final ReturnValue returnValue) {
      // Unlike the put command, every return value goes to DynamoDB as given, since updates
      // support ALL_NEW.
      updateItemSpec.withReturnValues(returnValue);
      return this;
    }

    @Override
    public UpdateOperationObservableCommand.Builder<T> setConditionExpression(final String conditionExpression) {
      updateItemSpec.withConditionExpression(conditionExpression);
      return this;
    }

    @Override
    public UpdateOperationObservableCommand.Builder<T> setUpdateExpression(final String updateExpression) {
      updateItemSpec.withUpdateExpression(updateExpression);
      return this;
    }

    @Override
    public UpdateOperationObservableCommand.Builder<T> withName(String key, String value) {
      nameMap.put(key, value);
      return this;
    }

    @Override
    public UpdateOperationObservableCommand.Builder<T> withValue(String key, Object value) {
      valueMap.put(key, value);
      return this;
    }

    @Override
    public UpdateOperationObservableCommand<T> build() {
      // setHashKey must be called before build, as both branches read the hash key's name and
      // value.
      if (rangeKey.isPresent()) {
        updateItemSpec.withPrimaryKey(hashKey.getName(), hashKey.getValue(), rangeKey.get().getName(), rangeKey.get().getValue());
      } else {
        updateItemSpec.withPrimaryKey(hashKey.getName(), hashKey.getValue());
      }
      // Empty maps are left off because DynamoDB rejects empty expression name or value maps. Any
      // placeholders used in the condition or update expression need matching entries here.
      if (!nameMap.isEmpty()) {
        updateItemSpec.withNameMap(nameMap);
      }
      if (!valueMap.isEmpty()) {
        updateItemSpec.withValueMap(valueMap);
      }
      return new UpdateOperationObservableCommand<>(this);
    }
  }
}
