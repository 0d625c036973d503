package com.atlassian.alternator.api;

import com.google.common.base.MoreObjects;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.util.Objects;
import java.util.Optional;

import org.immutables.value.Generated;

@Generated(from = "Pagination", generator = "Immutables")
public final class ImmutablePagination extends Pagination {
  private final Key offset;
  private final Integer limit;

  private ImmutablePagination(Key offset, Integer limit) {
    this.offset = offset;
    this.limit = limit;
  }

  /**
   * @return The value of the {@code offset} attribute
   */
  @Override
  public Optional<Key> getOffset() {
    return Optional.ofNullable(offset);
  }

  /**
   * @return The value of the {@code limit} attribute
   */
  @Override
  public Optional<Integer> getLimit() {
    return Optional.ofNullable(limit);
  }

  /**
   * Copy the current immutable object by setting a <i>present</i> value for the optional {@link Pagination#getOffset() offset}
   * attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value The value for offset
   * @return A modified copy of {@code this} object
   */
  public final ImmutablePagination withOffset(Key value) {
    Key newValue = Objects.requireNonNull(value, "offset");
    if (this.offset == newValue) return this;
    return new ImmutablePagination(newValue, this.limit);
  }

  /**
   * Copy the current immutable object by setting an optional value for the {@link Pagination#getOffset() offset} attribute.
   * A shallow reference equality check on the inner value is used to prevent copying of the same value by returning {@code this}.
   * @param optional A value for offset
   * @return A modified copy of {@code this} object
   */
  public final ImmutablePagination withOffset(Optional<? extends Key> optional) {
    Key value = optional.orElse(null);
    if (this.offset == value) return this;
    return new ImmutablePagination(value, this.limit);
  }

  /**
   * Copy the current immutable object by setting a <i>present</i> value for the optional {@link Pagination#getLimit() limit}
   * attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value The value for limit
   * @return A modified copy of {@code this} object
   */
  public final ImmutablePagination withLimit(int value) {
    Integer newValue = value;
    if (Objects.equals(this.limit, newValue)) return this;
    return new ImmutablePagination(this.offset, newValue);
  }

  /**
   * Copy the current immutable object by setting an optional value for the {@link Pagination#getLimit() limit} attribute.
   * An equality check is used on inner value to prevent copying of the same value by returning {@code this}.
   * @param optional A value for limit
   * @return A modified copy of {@code this} object
   */
  public final ImmutablePagination withLimit(Optional<Integer> optional) {
    Integer value = optional.orElse(null);
    if (Objects.equals(this.limit, value)) return this;
    return new ImmutablePagination(this.offset, value);
  }

  /**
   * This instance is equal to all instances of {@code ImmutablePagination} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutablePagination
        && equalTo((ImmutablePagination) another);
  }

  private boolean equalTo(ImmutablePagination another) {
    return Objects.equals(offset, another.offset)
        && Objects.equals(limit, another.limit);
  }

  /**
   * Computes a hash code from attributes: {@code offset}, {@code limit}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + Objects.hashCode(offset);
    h += (h << 5) + Objects.hashCode(limit);
    return h;
  }

  /**
   * Prints the immutable value {@code Pagination} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return MoreObjects.toStringHelper("Pagination")
        .omitNullValues()
        .add("offset", offset)
        .add("limit", limit)
        .toString();
  }

  /**
   * Creates an immutable copy of a {@link Pagination} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable Pagination instance
   */
  public static Pagination copyOf(Pagination instance) {
    if (instance instanceof ImmutablePagination) {
      return (ImmutablePagination) instance;
    }
    return ImmutablePagination.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutablePagination ImmutablePagination}.
   * <pre>
   * ImmutablePagination.builder()
   *    .withOffset(com.atlassian.alternator.api.Key) // optional {@link Pagination#getOffset() offset}
   *    .withLimit(int) // optional {@link Pagination#getLimit() limit}
   *    .build();
   * </pre>
   * @return A new ImmutablePagination builder
   */
  public static ImmutablePagination.Builder builder() {
    return new ImmutablePagination.Builder();
  }

  /**
   * Builds instances of type {@link ImmutablePagination ImmutablePagination}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @Generated(from = "Pagination", generator = "Immutables")
  public static final class Builder {

    private Key offset;
    private Integer limit;

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code Pagination} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * Absent optional values will not replace present values.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final ImmutablePagination.Builder from(Pagination instance) {
      Objects.requireNonNull(instance, "instance");
      Optional<Key> offsetOptional = instance.getOffset();
      if (offsetOptional.isPresent()) {
        withOffset(offsetOptional);
      }
      Optional<Integer> limitOptional = instance.getLimit();
      if (limitOptional.isPresent()) {
        withLimit(limitOptional);
      }
      return this;
    }

    /**
     * Initializes the optional value {@link Pagination#getOffset() offset} to offset.
     * @param offset The value for offset
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final ImmutablePagination.Builder withOffset(Key offset) {
      this.offset = Objects.requireNonNull(offset, "offset");
      return this;
    }

    /**
     * Initializes the optional value {@link Pagination#getOffset() offset} to offset.
     * @param offset The value for offset
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final ImmutablePagination.Builder withOffset(Optional<? extends Key> offset) {
      this.offset = offset.orElse(null);
      return this;
    }

    /**
     * Initializes the optional value {@link Pagination#getLimit() limit} to limit.
     * @param limit The value for limit
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final ImmutablePagination.Builder withLimit(int limit) {
      this.limit = limit;
      return this;
    }

    /**
     * Initializes the optional value {@link Pagination#getLimit() limit} to limit.
     * @param limit The value for limit
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final ImmutablePagination.Builder withLimit(Optional<Integer> limit) {
      this.limit = limit.orElse(null);
      return this;
    }

    /**
     * Builds a new {@link ImmutablePagination ImmutablePagination}.
     * @return An immutable instance of Pagination
     */
    public Pagination build() {
      return new ImmutablePagination(offset, limit);
    }
  }
}
