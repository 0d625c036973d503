package com.atlassian.alternator.api;

import com.atlassian.alternator.operation.Attribute;
import com.google.common.base.MoreObjects;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.immutables.value.Generated;

@Generated(from = "Key", generator = "Immutables")
public final class ImmutableKey extends Key {
  private final Attribute hash;
  private final Attribute range;

  private ImmutableKey(Attribute hash, Attribute range) {
    this.hash = hash;
    this.range = range;
  }

  /**
   * @return The value of the {@code hash} attribute
   */
  @Override
  public Attribute getHash() {
    return hash;
  }

  /**
   * @return The value of the {@code range} attribute
   */
  @Override
  public Optional<Attribute> getRange() {
    return Optional.ofNullable(range);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link Key#getHash() hash} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for hash
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableKey withHash(Attribute value) {
    if (this.hash == value) return this;
    Attribute newValue = Objects.requireNonNull(value, "hash");
    return new ImmutableKey(newValue, this.range);
  }

  /**
   * Copy the current immutable object by setting a <i>present</i> value for the optional {@link Key#getRange() range}
   * attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value The value for range
   * @return A modified copy of {@code this} object
   */
  public final ImmutableKey withRange(Attribute value) {
    Attribute newValue = Objects.requireNonNull(value, "range");
    if (this.range == newValue) return this;
    return new ImmutableKey(this.hash, newValue);
  }

  /**
   * Copy the current immutable object by setting an optional value for the {@link Key#getRange() range} attribute.
   * A shallow reference equality check on the inner value is used to prevent copying of the same value by returning {@code this}.
   * @param optional A value for range
   * @return A modified copy of {@code this} object
   */
  public final ImmutableKey withRange(Optional<? extends Attribute> optional) {
    Attribute value = optional.orElse(null);
    if (this.range == value) return this;
    return new ImmutableKey(this.hash, value);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableKey} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableKey
        && equalTo((ImmutableKey) another);
  }

  private boolean equalTo(ImmutableKey another) {
    return hash.equals(another.hash)
        && Objects.equals(range, another.range);
  }

  /**
   * Computes a hash code from attributes: {@code hash}, {@code range}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + hash.hashCode();
    h += (h << 5) + Objects.hashCode(range);
    return h;
  }

  /**
   * Prints the immutable value {@code Key} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return MoreObjects.toStringHelper("Key")
        .omitNullValues()
        .add("hash", hash)
        .add("range", range)
        .toString();
  }

  /**
   * Creates an immutable copy of a {@link Key} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable Key instance
   */
  public static Key copyOf(Key instance) {
    if (instance instanceof ImmutableKey) {
      return (ImmutableKey) instance;
    }
    return ImmutableKey.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableKey ImmutableKey}.
   * <pre>
   * ImmutableKey.builder()
   *    .withHash(com.atlassian.alternator.operation.Attribute) // required {@link Key#getHash() hash}
   *    .withRange(com.atlassian.alternator.operation.Attribute) // optional {@link Key#getRange() range}
   *    .build();
   * </pre>
   * @return A new ImmutableKey builder
   */
  public static ImmutableKey.Builder builder() {
    return new ImmutableKey.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableKey ImmutableKey}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @Generated(from = "Key", generator = "Immutables")
  public static final class Builder {
    private static final long INIT_BIT_HASH = 0x1L;
    private long initBits = 0x1L;

    private Attribute hash;
    private Attribute range;

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code Key} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * Absent optional values will not replace present values.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final Builder from(Key instance) {
      Objects.requireNonNull(instance, "instance");
      withHash(instance.getHash());
      Optional<Attribute> rangeOptional = instance.getRange();
      if (rangeOptional.isPresent()) {
        withRange(rangeOptional);
      }
      return this;
    }

    /**
     * Initializes the value for the {@link Key#getHash() hash} attribute.
     * @param hash The value for hash 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final Builder withHash(Attribute hash) {
      this.hash = Objects.requireNonNull(hash, "hash");
      initBits &= ~INIT_BIT_HASH;
      return this;
    }

    /**
     * Initializes the optional value {@link Key#getRange() range} to range.
     * @param range The value for range
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final Builder withRange(Attribute range) {
      this.range = Objects.requireNonNull(range, "range");
      return this;
    }

    /**
     * Initializes the optional value {@link Key#getRange() range} to range.
     * @param range The value for range
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final Builder withRange(Optional<? extends Attribute> range) {
      this.range = range.orElse(null);
      return this;
    }

    /**
     * Builds a new {@link ImmutableKey ImmutableKey}.
     * @return An immutable instance of Key
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public Key build() {
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableKey(hash, range);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<>();
      if ((initBits & INIT_BIT_HASH) != 0) attributes.add("hash");
      return "Cannot build Key, some of required attributes are not set " + attributes;
    }
  }
}
