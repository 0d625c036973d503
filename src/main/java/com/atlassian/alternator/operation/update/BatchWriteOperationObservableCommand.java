/*
 * Writes a batch of puts and deletes to one table in a DynamoDB batch request and returns the put
 * items converted to the caller's type. The builder collects key names, items and delete keys, and
 * build folds them all into one TableWriteItems inside the spec. Execute then sends that spec and
 * keeps resubmitting whatever DynamoDB reports as unprocessed until nothing is left.
 */
package com.atlassian.alternator.operation.update;

import com.amazonaws.services.dynamodbv2.document.BatchWriteItemOutcome;
import com.amazonaws.services.dynamodbv2.document.DynamoDB;
import com.amazonaws.services.dynamodbv2.document.Item;
import com.amazonaws.services.dynamodbv2.document.TableWriteItems;
import com.amazonaws.services.dynamodbv2.document.spec.BatchWriteItemSpec;
import com.atlassian.alternator.annotation.Table;
import com.atlassian.alternator.api.Configuration;
import com.atlassian.alternator.api.HashRange;
import com.atlassian.alternator.operation.BaseOperationObservableCommand;
import com.atlassian.alternator.operation.OperationObservableCommand;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import static com.atlassian.alternator.util.TableUtil.getName;

public final class BatchWriteOperationObservableCommand<T> extends BaseOperationObservableCommand<T, List<T>> {

  /**
   * Fully assembled in build; execute only reads it.
   */
  private final BatchWriteItemSpec batchWriteItemSpec;


  private BatchWriteOperationObservableCommand(final Builder<T> builder) {
    super(builder);
    this.batchWriteItemSpec = builder.batchWriteItemSpec;
  }

  @Override
  public Optional<List<T>> execute() {
    BatchWriteItemOutcome batchWriteItemOutcome = dynamoDb.batchWriteItem(batchWriteItemSpec);
    // Only the unprocessed part of each response is resent, so the loop runs until a response
    // leaves nothing unprocessed.
    while (!batchWriteItemOutcome.getUnprocessedItems()
        .isEmpty()) {
      batchWriteItemOutcome = dynamoDb.batchWriteItemUnprocessed(batchWriteItemOutcome.getUnprocessedItems());
    }
    // The result comes from the items held in the spec, not from the response, and deletes add
    // nothing to it. A batch of three puts and two deletes yields a list of three converted items,
    // and a delete-only batch yields an empty list.
    return Optional.of(batchWriteItemSpec.getTableWriteItems()
        .stream()
        .map(TableWriteItems::getItemsToPut)
        .filter(Objects::nonNull)
        .flatMap(itemsToPut -> itemsToPut.stream()
            .map(itemConverter::from))
        .collect(Collectors.toList()));
  }

  public static <T> Builder<T> builder(final DynamoDB dynamoDb, final Table table, final Configuration configuration) {
    return new Builder<>(dynamoDb, table, configuration);
  }


  public static final class Builder<T> extends BaseOperationObservableCommand.Builder<T, List<T>> {

    private BatchWriteItemSpec batchWriteItemSpec = new BatchWriteItemSpec();
    /**
     * Every delete key needs hashKeyName; rangeKeyName is needed only when deletes carry range
     * keys.
     */
    private String hashKeyName;
    private String rangeKeyName;
    private List<Item> itemsToPut;
    private List<HashRange> keysToDelete;

    private Builder(final DynamoDB dynamoDb, final Table table, final Configuration configuration) {
      super(dynamoDb, table, configuration);
    }

    public Builder<T> setHashKeyName(final String hashKeyName) {
      this.hashKeyName = hashKeyName;
      return this;
    }

    public Builder<T> setRangeKeyName(final String rangeKeyName) {
      this.rangeKeyName = rangeKeyName;
      return this;
    }

    public Builder<T> setItemsToPut(final Iterable<Item> itemsToPut) {
      // Copied into a list, so the builder keeps its own snapshot of the iterable.
      this.itemsToPut = Lists.newArrayList(itemsToPut);
      return this;
    }

    public Builder<T> setKeysToDelete(final Iterable<HashRange> keysToDelete) {
      this.keysToDelete = Lists.newArrayList(keysToDelete);
      return this;
    }

    @Override
    public OperationObservableCommand<T, List<T>> build() {

      final TableWriteItems tableWriteItems = new TableWriteItems(getName(table));
      if (itemsToPut != null) {
        tableWriteItems.withItemsToPut(itemsToPut);
      }
      if (keysToDelete != null) {
        keysToDelete.forEach(keyToDelete -> {
          // A range-key delete needs both a range value on the HashRange and a rangeKeyName. A key
          // with a range value but no rangeKeyName falls back to a hash-only delete, and its range
          // value is dropped.
          if (keyToDelete.getRangeKey()
              .isPresent() && rangeKeyName != null) {
            tableWriteItems.addHashAndRangePrimaryKeyToDelete(hashKeyName,
                                                              keyToDelete.getHashKey(),
                                                              rangeKeyName,
                                                              keyToDelete.getRangeKey()
                                                                  .get());
          } else {
            tableWriteItems.addHashOnlyPrimaryKeyToDelete(hashKeyName, keyToDelete.getHashKey());
          }
        });
      }
      batchWriteItemSpec.withTableWriteItems(tableWriteItems);
      return new BatchWriteOperationObservableCommand<>(this);
    }
  }
}
