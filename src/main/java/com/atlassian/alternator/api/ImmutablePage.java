package com.atlassian.alternator.api;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.immutables.value.Generated;

@Generated(from = "Page", generator = "Immutables")
public final class ImmutablePage<T> extends Page<T> {
  private final ImmutableList<T> values;
  private final int count;
  private final Pagination currentPagination;
  private final Pagination nextPagination;

  private ImmutablePage(ImmutablePage.Builder<T> builder) {
    this.values = builder.values.build();
    this.currentPagination = builder.currentPagination;
    this.nextPagination = builder.nextPagination;
    this.count = builder.countIsSet()
        ? builder.count
        : super.getCount();
  }

  private ImmutablePage(
      ImmutableList<T> values,
      int count,
      Pagination currentPagination,
      Pagination nextPagination) {
    this.values = values;
    this.count = count;
    this.currentPagination = currentPagination;
    this.nextPagination = nextPagination;
  }

  /**
   * @return The value of the {@code values} attribute
   */
  @Override
  public ImmutableList<T> getValues() {
    return values;
  }

  /**
   * @return The value of the {@code count} attribute
   */
  @Override
  public int getCount() {
    return count;
  }

  /**
   * @return The value of the {@code currentPagination} attribute
   */
  @Override
  public Pagination getCurrentPagination() {
    return currentPagination;
  }

  /**
   * @return The value of the {@code nextPagination} attribute
   */
  @Override
  public Optional<Pagination> getNextPagination() {
    return Optional.ofNullable(nextPagination);
  }

  /**
   * Copy the current immutable object with elements that replace the content of {@link Page#getValues() values}.
   * @param elements The elements to set
   * @return A modified copy of {@code this} object
   */
  @SafeVarargs
  public final ImmutablePage<T> withValues(T... elements) {
    ImmutableList<T> newValue = ImmutableList.copyOf(elements);
    return new ImmutablePage<>(newValue, this.count, this.currentPagination, this.nextPagination);
  }

  /**
   * Copy the current immutable object with elements that replace the content of {@link Page#getValues() values}.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param elements An iterable of values elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutablePage<T> withValues(Iterable<? extends T> elements) {
    if (this.values == elements) return this;
    ImmutableList<T> newValue = ImmutableList.copyOf(elements);
    return new ImmutablePage<>(newValue, this.count, this.currentPagination, this.nextPagination);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link Page#getCount() count} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for count
   * @return A modified copy of the {@code this} object
   */
  public final ImmutablePage<T> withCount(int value) {
    if (this.count == value) return this;
    return new ImmutablePage<>(this.values, value, this.currentPagination, this.nextPagination);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link Page#getCurrentPagination() currentPagination} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for currentPagination
   * @return A modified copy of the {@code this} object
   */
  public final ImmutablePage<T> withCurrentPagination(Pagination value) {
    if (this.currentPagination == value) return this;
    Pagination newValue = Objects.requireNonNull(value, "currentPagination");
    return new ImmutablePage<>(this.values, this.count, newValue, this.nextPagination);
  }

  /**
   * Copy the current immutable object by setting a <i>present</i> value for the optional {@link Page#getNextPagination() nextPagination}
   * attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value The value for nextPagination
   * @return A modified copy of {@code this} object
   */
  public final ImmutablePage<T> withNextPagination(Pagination value) {
    Pagination newValue = Objects.requireNonNull(value, "nextPagination");
    if (this.nextPagination == newValue) return this;
    return new ImmutablePage<>(this.values, this.count, this.currentPagination, newValue);
  }

  /**
   * Copy the current immutable object by setting an optional value for the {@link Page#getNextPagination() nextPagination}
   * attribute.
   * A shallow reference equality check on the inner value is used to prevent copying of the same value by returning {@code this}.
   * @param optional A value for nextPagination
   * @return A modified copy of {@code this} object
   */
  public final ImmutablePage<T> withNextPagination(Optional<? extends Pagination> optional) {
    Pagination value = optional.orElse(null);
    if (this.nextPagination == value) return this;
    return new ImmutablePage<>(this.values, this.count, this.currentPagination, value);
  }

  /**
   * This instance is equal to all instances of {@code ImmutablePage} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutablePage<?>
        && equalTo((ImmutablePage<?>) another);
  }

  private boolean equalTo(ImmutablePage<?> another) {
    return values.equals(another.values)
        && count == another.count
        && currentPagination.equals(another.currentPagination)
        && Objects.equals(nextPagination, another.nextPagination);
  }

  /**
   * Computes a hash code from attributes: {@code values}, {@code count}, {@code currentPagination}, {@code nextPagination}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + values.hashCode();
    h += (h << 5) + count;
    h += (h << 5) + currentPagination.hashCode();
    h += (h << 5) + Objects.hashCode(nextPagination);
    return h;
  }

  /**
   * Prints the immutable value {@code Page} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return MoreObjects.toStringHelper("Page")
        .omitNullValues()
        .add("values", values)
        .add("count", count)
        .add("currentPagination", currentPagination)
        .add("nextPagination", nextPagination)
        .toString();
  }

  /**
   * Creates an immutable copy of a {@link Page} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param <T> generic parameter T
   * @param instance The instance to copy
   * @return A copied immutable Page instance
   */
  public static <T> Page<T> copyOf(Page<T> instance) {
    if (instance instanceof ImmutablePage<?>) {
      return (Page<T>) instance;
    }
    return ImmutablePage.<T>builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutablePage ImmutablePage}.
   * <pre>
   * ImmutablePage.&lt;T&gt;builder()
   *    .addValue|addValues|addAllValues(T) // {@link Page#getValues() values} elements
   *    .withCount(int) // optional {@link Page#getCount() count}
   *    .withCurrentPagination(com.atlassian.alternator.api.Pagination) // required {@link Page#getCurrentPagination() currentPagination}
   *    .withNextPagination(com.atlassian.alternator.api.Pagination) // optional {@link Page#getNextPagination() nextPagination}
   *    .build();
   * </pre>
   * @param <T> generic parameter T
   * @return A new ImmutablePage builder
   */
  public static <T> ImmutablePage.Builder<T> builder() {
    return new ImmutablePage.Builder<>();
  }

  /**
   * Builds instances of type {@link ImmutablePage ImmutablePage}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   * @param <T> generic parameter T
   */
  @Generated(from = "Page", generator = "Immutables")
  public static final class Builder<T> {
    private static final long INIT_BIT_CURRENT_PAGINATION = 0x1L;
    private static final long OPT_BIT_COUNT = 0x1L;
    private long initBits = 0x1L;
    private long optBits;

    private ImmutableList.Builder<T> values = ImmutableList.builder();
    private int count;
    private Pagination currentPagination;
    private Pagination nextPagination;

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code Page} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * Absent optional values will not replace present values.
     * Collection elements and entries will be added, not replaced.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final ImmutablePage.Builder<T> from(Page<T> instance) {
      Objects.requireNonNull(instance, "instance");
      addAllValues(instance.getValues());
      withCount(instance.getCount());
      withCurrentPagination(instance.getCurrentPagination());
      Optional<Pagination> nextPaginationOptional = instance.getNextPagination();
      if (nextPaginationOptional.isPresent()) {
        withNextPagination(nextPaginationOptional);
      }
      return this;
    }

    /**
     * Adds one element to {@link Page#getValues() values} list.
     * @param element A values element
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final ImmutablePage.Builder<T> addValue(T element) {
      this.values.add(element);
      return this;
    }

    /**
     * Adds elements to {@link Page#getValues() values} list.
     * @param elements An array of values elements
     * @return {@code this} builder for use in a chained invocation
     */
    @SafeVarargs
    @CanIgnoreReturnValue
    public final ImmutablePage.Builder<T> addValues(T... elements) {
      this.values.add(elements);
      return this;
    }

    /**
     * Sets or replaces all elements for {@link Page#getValues() values} list.
     * @param elements An iterable of values elements
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final ImmutablePage.Builder<T> withValues(Iterable<? extends T> elements) {
      this.values = ImmutableList.builder();
      return addAllValues(elements);
    }

    /**
     * Adds elements to {@link Page#getValues() values} list.
     * @param elements An iterable of values elements
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final ImmutablePage.Builder<T> addAllValues(Iterable<? extends T> elements) {
      this.values.addAll(elements);
      return this;
    }

    /**
     * Initializes the value for the {@link Page#getCount() count} attribute.
     * <p><em>If not set, this attribute will have a default value as returned by the initializer of {@link Page#getCount() count}.</em>
     * @param count The value for count 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final ImmutablePage.Builder<T> withCount(int count) {
      this.count = count;
      optBits |= OPT_BIT_COUNT;
      return this;
    }

    /**
     * Initializes the value for the {@link Page#getCurrentPagination() currentPagination} attribute.
     * @param currentPagination The value for currentPagination 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final ImmutablePage.Builder<T> withCurrentPagination(Pagination currentPagination) {
      this.currentPagination = Objects.requireNonNull(currentPagination, "currentPagination");
      initBits &= ~INIT_BIT_CURRENT_PAGINATION;
      return this;
    }

    /**
     * Initializes the optional value {@link Page#getNextPagination() nextPagination} to nextPagination.
     * @param nextPagination The value for nextPagination
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final ImmutablePage.Builder<T> withNextPagination(Pagination nextPagination) {
      this.nextPagination = Objects.requireNonNull(nextPagination, "nextPagination");
      return this;
    }

    /**
     * Initializes the optional value {@link Page#getNextPagination() nextPagination} to nextPagination.
     * @param nextPagination The value for nextPagination
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final ImmutablePage.Builder<T> withNextPagination(Optional<? extends Pagination> nextPagination) {
      this.nextPagination = nextPagination.orElse(null);
      return this;
    }

    /**
     * Builds a new {@link ImmutablePage ImmutablePage}.
     * @return An immutable instance of Page
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public Page<T> build() {
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutablePage<>(this);
    }

    private boolean countIsSet() {
      return (optBits & OPT_BIT_COUNT) != 0;
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<>();
      if ((initBits & INIT_BIT_CURRENT_PAGINATION) != 0) attributes.add("currentPagination");
      return "Cannot build Page, some of required attributes are not set " + attributes;
    }
  }
}
