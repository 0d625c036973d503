package com.atlassian.alternator.api;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.immutables.value.Generated;

@Generated(from = "HashRange", generator = "Immutables")
@JsonIgnoreProperties(ignoreUnknown = true)
public final class ImmutableHashRange implements HashRange {
  private final Object hashKey;
  private final Object rangeKey;

  private ImmutableHashRange(Object hashKey, Object rangeKey) {
    this.hashKey = hashKey;
    this.rangeKey = rangeKey;
  }

  /**
   * @return The value of the {@code hashKey} attribute
   */
  @JsonProperty("hashKey")
  @Override
  public Object getHashKey() {
    return hashKey;
  }

  /**
   * @return The value of the {@code rangeKey} attribute
   */
  @JsonProperty("rangeKey")
  @Override
  public Optional<Object> getRangeKey() {
    return Optional.ofNullable(rangeKey);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link HashRange#getHashKey() hashKey} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for hashKey
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableHashRange withHashKey(Object value) {
    if (this.hashKey == value) return this;
    Object newValue = Objects.requireNonNull(value, "hashKey");
    return new ImmutableHashRange(newValue, this.rangeKey);
  }

  /**
   * Copy the current immutable object by setting a <i>present</i> value for the optional {@link HashRange#getRangeKey() rangeKey}
   * attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value The value for rangeKey
   * @return A modified copy of {@code this} object
   */
  public final ImmutableHashRange withRangeKey(Object value) {
    Object newValue = Objects.requireNonNull(value, "rangeKey");
    if (this.rangeKey == newValue) return this;
    return new ImmutableHashRange(this.hashKey, newValue);
  }

  /**
   * Copy the current immutable object by setting an optional value for the {@link HashRange#getRangeKey() rangeKey} attribute.
   * A shallow reference equality check on the inner value is used to prevent copying of the same value by returning {@code this}.
   * @param optional A value for rangeKey
   * @return A modified copy of {@code this} object
   */
  public final ImmutableHashRange withRangeKey(Optional<? extends Object> optional) {
    Object value = optional.orElse(null);
    if (this.rangeKey == value) return this;
    return new ImmutableHashRange(this.hashKey, value);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableHashRange} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableHashRange
        && equalTo((ImmutableHashRange) another);
  }

  private boolean equalTo(ImmutableHashRange another) {
    return hashKey.equals(another.hashKey)
        && Objects.equals(rangeKey, another.rangeKey);
  }

  /**
   * Computes a hash code from attributes: {@code hashKey}, {@code rangeKey}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + hashKey.hashCode();
    h += (h << 5) + Objects.hashCode(rangeKey);
    return h;
  }

  /**
   * Prints the immutable value {@code HashRange} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return MoreObjects.toStringHelper("HashRange")
        .omitNullValues()
        .add("hashKey", hashKey)
        .add("rangeKey", rangeKey)
        .toString();
  }

  /**
   * Creates an immutable copy of a {@link HashRange} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable HashRange instance
   */
  public static HashRange copyOf(HashRange instance) {
    if (instance instanceof ImmutableHashRange) {
      return (ImmutableHashRange) instance;
    }
    return ImmutableHashRange.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableHashRange ImmutableHashRange}.
   * <pre>
   * ImmutableHashRange.builder()
   *    .withHashKey(Object) // required {@link HashRange#getHashKey() hashKey}
   *    .withRangeKey(Object) // optional {@link HashRange#getRangeKey() rangeKey}
   *    .build();
   * </pre>
   * @return A new ImmutableHashRange builder
   */
  public static ImmutableHashRange.Builder builder() {
    return new ImmutableHashRange.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableHashRange ImmutableHashRange}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @Generated(from = "HashRange", generator = "Immutables")
  @JsonIgnoreProperties(ignoreUnknown = true)
  public static final class Builder {
    private static final long INIT_BIT_HASH_KEY = 0x1L;
    private long initBits = 0x1L;

    private Object hashKey;
    private Object rangeKey;

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code HashRange} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * Absent optional values will not replace present values.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final Builder from(HashRange instance) {
      Objects.requireNonNull(instance, "instance");
      withHashKey(instance.getHashKey());
      Optional<Object> rangeKeyOptional = instance.getRangeKey();
      if (rangeKeyOptional.isPresent()) {
        withRangeKey(rangeKeyOptional);
      }
      return this;
    }

    /**
     * Initializes the value for the {@link HashRange#getHashKey() hashKey} attribute.
     * @param hashKey The value for hashKey 
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("hashKey")
    @CanIgnoreReturnValue
    public final Builder withHashKey(Object hashKey) {
      this.hashKey = Objects.requireNonNull(hashKey, "hashKey");
      initBits &= ~INIT_BIT_HASH_KEY;
      return this;
    }

    /**
     * Initializes the optional value {@link HashRange#getRangeKey() rangeKey} to rangeKey.
     * @param rangeKey The value for rangeKey
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final Builder withRangeKey(Object rangeKey) {
      this.rangeKey = Objects.requireNonNull(rangeKey, "rangeKey");
      return this;
    }

    /**
     * Initializes the optional value {@link HashRange#getRangeKey() rangeKey} to rangeKey.
     * @param rangeKey The value for rangeKey
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("rangeKey")
    @CanIgnoreReturnValue
    public final Builder withRangeKey(Optional<? extends Object> rangeKey) {
      this.rangeKey = rangeKey.orElse(null);
      return this;
    }

    /**
     * Builds a new {@link ImmutableHashRange ImmutableHashRange}.
     * @return An immutable instance of HashRange
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public HashRange build() {
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableHashRange(hashKey, rangeKey);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<>();
      if ((initBits & INIT_BIT_HASH_KEY) != 0) attributes.add("hashKey");
      return "Cannot build HashRange, some of required attributes are not set " + attributes;
    }
  }
}
