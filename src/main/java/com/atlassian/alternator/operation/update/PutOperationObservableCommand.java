/*
 * Writes a whole item to the annotated table, optionally under a condition, and returns an item in
 * the caller's type depending on the requested return value. The builder stores the item,
 * condition and placeholders in one PutItemSpec and keeps the requested return value separately,
 * because DynamoDB's put accepts only NONE or ALL_OLD. Execute uses that stored value to decide
 * whether to fall back to the item it sent.
 */
package com.atlassian.alternator.operation.update;

import com.amazonaws.services.dynamodbv2.document.DynamoDB;
import com.amazonaws.services.dynamodbv2.document.Item;
import com.amazonaws.services.dynamodbv2.document.spec.PutItemSpec;
import com.amazonaws.services.dynamodbv2.model.ReturnValue;
import com.atlassian.alternator.annotation.Table;
import com.atlassian.alternator.api.Configuration;
import com.atlassian.alternator.api.ReadItemFilter;
import com.atlassian.alternator.operation.BaseOperationObservableCommand;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import static com.amazonaws.services.dynamodbv2.model.ReturnValue.ALL_NEW;
import static com.amazonaws.services.dynamodbv2.model.ReturnValue.NONE;
import static com.atlassian.alternator.util.TableUtil.getName;
import static java.util.Optional.ofNullable;

public final class PutOperationObservableCommand<T> extends BaseOperationObservableCommand<T, T> {

  /**
   * The return value the caller asked for, which may differ from the one held in putItemSpec.
   */
  private final ReturnValue returnValue;
  private final PutItemSpec putItemSpec;

  private PutOperationObservableCommand(final Builder<T> builder) {
    super(builder);
    this.returnValue = builder.returnValue;
    this.putItemSpec = builder.putItemSpec;
  }

  @Override
  public Optional<T> execute() {
    // With ALL_NEW, the request asks for NONE, the response carries no item, and orElseGet returns
    // the item from the spec. With ALL_OLD, a put over an existing item returns the old one, while
    // a put of a new item yields an empty result. If setReturnValue was never called, returnValue
    // is null and the result is empty unless the response has an item.
    return ofNullable(ofNullable(dynamoDb.getTable(getName(table))
                            .putItem(putItemSpec)
                            .getItem()).orElseGet(() -> returnValue == ALL_NEW ? putItemSpec.getItem() : null))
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

  public static final class Builder<T> extends BaseOperationObservableCommand.Builder<T, T> implements PutOperationObservableCommandBuilder<T, T> {

    private ReturnValue returnValue;
    private PutItemSpec putItemSpec = new PutItemSpec();
    private Map<String, String> nameMap = new HashMap<>();
    private Map<String, Object> valueMap = new HashMap<>();

    private Builder(final DynamoDB dynamoDB,
                    final Table table,
                    final Configuration configuration) {
      super(dynamoDB, table, configuration);
    }

    @Override
    public PutOperationObservableCommand.Builder<T> setReturnValue(final ReturnValue returnValue) {
      this.returnValue = returnValue;
      // ALL_NEW is not sent to DynamoDB; the put item itself is returned instead
      this.putItemSpec.withReturnValues(returnValue == ALL_NEW ? NONE : returnValue);
      return this;
    }

    @Override
    public PutOperationObservableCommand.Builder<T> setConditionExpression(final String conditionExpression) {
      this.putItemSpec.withConditionExpression(conditionExpression);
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
    public PutOperationObservableCommand.Builder<T> withItem(final Item item) {
      putItemSpec.withItem(item);
      return this;
    }

    @Override
    public PutOperationObservableCommand<T> build() {
      // Placeholder maps are attached only when non-empty because DynamoDB rejects empty
      // expression name or value maps.
      if (!nameMap.isEmpty()) {
        putItemSpec.withNameMap(nameMap);
      }
      if (!valueMap.isEmpty()) {
        putItemSpec.withValueMap(valueMap);
      }
      return new PutOperationObservableCommand<>(this);
    }
  }
}
