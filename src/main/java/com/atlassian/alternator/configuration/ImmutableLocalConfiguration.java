package com.atlassian.alternator.configuration;

import brave.Tracing;

import com.amazonaws.auth.AWSCredentials;
import com.atlassian.alternator.api.Configuration;
import com.atlassian.alternator.api.ReadItemFilter;
import com.atlassian.alternator.api.WriteItemFilter;
import com.atlassian.alternator.resilience.ResilienceStrategy;
import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;
import com.google.common.primitives.Booleans;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import io.reactivex.Scheduler;
import io.vavr.control.Option;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.immutables.value.Generated;

import software.amazon.awssdk.auth.credentials.AwsCredentials;

@Generated(from = "LocalConfiguration", generator = "Immutables")
public final class ImmutableLocalConfiguration
    extends LocalConfiguration {
  private final AWSCredentials awsCredentials;
  private final AwsCredentials awsSdk2Credentials;
  private final Integer maxConnections;
  private final boolean validateTable;
  private final boolean createTableIfNotExisting;
  private final ImmutableList<ReadItemFilter> readItemFilters;
  private final ImmutableList<WriteItemFilter> writeItemFilters;
  private final Scheduler scheduler;
  private final URI localAddress;
  private final Option<Tracing> tracing;
  private final Option<ResilienceStrategy> resilienceStrategy;
  private final boolean forbiddenOnNonBlockingThread;
  private static final byte STAGE_INITIALIZING = -1;
  private static final byte STAGE_UNINITIALIZED = 0;
  private static final byte STAGE_INITIALIZED = 1;

  private ImmutableLocalConfiguration(ImmutableLocalConfiguration.Builder builder) {
    this.awsCredentials = builder.awsCredentials;
    this.awsSdk2Credentials = builder.awsSdk2Credentials;
    this.maxConnections = builder.maxConnections;
    this.readItemFilters = builder.readItemFilters.build();
    this.writeItemFilters = builder.writeItemFilters.build();
    this.scheduler = builder.scheduler;
    this.localAddress = builder.localAddress;
    this.tracing = builder.tracing_build();
    this.resilienceStrategy = builder.resilienceStrategy_build();
    if (builder.validateTableIsSet()) {
      initShim.withValidateTable(builder.validateTable);
    }
    if (builder.createTableIfNotExistingIsSet()) {
      initShim.withCreateTableIfNotExisting(builder.createTableIfNotExisting);
    }
    if (builder.forbiddenOnNonBlockingThreadIsSet()) {
      initShim.withForbiddenOnNonBlockingThread(builder.forbiddenOnNonBlockingThread);
    }
    this.validateTable = initShim.validateTable();
    this.createTableIfNotExisting = initShim.createTableIfNotExisting();
    this.forbiddenOnNonBlockingThread = initShim.isForbiddenOnNonBlockingThread();
    this.initShim = null;
  }

  private ImmutableLocalConfiguration(
      AWSCredentials awsCredentials,
      AwsCredentials awsSdk2Credentials,
      Integer maxConnections,
      boolean validateTable,
      boolean createTableIfNotExisting,
      ImmutableList<ReadItemFilter> readItemFilters,
      ImmutableList<WriteItemFilter> writeItemFilters,
      Scheduler scheduler,
      URI localAddress,
      Option<Tracing> tracing,
      Option<ResilienceStrategy> resilienceStrategy,
      boolean forbiddenOnNonBlockingThread) {
    this.awsCredentials = awsCredentials;
    this.awsSdk2Credentials = awsSdk2Credentials;
    this.maxConnections = maxConnections;
    this.validateTable = validateTable;
    this.createTableIfNotExisting = createTableIfNotExisting;
    this.readItemFilters = readItemFilters;
    this.writeItemFilters = writeItemFilters;
    this.scheduler = scheduler;
    this.localAddress = localAddress;
    this.tracing = tracing;
    this.resilienceStrategy = resilienceStrategy;
    this.forbiddenOnNonBlockingThread = forbiddenOnNonBlockingThread;
    this.initShim = null;
  }

  private transient volatile InitShim initShim = new InitShim();

  // Resolves defaulted attributes during construction and detects cycles between their initializers.
  @Generated(from = "LocalConfiguration", generator = "Immutables")
  private final class InitShim {
    private byte validateTableBuildStage = STAGE_UNINITIALIZED;
    private boolean validateTable;

    boolean validateTable() {
      if (validateTableBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (validateTableBuildStage == STAGE_UNINITIALIZED) {
        validateTableBuildStage = STAGE_INITIALIZING;
        this.validateTable = ImmutableLocalConfiguration.super.validateTable();
        validateTableBuildStage = STAGE_INITIALIZED;
      }
      return this.validateTable;
    }

    void withValidateTable(boolean validateTable) {
      this.validateTable = validateTable;
      validateTableBuildStage = STAGE_INITIALIZED;
    }

    private byte createTableIfNotExistingBuildStage = STAGE_UNINITIALIZED;
    private boolean createTableIfNotExisting;

    boolean createTableIfNotExisting() {
      if (createTableIfNotExistingBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (createTableIfNotExistingBuildStage == STAGE_UNINITIALIZED) {
        createTableIfNotExistingBuildStage = STAGE_INITIALIZING;
        this.createTableIfNotExisting = ImmutableLocalConfiguration.super.createTableIfNotExisting();
        createTableIfNotExistingBuildStage = STAGE_INITIALIZED;
      }
      return this.createTableIfNotExisting;
    }

    void withCreateTableIfNotExisting(boolean createTableIfNotExisting) {
      this.createTableIfNotExisting = createTableIfNotExisting;
      createTableIfNotExistingBuildStage = STAGE_INITIALIZED;
    }

    private byte forbiddenOnNonBlockingThreadBuildStage = STAGE_UNINITIALIZED;
    private boolean forbiddenOnNonBlockingThread;

    boolean isForbiddenOnNonBlockingThread() {
      if (forbiddenOnNonBlockingThreadBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (forbiddenOnNonBlockingThreadBuildStage == STAGE_UNINITIALIZED) {
        forbiddenOnNonBlockingThreadBuildStage = STAGE_INITIALIZING;
        this.forbiddenOnNonBlockingThread = ImmutableLocalConfiguration.super.isForbiddenOnNonBlockingThread();
        forbiddenOnNonBlockingThreadBuildStage = STAGE_INITIALIZED;
      }
      return this.forbiddenOnNonBlockingThread;
    }

    void withForbiddenOnNonBlockingThread(boolean forbiddenOnNonBlockingThread) {
      this.forbiddenOnNonBlockingThread = forbiddenOnNonBlockingThread;
      forbiddenOnNonBlockingThreadBuildStage = STAGE_INITIALIZED;
    }

    private String formatInitCycleMessage() {
      List<String> attributes = new ArrayList<>();
      if (validateTableBuildStage == STAGE_INITIALIZING) attributes.add("validateTable");
      if (createTableIfNotExistingBuildStage == STAGE_INITIALIZING) attributes.add("createTableIfNotExisting");
      if (forbiddenOnNonBlockingThreadBuildStage == STAGE_INITIALIZING) attributes.add("forbiddenOnNonBlockingThread");
      return "Cannot build LocalConfiguration, attribute initializers form cycle " + attributes;
    }
  }

  /**
   * @return The value of the {@code awsCredentials} attribute
   */
  @Override
  public Optional<AWSCredentials> getAwsCredentials() {
    return Optional.ofNullable(awsCredentials);
  }

  /**
   * @return The value of the {@code awsSdk2Credentials} attribute
   */
  @Override
  public Optional<AwsCredentials> getAwsSdk2Credentials() {
    return Optional.ofNullable(awsSdk2Credentials);
  }

  /**
   * @return The value of the {@code maxConnections} attribute
   */
  @Override
  public Optional<Integer> getMaxConnections() {
    return Optional.ofNullable(maxConnections);
  }

  /**
   * @return The value of the {@code validateTable} attribute
   */
  @Override
  public boolean validateTable() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.validateTable()
        : this.validateTable;
  }

  /**
   * @return The value of the {@code createTableIfNotExisting} attribute
   */
  @Override
  public boolean createTableIfNotExisting() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.createTableIfNotExisting()
        : this.createTableIfNotExisting;
  }

  /**
   * @return The value of the {@code readItemFilters} attribute
   */
  @Override
  public ImmutableList<ReadItemFilter> getReadItemFilters() {
    return readItemFilters;
  }

  /**
   * @return The value of the {@code writeItemFilters} attribute
   */
  @Override
  public ImmutableList<WriteItemFilter> getWriteItemFilters() {
    return writeItemFilters;
  }

  /**
   * @return The value of the {@code scheduler} attribute
   */
  @Override
  public Optional<Scheduler> getScheduler() {
    return Optional.ofNullable(scheduler);
  }

  /**
   * @return The value of the {@code localAddress} attribute
   */
  @Override
  public URI getLocalAddress() {
    return localAddress;
  }

  /**
   * @return The value of the {@code tracing} attribute
   */
  @Override
  public Option<Tracing> getTracing() {
    return tracing;
  }

  /**
   * @return The value of the {@code resilienceStrategy} attribute
   */
  @Override
  public Option<ResilienceStrategy> getResilienceStrategy() {
    return resilienceStrategy;
  }

  /**
   * @return The value of the {@code forbiddenOnNonBlockingThread} attribute
   */
  @Override
  public boolean isForbiddenOnNonBlockingThread() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.isForbiddenOnNonBlockingThread()
        : this.forbiddenOnNonBlockingThread;
  }

  /**
   * Copy the current immutable object by setting a value for the {@link LocalConfiguration#getAwsCredentials() awsCredentials} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for awsCredentials
   * @return A modified copy or the {@code this} object
   */
  public final ImmutableLocalConfiguration withAwsCredentials(AWSCredentials value) {
    AWSCredentials newValue = Objects.requireNonNull(value, "awsCredentials");
    if (this.awsCredentials == newValue) return this;
    return new ImmutableLocalConfiguration(
        newValue,
        this.awsSdk2Credentials,
        this.maxConnections,
        this.validateTable,
        this.createTableIfNotExisting,
        this.readItemFilters,
        this.writeItemFilters,
        this.scheduler,
        this.localAddress,
        this.tracing,
        this.resilienceStrategy,
        this.forbiddenOnNonBlockingThread);
  }

  /**
   * Copy the current immutable object by setting an optional value for the {@link LocalConfiguration#getAwsCredentials() awsCredentials} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param optional A value for awsCredentials
   * @return A modified copy or the {@code this} object
   */
  public final ImmutableLocalConfiguration withAwsCredentials(Optional<? extends AWSCredentials> optional) {
    AWSCredentials value = optional.orElse(null);
    if (this.awsCredentials == value) return this;
    return new ImmutableLocalConfiguration(
        value,
        this.awsSdk2Credentials,
        this.maxConnections,
        this.validateTable,
        this.createTableIfNotExisting,
        this.readItemFilters,
        this.writeItemFilters,
        this.scheduler,
        this.localAddress,
        this.tracing,
        this.resilienceStrategy,
        this.forbiddenOnNonBlockingThread);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link LocalConfiguration#getAwsSdk2Credentials() awsSdk2Credentials} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for awsSdk2Credentials
   * @return A modified copy or the {@code this} object
   */
  public final ImmutableLocalConfiguration withAwsSdk2Credentials(AwsCredentials value) {
    AwsCredentials newValue = Objects.requireNonNull(value, "awsSdk2Credentials");
    if (this.awsSdk2Credentials == newValue) return this;
    return new ImmutableLocalConfiguration(
        this.awsCredentials,
        newValue,
        this.maxConnections,
        this.validateTable,
        this.createTableIfNotExisting,
        this.readItemFilters,
        this.writeItemFilters,
        this.scheduler,
        this.localAddress,
        this.tracing,
        this.resilienceStrategy,
        this.forbiddenOnNonBlockingThread);
  }

  /**
   * Copy the current immutable object by setting an optional value for the {@link LocalConfiguration#getAwsSdk2Credentials() awsSdk2Credentials} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param optional A value for awsSdk2Credentials
   * @return A modified copy or the {@code this} object
   */
  public final ImmutableLocalConfiguration withAwsSdk2Credentials(Optional<? extends AwsCredentials> optional) {
    AwsCredentials value = optional.orElse(null);
    if (this.awsSdk2Credentials == value) return this;
    return new ImmutableLocalConfiguration(
        this.awsCredentials,
        value,
        this.maxConnections,
        this.validateTable,
        this.createTableIfNotExisting,
        this.readItemFilters,
        this.writeItemFilters,
        this.scheduler,
        this.localAddress,
        this.tracing,
        this.resilienceStrategy,
        this.forbiddenOnNonBlockingThread);
  }

  /**
   * Copy the current immutable object by setting a <em>present</em> value for the optional {@link LocalConfiguration#getMaxConnections() maxConnections} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value The value for maxConnections
   * @return A modified copy or {@code this} object
   */
  public final ImmutableLocalConfiguration withMaxConnections(int value) {
    Integer newValue = value;
    if (Objects.equals(this.maxConnections, newValue)) return this;
    return new ImmutableLocalConfiguration(
        this.awsCredentials,
        this.awsSdk2Credentials,
        newValue,
        this.validateTable,
        this.createTableIfNotExisting,
        this.readItemFilters,
        this.writeItemFilters,
        this.scheduler,
        this.localAddress,
        this.tracing,
        this.resilienceStrategy,
        this.forbiddenOnNonBlockingThread);
  }

  /**
   * Copy the current immutable object by setting an optional value for the {@link LocalConfiguration#getMaxConnections() maxConnections} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param optional A value for maxConnections
   * @return A modified copy or the {@code this} object
   */
  public final ImmutableLocalConfiguration withMaxConnections(Optional<Integer> optional) {
    Integer value = optional.orElse(null);
    if (Objects.equals(this.maxConnections, value)) return this;
    return new ImmutableLocalConfiguration(
        this.awsCredentials,
        this.awsSdk2Credentials,
        value,
        this.validateTable,
        this.createTableIfNotExisting,
        this.readItemFilters,
        this.writeItemFilters,
        this.scheduler,
        this.localAddress,
        this.tracing,
        this.resilienceStrategy,
        this.forbiddenOnNonBlockingThread);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link LocalConfiguration#validateTable() validateTable} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for validateTable
   * @return A modified copy or the {@code this} object
   */
  public final ImmutableLocalConfiguration withValidateTable(boolean value) {
    if (this.validateTable == value) return this;
    return new ImmutableLocalConfiguration(
        this.awsCredentials,
        this.awsSdk2Credentials,
        this.maxConnections,
        value,
        this.createTableIfNotExisting,
        this.readItemFilters,
        this.writeItemFilters,
        this.scheduler,
        this.localAddress,
        this.tracing,
        this.resilienceStrategy,
        this.forbiddenOnNonBlockingThread);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link LocalConfiguration#createTableIfNotExisting() createTableIfNotExisting} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for createTableIfNotExisting
   * @return A modified copy or the {@code this} object
   */
  public final ImmutableLocalConfiguration withCreateTableIfNotExisting(boolean value) {
    if (this.createTableIfNotExisting == value) return this;
    return new ImmutableLocalConfiguration(
        this.awsCredentials,
        this.awsSdk2Credentials,
        this.maxConnections,
        this.validateTable,
        value,
        this.readItemFilters,
        this.writeItemFilters,
        this.scheduler,
        this.localAddress,
        this.tracing,
        this.resilienceStrategy,
        this.forbiddenOnNonBlockingThread);
  }

  /**
   * Copy the current immutable object with elements that replace the content of {@link LocalConfiguration#getReadItemFilters() readItemFilters}.
   * @param elements The elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableLocalConfiguration withReadItemFilters(ReadItemFilter... elements) {
    ImmutableList<ReadItemFilter> newValue = ImmutableList.copyOf(elements);
    return new ImmutableLocalConfiguration(
        this.awsCredentials,
        this.awsSdk2Credentials,
        this.maxConnections,
        this.validateTable,
        this.createTableIfNotExisting,
        newValue,
        this.writeItemFilters,
        this.scheduler,
        this.localAddress,
        this.tracing,
        this.resilienceStrategy,
        this.forbiddenOnNonBlockingThread);
  }

  /**
   * Copy the current immutable object with elements that replace the content of {@link LocalConfiguration#getReadItemFilters() readItemFilters}.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param elements An iterable of readItemFilters elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableLocalConfiguration withReadItemFilters(Iterable<? extends ReadItemFilter> elements) {
    if (this.readItemFilters == elements) return this;
    ImmutableList<ReadItemFilter> newValue = ImmutableList.copyOf(elements);
    return new ImmutableLocalConfiguration(
        this.awsCredentials,
        this.awsSdk2Credentials,
        this.maxConnections,
        this.validateTable,
        this.createTableIfNotExisting,
        newValue,
        this.writeItemFilters,
        this.scheduler,
        this.localAddress,
        this.tracing,
        this.resilienceStrategy,
        this.forbiddenOnNonBlockingThread);
  }

  /**
   * Copy the current immutable object with elements that replace the content of {@link LocalConfiguration#getWriteItemFilters() writeItemFilters}.
   * @param elements The elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableLocalConfiguration withWriteItemFilters(WriteItemFilter... elements) {
    ImmutableList<WriteItemFilter> newValue = ImmutableList.copyOf(elements);
    return new ImmutableLocalConfiguration(
        this.awsCredentials,
        this.awsSdk2Credentials,
        this.maxConnections,
        this.validateTable,
        this.createTableIfNotExisting,
        this.readItemFilters,
        newValue,
        this.scheduler,
        this.localAddress,
        this.tracing,
        this.resilienceStrategy,
        this.forbiddenOnNonBlockingThread);
  }

  /**
   * Copy the current immutable object with elements that replace the content of {@link LocalConfiguration#getWriteItemFilters() writeItemFilters}.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param elements An iterable of writeItemFilters elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableLocalConfiguration withWriteItemFilters(Iterable<? extends WriteItemFilter> elements) {
    if (this.writeItemFilters == elements) return this;
    ImmutableList<WriteItemFilter> newValue = ImmutableList.copyOf(elements);
    return new ImmutableLocalConfiguration(
        this.awsCredentials,
        this.awsSdk2Credentials,
        this.maxConnections,
        this.validateTable,
        this.createTableIfNotExisting,
        this.readItemFilters,
        newValue,
        this.scheduler,
        this.localAddress,
        this.tracing,
        this.resilienceStrategy,
        this.forbiddenOnNonBlockingThread);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link LocalConfiguration#getScheduler() scheduler} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for scheduler
   * @return A modified copy or the {@code this} object
   */
  public final ImmutableLocalConfiguration withScheduler(Scheduler value) {
    Scheduler newValue = Objects.requireNonNull(value, "scheduler");
    if (this.scheduler == newValue) return this;
    return new ImmutableLocalConfiguration(
        this.awsCredentials,
        this.awsSdk2Credentials,
        this.maxConnections,
        this.validateTable,
        this.createTableIfNotExisting,
        this.readItemFilters,
        this.writeItemFilters,
        newValue,
        this.localAddress,
        this.tracing,
        this.resilienceStrategy,
        this.forbiddenOnNonBlockingThread);
  }

  /**
   * Copy the current immutable object by setting an optional value for the {@link LocalConfiguration#getScheduler() scheduler} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param optional A value for scheduler
   * @return A modified copy or the {@code this} object
   */
  public final ImmutableLocalConfiguration withScheduler(Optional<? extends Scheduler> optional) {
    Scheduler value = optional.orElse(null);
    if (this.scheduler == value) return this;
    return new ImmutableLocalConfiguration(
        this.awsCredentials,
        this.awsSdk2Credentials,
        this.maxConnections,
        this.validateTable,
        this.createTableIfNotExisting,
        this.readItemFilters,
        this.writeItemFilters,
        value,
        this.localAddress,
        this.tracing,
        this.resilienceStrategy,
        this.forbiddenOnNonBlockingThread);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link LocalConfiguration#getLocalAddress() localAddress} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for localAddress
   * @return A modified copy or the {@code this} object
   */
  public final ImmutableLocalConfiguration withLocalAddress(URI value) {
    if (this.localAddress == value) return this;
    URI newValue = Objects.requireNonNull(value, "localAddress");
    return new ImmutableLocalConfiguration(
        this.awsCredentials,
        this.awsSdk2Credentials,
        this.maxConnections,
        this.validateTable,
        this.createTableIfNotExisting,
        this.readItemFilters,
        this.writeItemFilters,
        this.scheduler,
        newValue,
        this.tracing,
        this.resilienceStrategy,
        this.forbiddenOnNonBlockingThread);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link LocalConfiguration#getTracing() tracing} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for tracing
   * @return A modified copy or the {@code this} object
   */
  public ImmutableLocalConfiguration withTracing(Option<Tracing> value) {
    Option<Tracing> newValue = Objects.requireNonNull(value);
    if (this.tracing == newValue) return this;
    return new ImmutableLocalConfiguration(
        this.awsCredentials,
        this.awsSdk2Credentials,
        this.maxConnections,
        this.validateTable,
        this.createTableIfNotExisting,
        this.readItemFilters,
        this.writeItemFilters,
        this.scheduler,
        this.localAddress,
        newValue,
        this.resilienceStrategy,
        this.forbiddenOnNonBlockingThread);
  }

  /**
   * Copy the current immutable object by setting a <em>present</em> value for the optional {@link LocalConfiguration#getTracing() tracing} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value The value for tracing
   * @return A modified copy or {@code this} object
   */
  public ImmutableLocalConfiguration withTracing(Tracing value) {
    Option<Tracing> newValue = Option.some(value);
    if (this.tracing == newValue) return this;
    return new ImmutableLocalConfiguration(
        this.awsCredentials,
        this.awsSdk2Credentials,
        this.maxConnections,
        this.validateTable,
        this.createTableIfNotExisting,
        this.readItemFilters,
        this.writeItemFilters,
        this.scheduler,
        this.localAddress,
        newValue,
        this.resilienceStrategy,
        this.forbiddenOnNonBlockingThread);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link LocalConfiguration#getResilienceStrategy() resilienceStrategy} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for resilienceStrategy
   * @return A modified copy or the {@code this} object
   */
  public ImmutableLocalConfiguration withResilienceStrategy(Option<ResilienceStrategy> value) {
    Option<ResilienceStrategy> newValue = Objects.requireNonNull(value);
    if (this.resilienceStrategy == newValue) return this;
    return new ImmutableLocalConfiguration(
        this.awsCredentials,
        this.awsSdk2Credentials,
        this.maxConnections,
        this.validateTable,
        this.createTableIfNotExisting,
        this.readItemFilters,
        this.writeItemFilters,
        this.scheduler,
        this.localAddress,
        this.tracing,
        newValue,
        this.forbiddenOnNonBlockingThread);
  }

  /**
   * Copy the current immutable object by setting a <em>present</em> value for the optional {@link LocalConfiguration#getResilienceStrategy() resilienceStrategy} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value The value for resilienceStrategy
   * @return A modified copy or {@code this} object
   */
  public ImmutableLocalConfiguration withResilienceStrategy(ResilienceStrategy value) {
    Option<ResilienceStrategy> newValue = Option.some(value);
    if (this.resilienceStrategy == newValue) return this;
    return new ImmutableLocalConfiguration(
        this.awsCredentials,
        this.awsSdk2Credentials,
        this.maxConnections,
        this.validateTable,
        this.createTableIfNotExisting,
        this.readItemFilters,
        this.writeItemFilters,
        this.scheduler,
        this.localAddress,
        this.tracing,
        newValue,
        this.forbiddenOnNonBlockingThread);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link LocalConfiguration#isForbiddenOnNonBlockingThread() forbiddenOnNonBlockingThread} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for forbiddenOnNonBlockingThread
   * @return A modified copy or the {@code this} object
   */
  public final ImmutableLocalConfiguration withForbiddenOnNonBlockingThread(boolean value) {
    if (this.forbiddenOnNonBlockingThread == value) return this;
    return new ImmutableLocalConfiguration(
        this.awsCredentials,
        this.awsSdk2Credentials,
        this.maxConnections,
        this.validateTable,
        this.createTableIfNotExisting,
        this.readItemFilters,
        this.writeItemFilters,
        this.scheduler,
        this.localAddress,
        this.tracing,
        this.resilienceStrategy,
        value);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableLocalConfiguration} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableLocalConfiguration
        && equalTo((ImmutableLocalConfiguration) another);
  }

  private boolean equalTo(ImmutableLocalConfiguration another) {
    return Objects.equals(awsCredentials, another.awsCredentials)
        && Objects.equals(awsSdk2Credentials, another.awsSdk2Credentials)
        && Objects.equals(maxConnections, another.maxConnections)
        && validateTable == another.validateTable
        && createTableIfNotExisting == another.createTableIfNotExisting
        && readItemFilters.equals(another.readItemFilters)
        && writeItemFilters.equals(another.writeItemFilters)
        && Objects.equals(scheduler, another.scheduler)
        && localAddress.equals(another.localAddress)
        && getTracing().equals(another.getTracing())
        && getResilienceStrategy().equals(another.getResilienceStrategy())
        && forbiddenOnNonBlockingThread == another.forbiddenOnNonBlockingThread;
  }

  /**
   * Computes a hash code from attributes: {@code awsCredentials}, {@code awsSdk2Credentials}, {@code maxConnections}, {@code validateTable}, {@code createTableIfNotExisting}, {@code readItemFilters}, {@code writeItemFilters}, {@code scheduler}, {@code localAddress}, {@code tracing}, {@code resilienceStrategy}, {@code forbiddenOnNonBlockingThread}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + Objects.hashCode(awsCredentials);
    h += (h << 5) + Objects.hashCode(awsSdk2Credentials);
    h += (h << 5) + Objects.hashCode(maxConnections);
    h += (h << 5) + Booleans.hashCode(validateTable);
    h += (h << 5) + Booleans.hashCode(createTableIfNotExisting);
    h += (h << 5) + readItemFilters.hashCode();
    h += (h << 5) + writeItemFilters.hashCode();
    h += (h << 5) + Objects.hashCode(scheduler);
    h += (h << 5) + localAddress.hashCode();
    h += (h << 5) + getTracing().hashCode();
    h += (h << 5) + getResilienceStrategy().hashCode();
    h += (h << 5) + Booleans.hashCode(forbiddenOnNonBlockingThread);
    return h;
  }

  /**
   * Prints the immutable value {@code LocalConfiguration} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return MoreObjects.toStringHelper("LocalConfiguration")
        .omitNullValues()
        .add("awsCredentials", awsCredentials)
        .add("awsSdk2Credentials", awsSdk2Credentials)
        .add("maxConnections", maxConnections)
        .add("validateTable", validateTable)
        .add("createTableIfNotExisting", createTableIfNotExisting)
        .add("readItemFilters", readItemFilters)
        .add("writeItemFilters", writeItemFilters)
        .add("scheduler", scheduler)
        .add("localAddress", localAddress)
        .add("tracing", getTracing().toString())
        .add("resilienceStrategy", getResilienceStrategy().toString())
        .add("forbiddenOnNonBlockingThread", forbiddenOnNonBlockingThread)
        .toString();
  }

  /**
   * Construct a new immutable {@code LocalConfiguration} instance.
   * @param instance The instance to copy
   * @return A copied immutable {@code LocalConfiguration} instance
   */
  public static LocalConfiguration copyOf(LocalConfiguration instance) {
    if (instance instanceof ImmutableLocalConfiguration) {
      return (ImmutableLocalConfiguration) instance;
    }
    return ImmutableLocalConfiguration.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableLocalConfiguration ImmutableLocalConfiguration}.
   * @return A new ImmutableLocalConfiguration builder
   */
  public static ImmutableLocalConfiguration.Builder builder() {
    return new ImmutableLocalConfiguration.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableLocalConfiguration ImmutableLocalConfiguration}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @Generated(from = "LocalConfiguration", generator = "Immutables")
  public static final class Builder
      extends LocalConfiguration.Builder {
    private static final long INIT_BIT_LOCAL_ADDRESS = 0x1L;
    private static final long OPT_BIT_VALIDATE_TABLE = 0x1L;
    private static final long OPT_BIT_CREATE_TABLE_IF_NOT_EXISTING = 0x2L;
    private static final long OPT_BIT_FORBIDDEN_ON_NON_BLOCKING_THREAD = 0x4L;
    private long initBits = 0x1L;
    private long optBits;
    private Option<Tracing> tracing_optional = Option.none();
    private Option<ResilienceStrategy> resilienceStrategy_optional = Option.none();

    private AWSCredentials awsCredentials;
    private AwsCredentials awsSdk2Credentials;
    private Integer maxConnections;
    private boolean validateTable;
    private boolean createTableIfNotExisting;
    private ImmutableList.Builder<ReadItemFilter> readItemFilters = ImmutableList.builder();
    private ImmutableList.Builder<WriteItemFilter> writeItemFilters = ImmutableList.builder();
    private Scheduler scheduler;
    private URI localAddress;
    private boolean forbiddenOnNonBlockingThread;

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code Configuration} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * Absent optional values will not replace present values.
     * Collection elements and entries will be added, not replaced.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final ImmutableLocalConfiguration.Builder from(Configuration instance) {
      Objects.requireNonNull(instance, "instance");
      from((Object) instance);
      return this;
    }

    /**
     * Fill a builder with attribute values from the provided {@code LocalConfiguration} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * Absent optional values will not replace present values.
     * Collection elements and entries will be added, not replaced.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final ImmutableLocalConfiguration.Builder from(LocalConfiguration instance) {
      Objects.requireNonNull(instance, "instance");
      from((Object) instance);
      return this;
    }

    private void from(Object object) {
      if (object instanceof Configuration) {
        Configuration instance = (Configuration) object;
        Optional<Scheduler> schedulerOptional = instance.getScheduler();
        if (schedulerOptional.isPresent()) {
          withScheduler(schedulerOptional);
        }
        withTracing(instance.getTracing());
        withCreateTableIfNotExisting(instance.createTableIfNotExisting());
        Optional<AwsCredentials> awsSdk2CredentialsOptional = instance.getAwsSdk2Credentials();
        if (awsSdk2CredentialsOptional.isPresent()) {
          withAwsSdk2Credentials(awsSdk2CredentialsOptional);
        }
        addAllReadItemFilters(instance.getReadItemFilters());
        withLocalAddress(instance.getLocalAddress());
        withForbiddenOnNonBlockingThread(instance.isForbiddenOnNonBlockingThread());
        Optional<AWSCredentials> awsCredentialsOptional = instance.getAwsCredentials();
        if (awsCredentialsOptional.isPresent()) {
          withAwsCredentials(awsCredentialsOptional);
        }
        withValidateTable(instance.validateTable());
        addAllWriteItemFilters(instance.getWriteItemFilters());
        withResilienceStrategy(instance.getResilienceStrategy());
        Optional<Integer> maxConnectionsOptional = instance.getMaxConnections();
        if (maxConnectionsOptional.isPresent()) {
          withMaxConnections(maxConnectionsOptional);
        }
      }
    }

    /**
     * Initializes the value for the {@link LocalConfiguration#getAwsCredentials() awsCredentials} attribute.
     * @param awsCredentials The value for awsCredentials 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final ImmutableLocalConfiguration.Builder withAwsCredentials(AWSCredentials awsCredentials) {
      this.awsCredentials = Objects.requireNonNull(awsCredentials, "awsCredentials");
      return this;
    }

    /**
     * Initializes the optional value {@link LocalConfiguration#getAwsCredentials() awsCredentials} to awsCredentials.
     * @param awsCredentials The value for awsCredentials
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final ImmutableLocalConfiguration.Builder withAwsCredentials(Optional<? extends AWSCredentials> awsCredentials) {
      this.awsCredentials = awsCredentials.orElse(null);
      return this;
    }

    /**
     * Initializes the value for the {@link LocalConfiguration#getAwsSdk2Credentials() awsSdk2Credentials} attribute.
     * @param awsSdk2Credentials The value for awsSdk2Credentials 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final ImmutableLocalConfiguration.Builder withAwsSdk2Credentials(AwsCredentials awsSdk2Credentials) {
      this.awsSdk2Credentials = Objects.requireNonNull(awsSdk2Credentials, "awsSdk2Credentials");
      return this;
    }

    /**
     * Initializes the optional value {@link LocalConfiguration#getAwsSdk2Credentials() awsSdk2Credentials} to awsSdk2Credentials.
     * @param awsSdk2Credentials The value for awsSdk2Credentials
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final ImmutableLocalConfiguration.Builder withAwsSdk2Credentials(Optional<? extends AwsCredentials> awsSdk2Credentials) {
      this.awsSdk2Credentials = awsSdk2Credentials.orElse(null);
      return this;
    }

    /**
     * Initializes the optional value {@link LocalConfiguration#getMaxConnections() maxConnections} to maxConnections.
     * @param maxConnections The value for maxConnections
     * @return {@code this} builder for chained invocation
     */
    @Override
    @CanIgnoreReturnValue 
    public final ImmutableLocalConfiguration.Builder withMaxConnections(int maxConnections) {
      this.maxConnections = maxConnections;
      return this;
    }

    /**
     * Initializes the optional value {@link LocalConfiguration#getMaxConnections() maxConnections} to maxConnections.
     * @param maxConnections The value for maxConnections
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final ImmutableLocalConfiguration.Builder withMaxConnections(Optional<Integer> maxConnections) {
      this.maxConnections = maxConnections.orElse(null);
      return this;
    }

    /**
     * Initializes the value for the {@link LocalConfiguration#validateTable() validateTable} attribute.
     * <p><em>If not set, this attribute will have a default value as returned by the initializer of {@link LocalConfiguration#validateTable() validateTable}.</em>
     * @param validateTable The value for validateTable 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final ImmutableLocalConfiguration.Builder withValidateTable(boolean validateTable) {
      this.validateTable = validateTable;
      optBits |= OPT_BIT_VALIDATE_TABLE;
      return this;
    }

    /**
     * Initializes the value for the {@link LocalConfiguration#createTableIfNotExisting() createTableIfNotExisting} attribute.
     * <p><em>If not set, this attribute will have a default value as returned by the initializer of {@link LocalConfiguration#createTableIfNotExisting() createTableIfNotExisting}.</em>
     * @param createTableIfNotExisting The value for createTableIfNotExisting 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final ImmutableLocalConfiguration.Builder withCreateTableIfNotExisting(boolean createTableIfNotExisting) {
      this.createTableIfNotExisting = createTableIfNotExisting;
      optBits |= OPT_BIT_CREATE_TABLE_IF_NOT_EXISTING;
      return this;
    }

    /**
     * Adds one element to {@link LocalConfiguration#getReadItemFilters() readItemFilters} list.
     * @param element A readItemFilters element
     * @return {@code this} builder for use in a chained invocation
     */
    @Override
    @CanIgnoreReturnValue 
    public final ImmutableLocalConfiguration.Builder addReadItemFilter(ReadItemFilter element) {
      this.readItemFilters.add(element);
      return this;
    }

    /**
     * Adds elements to {@link LocalConfiguration#getReadItemFilters() readItemFilters} list.
     * @param elements An array of readItemFilters elements
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final ImmutableLocalConfiguration.Builder addReadItemFilters(ReadItemFilter... elements) {
      this.readItemFilters.add(elements);
      return this;
    }


    /**
     * Sets or replaces all elements for {@link LocalConfiguration#getReadItemFilters() readItemFilters} list.
     * @param elements An iterable of readItemFilters elements
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final ImmutableLocalConfiguration.Builder withReadItemFilters(Iterable<? extends ReadItemFilter> elements) {
      this.readItemFilters = ImmutableList.builder();
      return addAllReadItemFilters(elements);
    }

    /**
     * Adds elements to {@link LocalConfiguration#getReadItemFilters() readItemFilters} list.
     * @param elements An iterable of readItemFilters elements
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final ImmutableLocalConfiguration.Builder addAllReadItemFilters(Iterable<? extends ReadItemFilter> elements) {
      this.readItemFilters.addAll(elements);
      return this;
    }

    /**
     * Adds one element to {@link LocalConfiguration#getWriteItemFilters() writeItemFilters} list.
     * @param element A writeItemFilters element
     * @return {@code this} builder for use in a chained invocation
     */
    @Override
    @CanIgnoreReturnValue 
    public final ImmutableLocalConfiguration.Builder addWriteItemFilter(WriteItemFilter element) {
      this.writeItemFilters.add(element);
      return this;
    }

    /**
     * Adds elements to {@link LocalConfiguration#getWriteItemFilters() writeItemFilters} list.
     * @param elements An array of writeItemFilters elements
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final ImmutableLocalConfiguration.Builder addWriteItemFilters(WriteItemFilter... elements) {
      this.writeItemFilters.add(elements);
      return this;
    }


    /**
     * Sets or replaces all elements for {@link LocalConfiguration#getWriteItemFilters() writeItemFilters} list.
     * @param elements An iterable of writeItemFilters elements
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final ImmutableLocalConfiguration.Builder withWriteItemFilters(Iterable<? extends WriteItemFilter> elements) {
      this.writeItemFilters = ImmutableList.builder();
      return addAllWriteItemFilters(elements);
    }

    /**
     * Adds elements to {@link LocalConfiguration#getWriteItemFilters() writeItemFilters} list.
     * @param elements An iterable of writeItemFilters elements
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final ImmutableLocalConfiguration.Builder addAllWriteItemFilters(Iterable<? extends WriteItemFilter> elements) {
      this.writeItemFilters.addAll(elements);
      return this;
    }

    /**
     * Initializes the value for the {@link LocalConfiguration#getScheduler() scheduler} attribute.
     * @param scheduler The value for scheduler 
     * @return {@code this} builder for use in a chained invocation
     */
    @Override
    @CanIgnoreReturnValue 
    public final ImmutableLocalConfiguration.Builder withScheduler(Scheduler scheduler) {
      this.scheduler = Objects.requireNonNull(scheduler, "scheduler");
      return this;
    }

    /**
     * Initializes the optional value {@link LocalConfiguration#getScheduler() scheduler} to scheduler.
     * @param scheduler The value for scheduler
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final ImmutableLocalConfiguration.Builder withScheduler(Optional<? extends Scheduler> scheduler) {
      this.scheduler = scheduler.orElse(null);
      return this;
    }

    /**
     * Initializes the value for the {@link LocalConfiguration#getLocalAddress() localAddress} attribute.
     * @param localAddress The value for localAddress 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final ImmutableLocalConfiguration.Builder withLocalAddress(URI localAddress) {
      this.localAddress = Objects.requireNonNull(localAddress, "localAddress");
      initBits &= ~INIT_BIT_LOCAL_ADDRESS;
      return this;
    }

    /**
     * Initializes the optional value {@link LocalConfiguration#getTracing() tracing} to tracing.
     * @param tracing The value for tracing
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public ImmutableLocalConfiguration.Builder withTracing(Option<Tracing> tracing) {
      this.tracing_optional = tracing;
      return this;
    }

    /**
     * Initializes the optional value {@link LocalConfiguration#getTracing() tracing} to tracing.
     * @param tracing The value for tracing
     * @return {@code this} builder for use in a chained invocation
     */
    @Override
    @CanIgnoreReturnValue 
    public ImmutableLocalConfiguration.Builder withTracing(Tracing tracing) {
      this.tracing_optional = Option.of(tracing);
      return this;
    }

    /**
     * Clears the value of the {@link LocalConfiguration#getTracing() tracing} optional.
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public ImmutableLocalConfiguration.Builder unsetTracing() {
      this.tracing_optional = Option.none();
      return this;
    }

    /**
     * Initializes the optional value {@link LocalConfiguration#getResilienceStrategy() resilienceStrategy} to resilienceStrategy.
     * @param resilienceStrategy The value for resilienceStrategy
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public ImmutableLocalConfiguration.Builder withResilienceStrategy(Option<ResilienceStrategy> resilienceStrategy) {
      this.resilienceStrategy_optional = resilienceStrategy;
      return this;
    }

    /**
     * Initializes the optional value {@link LocalConfiguration#getResilienceStrategy() resilienceStrategy} to resilienceStrategy.
     * @param resilienceStrategy The value for resilienceStrategy
     * @return {@code this} builder for use in a chained invocation
     */
    @Override
    @CanIgnoreReturnValue 
    public ImmutableLocalConfiguration.Builder withResilienceStrategy(ResilienceStrategy resilienceStrategy) {
      this.resilienceStrategy_optional = Option.of(resilienceStrategy);
      return this;
    }

    /**
     * Clears the value of the {@link LocalConfiguration#getResilienceStrategy() resilienceStrategy} optional.
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public ImmutableLocalConfiguration.Builder unsetResilienceStrategy() {
      this.resilienceStrategy_optional = Option.none();
      return this;
    }

    /**
     * Initializes the value for the {@link LocalConfiguration#isForbiddenOnNonBlockingThread() forbiddenOnNonBlockingThread} attribute.
     * <p><em>If not set, this attribute will have a default value as returned by the initializer of {@link LocalConfiguration#isForbiddenOnNonBlockingThread() forbiddenOnNonBlockingThread}.</em>
     * @param forbiddenOnNonBlockingThread The value for forbiddenOnNonBlockingThread 
     * @return {@code this} builder for use in a chained invocation
     */
    @Override
    @CanIgnoreReturnValue 
    public final ImmutableLocalConfiguration.Builder withForbiddenOnNonBlockingThread(boolean forbiddenOnNonBlockingThread) {
      this.forbiddenOnNonBlockingThread = forbiddenOnNonBlockingThread;
      optBits |= OPT_BIT_FORBIDDEN_ON_NON_BLOCKING_THREAD;
      return this;
    }

    /**
     * Builds a new {@link ImmutableLocalConfiguration ImmutableLocalConfiguration}.
     * @return An immutable instance of LocalConfiguration
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    @Override
    public LocalConfiguration build() {
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableLocalConfiguration(this);
    }

    private boolean validateTableIsSet() {
      return (optBits & OPT_BIT_VALIDATE_TABLE) != 0;
    }

    private boolean createTableIfNotExistingIsSet() {
      return (optBits & OPT_BIT_CREATE_TABLE_IF_NOT_EXISTING) != 0;
    }

    private boolean forbiddenOnNonBlockingThreadIsSet() {
      return (optBits & OPT_BIT_FORBIDDEN_ON_NON_BLOCKING_THREAD) != 0;
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<>();
      if ((initBits & INIT_BIT_LOCAL_ADDRESS) != 0) attributes.add("localAddress");
      return "Cannot build LocalConfiguration, some of required attributes are not set " + attributes;
    }

    private Option<Tracing> tracing_build() {
      return tracing_optional;
    }

    private Option<ResilienceStrategy> resilienceStrategy_build() {
      return resilienceStrategy_optional;
    }
  }
}
