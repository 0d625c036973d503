/*
 * Deletes one item by primary key, optionally under a condition, and returns the deleted item in
 * the caller's type when DynamoDB sends its attributes back. The builder gathers the key parts,
 * return-value and condition settings, and expression name and value placeholders. Build writes
 * the key and the non-empty placeholder maps into one DeleteItemSpec. Execute runs that spec
 * against the annotated table, then passes any returned item through the configured read filters
 * and the inherited item converter.
 */
package com.atlassian.alternator.operation.update;

import com.amazonaws.services.dynamodbv2.document.DynamoDB;
import com.amazonaws.services.dynamodbv2.document.spec.DeleteItemSpec;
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

public final class DeleteOperationObservableCommand<T> extends BaseOperationObservableCommand<T, T> {

  private final DeleteItemSpec deleteItemSpec;

  private DeleteOperationObservableCommand(final Builder<T> builder) {
    super(builder);
    this.deleteItemSpec = builder.deleteItemSpec;
  }

  @Override
  public Optional<T> execute() {
    // getItem has nothing when DynamoDB returns no attributes, as with the default NONE return
    // value, and the result is then empty; with ALL_OLD the old item comes back. The read filters
    // are chained pairwise with andThen in list order, and an empty filter list leaves the item
    // unchanged through the identity fallback.
    return ofNullable(dynamoDb.getTable(getName(table)).deleteItem(deleteItemSpec).getItem())
        .map(item -> configuration
            .getReadItemFilters()
            .stream()
            .reduce(ReadItemFilter::andThen)
            .orElse(filter -> filter)
            .readFilter(item))
        .map(itemConverter::from);
  }

  public static <T> Builder<T> builder(final DynamoDB dynamoDb, final Table table, final Configuration configuration) {
    return new Builder<>(dynamoDb, table, configuration);
  }

  public static final class Builder<T> extends BaseOperationObservableCommand.Builder<T, T> implements DeleteOperationObservableCommandBuilder<T, T> {

    private Attribute hashKey;
    /**
     * Empty until setRangeKey is called, which makes build use the hash-and-range form of the
     * primary key.
     */
    private Optional<Attribute> rangeKey = Optional.empty();
    private DeleteItemSpec deleteItemSpec = new DeleteItemSpec();
    private Map<String, String> nameMap = new HashMap<>();
    private Map<String, Object> valueMap = new HashMap<>();

    private Builder(final DynamoDB dynamoDb,
                    final Table table,
                    final Configuration configuration) {
      super(dynamoDb, table, configuration);
    }

    @Override
    public DeleteOperationObservableCommand.Builder<T> setHashKey(final Attribute hashKey) {
      this.hashKey = hashKey;
      return this;
    }

    @Override
    public DeleteOperationObservableCommand.Builder<T> setRangeKey(final Attribute rangeKey) {
      this.rangeKey = of(rangeKey);
      return this;
    }

    @Override
    public Builder<T> setReturnValue(ReturnValue returnValue) {
      deleteItemSpec.withReturnValues(returnValue);
      return this;
    }

    @Override
    public Builder<T> setConditionExpression(String conditionExpression) {
      deleteItemSpec.withConditionExpression(conditionExpression);
      return this;
    }

    @Override
    public Builder<T> withName(String key, String value) {
      nameMap.put(key, value);
      return this;
    }

    @Override
    public Builder<T> withValue(String key, Object value) {
      valueMap.put(key, value);
      return this;
    }

    @Override
    public DeleteOperationObservableCommand<T> build() {
      // setHashKey must be called before build, since both branches read the hash key's name and
      // value.
      if (rangeKey.isPresent()) {
        deleteItemSpec.withPrimaryKey(hashKey.getName(), hashKey.getValue(), rangeKey.get().getName(), rangeKey.get().getValue());
      } else {
        deleteItemSpec.withPrimaryKey(hashKey.getName(), hashKey.getValue());
      }
      // Empty placeholder maps are left off because DynamoDB rejects empty expression name or
      // value maps.
      if (!nameMap.isEmpty()) {
        deleteItemSpec.withNameMap(nameMap);
      }
      if (!valueMap.isEmpty()) {
        deleteItemSpec.withValueMap(valueMap);
      }
      return new DeleteOperationObservableCommand<>(this);
    }
  }
}
