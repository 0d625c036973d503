package com.atlassian.alternator.configuration;

import brave.Tracing;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.regions.Regions;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.immutables.value.Generated;

import software.amazon.awssdk.auth.credentials.AwsCredentials;
import software.amazon.awssdk.regions.Region;

@SuppressWarnings({"all"})
@Generated(from = "RemoteConfiguration", generator = "Immutables")
public final class ImmutableRemoteConfiguration extends RemoteConfiguration {
  private final AWSCredentials awsCredentials;
  private final AwsCredentials awsSdk2Credentials;
  private final Integer maxConnections;
  private final boolean validateTable;
  private final boolean createTableIfNotExisting;
  private final ImmutableList<ReadItemFilter> readItemFilters;
  private final ImmutableList<WriteItemFilter> writeItemFilters;
  private final Scheduler scheduler;
  private final Regions region;
  private final Region regionSdk2;
  private final Option<Tracing> tracing;
  private final Option<ResilienceStrategy> resilienceStrategy;
  private final boolean forbiddenOnNonBlockingThread;
  private static final byte STAGE_INITIALIZING = -1;
  private static final byte STAGE_UNINITIALIZED = 0;
  private static final byte STAGE_INITIALIZED = 1;

  private ImmutableRemoteConfiguration(ImmutableRemoteConfiguration.Builder builder) {
    this.awsCredentials = builder.awsCredentials;
    this.awsSdk2Credentials = builder.awsSdk2Credentials;
    this.maxConnections = builder.maxConnections;
    this.readItemFilters = builder.readItemFilters.build();
    this.writeItemFilters = builder.writeItemFilters.build();
    this.scheduler = builder.scheduler;
    this.region = builder.region;
    this.regionSdk2 = builder.regionSdk2;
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

  private ImmutableRemoteConfiguration(
      AWSCredentials awsCredentials,
      AwsCredentials awsSdk2Credentials,
      Integer maxConnections,
      boolean validateTable,
      boolean createTableIfNotExisting,
      ImmutableList<ReadItemFilter> readItemFilters,
      ImmutableList<WriteItemFilter> writeItemFilters,
      Scheduler scheduler,
      Regions region,
      Region regionSdk2,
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
    this.region = region;
    this.regionSdk2 = regionSdk2;
    this.tracing = tracing;
    this.resilienceStrategy = resilienceStrategy;
    this.forbiddenOnNonBlockingThread = forbiddenOnNonBlockingThread;
    this.initShim = null;
  }

  @Generated(from = "RemoteConfiguration", generator = "Immutables")
  private final class InitShim {
    private byte validateTableBuildStage = STAGE_UNINITIALIZED;
    private boolean validateTable;

    boolean validateTable() {
      if (validateTableBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (validateTableBuildStage == STAGE_UNINITIALIZED) {
        validateTableBuildStage = STAGE_INITIALIZING;
        this.validateTable = ImmutableRemoteConfiguration.super.validateTable();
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
        this.createTableIfNotExisting = ImmutableRemoteConfiguration.super.createTableIfNotExisting();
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
        this.forbiddenOnNonBlockingThread = ImmutableRemoteConfiguration.super.isForbiddenOnNonBlockingThread();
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
      return "Cannot build RemoteConfiguration, attribute initializers form cycle " + attributes;
    }
  }

  private transient volatile InitShim initShim = new InitShim();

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
   * @return The value of the {@code region} attribute
   */
  @Override
  public Regions getRegion() {
    return region;
  }

  /**
   * @return The value of the {@code regionSdk2} attribute
   */
  @Override
  public Region getRegionSdk2() {
    return regionSdk2;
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
   * Copy the current immutable object by setting a value for the {@link RemoteConfiguration#getAwsCredentials() awsCredentials} attribute.
   * A shallow reference equality check is used on attribute value to prevent copying of the same value by returning {@code this}.
   * @param value A new value for awsCredentials
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableRemoteConfiguration withAwsCredentials(AWSCredentials value) {
    AWSCredentials newValue = Objects.requireNonNull(value, "awsCredentials");
    if (this.awsCredentials == newValue) return this;
    return new ImmutableRemoteConfiguration(
        newValue,
        this.awsSdk2Credentials,
        this.maxConnections,
        this.validateTable,
        this.createTableIfNotExisting,
        this.readItemFilters,
        this.writeItemFilters,
        this.scheduler,
        this.region,
        this.regionSdk2,
        this.tracing,
        this.resilienceStrategy,
        this.forbiddenOnNonBlockingThread);
  }

  /**
   * Copy the current immutable object by setting an optional value for the {@link RemoteConfiguration#getAwsCredentials() awsCredentials} attribute.
   * A shallow reference equality check is used on unboxed optional value to prevent copying of the same value by returning {@code this}.
   * @param optional A value for awsCredentials
   * @return A modified copy of {@code this} object
   */
  public final ImmutableRemoteConfiguration withAwsCredentials(Optional<? extends AWSCredentials> optional) {
    AWSCredentials value = optional.orElse(null);
    if (this.awsCredentials == value) return this;
    return new ImmutableRemoteConfiguration(
        value,
        this.awsSdk2Credentials,
        this.maxConnections,
        this.validateTable,
        this.createTableIfNotExisting,
        this.readItemFilters,
        this.writeItemFilters,
        this.scheduler,
        this.region,
        this.regionSdk2,
        this.tracing,
        this.resilienceStrategy,
        this.forbiddenOnNonBlockingThread);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link RemoteConfiguration#getAwsSdk2Credentials() awsSdk2Credentials} attribute.
   * A shallow reference equality check is used on attribute value to prevent copying of the same value by returning {@code this}.
   * @param value A new value for awsSdk2Credentials
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableRemoteConfiguration withAwsSdk2Credentials(AwsCredentials value) {
    AwsCredentials newValue = Objects.requireNonNull(value, "awsSdk2Credentials");
    if (this.awsSdk2Credentials == newValue) return this;
    return new ImmutableRemoteConfiguration(
        this.awsCredentials,
        newValue,
        this.maxConnections,
        this.validateTable,
        this.createTableIfNotExisting,
        this.readItemFilters,
        this.writeItemFilters,
        this.scheduler,
        this.region,
        this.regionSdk2,
        this.tracing,
        this.resilienceStrategy,
        this.forbiddenOnNonBlockingThread);
  }

  /**
   * Copy the current immutable object by setting an optional value for the {@link RemoteConfiguration#getAwsSdk2Credentials() awsSdk2Credentials} attribute.
   * A shallow reference equality check is used on unboxed optional value to prevent copying of the same value by returning {@code this}.
   * @param optional A value for awsSdk2Credentials
   * @return A modified copy of {@code this} object
   */
  public final ImmutableRemoteConfiguration withAwsSdk2Credentials(Optional<? extends AwsCredentials> optional) {
    AwsCredentials value = optional.orElse(null);
    if (this.awsSdk2Credentials == value) return this;
    return new ImmutableRemoteConfiguration(
        this.awsCredentials,
        value,
        this.maxConnections,
        this.validateTable,
        this.createTableIfNotExisting,
        this.readItemFilters,
        this.writeItemFilters,
        this.scheduler,
        this.region,
        this.regionSdk2,
        this.tracing,
        this.resilienceStrategy,
        this.forbiddenOnNonBlockingThread);
  }

  /**
   * Copy the current immutable object by setting a <i>present</i> value for the optional {@link RemoteConfiguration#getMaxConnections() maxConnections} attribute.
   * An equality check is used on inner value to prevent copying of the same value by returning {@code this}.
   * @param value The value for maxConnections
   * @return A modified copy of {@code this} object
   */
  public final ImmutableRemoteConfiguration withMaxConnections(int value) {
    Integer newValue = value;
    if (Objects.equals(this.maxConnections, newValue)) return this;
    return new ImmutableRemoteConfiguration(
        this.awsCredentials,
        this.awsSdk2Credentials,
        newValue,
        this.validateTable,
        this.createTableIfNotExisting,
        this.readItemFilters,
        this.writeItemFilters,
        this.scheduler,
        this.region,
        this.regionSdk2,
        this.tracing,
        this.resilienceStrategy,
        this.forbiddenOnNonBlockingThread);
  }

  /**
   * Copy the current immutable object by setting an optional value for the {@link RemoteConfiguration#getMaxConnections() maxConnections} attribute.
   * An equality check is used on unboxed optional value to prevent copying of the same value by returning {@code this}.
   * @param optional A value for maxConnections
   * @return A modified copy of {@code this} object
   */
  public final ImmutableRemoteConfiguration withMaxConnections(Optional<Integer> optional) {
    Integer value = optional.orElse(null);
    if (Objects.equals(this.maxConnections, value)) return this;
    return new ImmutableRemoteConfiguration(
        this.awsCredentials,
        this.awsSdk2Credentials,
        value,
        this.validateTable,
        this.createTableIfNotExisting,
        this.readItemFilters,
        this.writeItemFilters,
        this.scheduler,
        this.region,
        this.regionSdk2,
        this.tracing,
        this.resilienceStrategy,
        this.forbiddenOnNonBlockingThread);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link RemoteConfiguration#validateTable() validateTable} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for validateTable
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableRemoteConfiguration withValidateTable(boolean value) {
    if (this.validateTable == value) return this;
    return new ImmutableRemoteConfiguration(
        this.awsCredentials,
        this.awsSdk2Credentials,
        this.maxConnections,
        value,
        this.createTableIfNotExisting,
        this.readItemFilters,
        this.writeItemFilters,
        this.scheduler,
        this.region,
        this.regionSdk2,
        this.tracing,
        this.resilienceStrategy,
        this.forbiddenOnNonBlockingThread);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link RemoteConfiguration#createTableIfNotExisting() createTableIfNotExisting} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for createTableIfNotExisting
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableRemoteConfiguration withCreateTableIfNotExisting(boolean value) {
    if (this.createTableIfNotExisting == value) return this;
    return new ImmutableRemoteConfiguration(
        this.awsCredentials,
        this.awsSdk2Credentials,
        this.maxConnections,
        this.validateTable,
        value,
        this.readItemFilters,
        this.writeItemFilters,
        this.scheduler,
        this.region,
        this.regionSdk2,
        this.tracing,
        this.resilienceStrategy,
        this.forbiddenOnNonBlockingThread);
  }

  /**
   * Copy the current immutable object with elements that replace the content of {@link RemoteConfiguration#getReadItemFilters() readItemFilters}.
   * @param elements The elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableRemoteConfiguration withReadItemFilters(ReadItemFilter... elements) {
    ImmutableList<ReadItemFilter> newValue = ImmutableList.copyOf(elements);
    return new ImmutableRemoteConfiguration(
        this.awsCredentials,
        this.awsSdk2Credentials,
        this.maxConnections,
        this.validateTable,
        this.createTableIfNotExisting,
        newValue,
        this.writeItemFilters,
        this.scheduler,
        this.region,
        this.regionSdk2,
        this.tracing,
        this.resilienceStrategy,
        this.forbiddenOnNonBlockingThread);
  }

  /**
   * Copy the current immutable object with elements that replace the content of {@link RemoteConfiguration#getReadItemFilters() readItemFilters}.
   * A shallow reference equality check is used on attribute value to prevent copying of the same value by returning {@code this}.
   * @param elements An iterable of readItemFilters elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableRemoteConfiguration withReadItemFilters(Iterable<? extends ReadItemFilter> elements) {
    if (this.readItemFilters == elements) return this;
    ImmutableList<ReadItemFilter> newValue = ImmutableList.copyOf(elements);
    return new ImmutableRemoteConfiguration(
        this.awsCredentials,
        this.awsSdk2Credentials,
        this.maxConnections,
        this.validateTable,
        this.createTableIfNotExisting,
        newValue,
        this.writeItemFilters,
        this.scheduler,
        this.region,
        this.regionSdk2,
        this.tracing,
        this.resilienceStrategy,
        this.forbiddenOnNonBlockingThread);
  }

  /**
   * Copy the current immutable object with elements that replace the content of {@link RemoteConfiguration#getWriteItemFilters() writeItemFilters}.
   * @param elements The elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableRemoteConfiguration withWriteItemFilters(WriteItemFilter... elements) {
    ImmutableList<WriteItemFilter> newValue = ImmutableList.copyOf(elements);
    return new ImmutableRemoteConfiguration(
        this.awsCredentials,
        this.awsSdk2Credentials,
        this.maxConnections,
        this.validateTable,
        this.createTableIfNotExisting,
        this.readItemFilters,
        newValue,
        this.scheduler,
        this.region,
        this.regionSdk2,
        this.tracing,
        this.resilienceStrategy,
        this.forbiddenOnNonBlockingThread);
  }

  /**
   * Copy the current immutable object with elements that replace the content of {@link RemoteConfiguration#getWriteItemFilters() writeItemFilters}.
   * A shallow reference equality check is used on attribute value to prevent copying of the same value by returning {@code this}.
   * @param elements An iterable of writeItemFilters elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableRemoteConfiguration withWriteItemFilters(Iterable<? extends WriteItemFilter> elements) {
    if (this.writeItemFilters == elements) return this;
    ImmutableList<WriteItemFilter> newValue = ImmutableList.copyOf(elements);
    return new ImmutableRemoteConfiguration(
        this.awsCredentials,
        this.awsSdk2Credentials,
        this.maxConnections,
        this.validateTable,
        this.createTableIfNotExisting,
        this.readItemFilters,
        newValue,
        this.scheduler,
        this.region,
        this.regionSdk2,
        this.tracing,
        this.resilienceStrategy,
        this.forbiddenOnNonBlockingThread);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link RemoteConfiguration#getScheduler() scheduler} attribute.
   * A shallow reference equality check is used on attribute value to prevent copying of the same value by returning {@code this}.
   * @param value A new value for scheduler
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableRemoteConfiguration withScheduler(Scheduler value) {
    Scheduler newValue = Objects.requireNonNull(value, "scheduler");
    if (this.scheduler == newValue) return this;
    return new ImmutableRemoteConfiguration(
        this.awsCredentials,
        this.awsSdk2Credentials,
        this.maxConnections,
        this.validateTable,
        this.createTableIfNotExisting,
        this.readItemFilters,
        this.writeItemFilters,
        newValue,
        this.region,
        this.regionSdk2,
        this.tracing,
        this.resilienceStrategy,
        this.forbiddenOnNonBlockingThread);
  }

  /**
   * Copy the current immutable object by setting an optional value for the {@link RemoteConfiguration#getScheduler() scheduler} attribute.
   * A shallow reference equality check is used on unboxed optional value to prevent copying of the same value by returning {@code this}.
   * @param optional A value for scheduler
   * @return A modified copy of {@code this} object
   */
  public final ImmutableRemoteConfiguration withScheduler(Optional<? extends Scheduler> optional) {
    Scheduler value = optional.orElse(null);
    if (this.scheduler == value) return this;
    return new ImmutableRemoteConfiguration(
        this.awsCredentials,
        this.awsSdk2Credentials,
        this.maxConnections,
        this.validateTable,
        this.createTableIfNotExisting,
        this.readItemFilters,
        this.writeItemFilters,
        value,
        this.region,
        this.regionSdk2,
        this.tracing,
        this.resilienceStrategy,
        this.forbiddenOnNonBlockingThread);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link RemoteConfiguration#getRegion() region} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for region
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableRemoteConfiguration withRegion(Regions value) {
    if (this.region == value) return this;
    Regions newValue = Objects.requireNonNull(value, "region");
    if (this.region.equals(newValue)) return this;
    return new ImmutableRemoteConfiguration(
        this.awsCredentials,
        this.awsSdk2Credentials,
        this.maxConnections,
        this.validateTable,
        this.createTableIfNotExisting,
        this.readItemFilters,
        this.writeItemFilters,
        this.scheduler,
        newValue,
        this.regionSdk2,
        this.tracing,
        this.resilienceStrategy,
        this.forbiddenOnNonBlockingThread);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link RemoteConfiguration#getRegionSdk2() regionSdk2} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for regionSdk2
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableRemoteConfiguration withRegionSdk2(Region value) {
    if (this.regionSdk2 == value) return this;
    Region newValue = Objects.requireNonNull(value, "regionSdk2");
    return new ImmutableRemoteConfiguration(
        this.awsCredentials,
        this.awsSdk2Credentials,
        this.maxConnections,
        this.validateTable,
        this.createTableIfNotExisting,
        this.readItemFilters,
        this.writeItemFilters,
        this.scheduler,
        this.region,
        newValue,
        this.tracing,
        this.resilienceStrategy,
        this.forbiddenOnNonBlockingThread);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link RemoteConfiguration#getTracing() tracing} attribute.
   * A shallow reference equality check is used on attribute value to prevent copying of the same value by returning {@code this}.
   * @param value A new value for tracing
   * @return A modified copy of the {@code this} object
   */
  public ImmutableRemoteConfiguration withTracing(Option<Tracing> value) {
    Option<Tracing> newValue = Objects.requireNonNull(value);
    if (this.tracing == newValue) return this;
    return new ImmutableRemoteConfiguration(
        this.awsCredentials,
        this.awsSdk2Credentials,
        this.maxConnections,
        this.validateTable,
        this.createTableIfNotExisting,
        this.readItemFilters,
        this.writeItemFilters,
        this.scheduler,
        this.region,
        this.regionSdk2,
        newValue,
        this.resilienceStrategy,
        this.forbiddenOnNonBlockingThread);
  }

  /**
   * Copy the current immutable object with {@link RemoteConfiguration#getTracing() tracing} set to a value.
   * @param value The value to set
   * @return A modified copy of {@code this} object
   */
  public ImmutableRemoteConfiguration withTracing(Tracing value) {
    Option<Tracing> newValue = Option.some(value);
    if (this.tracing == newValue) return this;
    return new ImmutableRemoteConfiguration(
        this.awsCredentials,
        this.awsSdk2Credentials,
        this.maxConnections,
        this.validateTable,
        this.createTableIfNotExisting,
        this.readItemFilters,
        this.writeItemFilters,
        this.scheduler,
        this.region,
        this.regionSdk2,
        newValue,
        this.resilienceStrategy,
        this.forbiddenOnNonBlockingThread);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link RemoteConfiguration#getResilienceStrategy() resilienceStrategy} attribute.
   * A shallow reference equality check is used on attribute value to prevent copying of the same value by returning {@code this}.
   * @param value A new value for resilienceStrategy
   * @return A modified copy of the {@code this} object
   */
  public ImmutableRemoteConfiguration withResilienceStrategy(Option<ResilienceStrategy> value) {
    Option<ResilienceStrategy> newValue = Objects.requireNonNull(value);
    if (this.resilienceStrategy == newValue) return this;
    return new ImmutableRemoteConfiguration(
        this.awsCredentials,
        this.awsSdk2Credentials,
        this.maxConnections,
        this.validateTable,
        this.createTableIfNotExisting,
        this.readItemFilters,
        this.writeItemFilters,
        this.scheduler,
        this.region,
        this.regionSdk2,
        this.tracing,
        newValue,
        this.forbiddenOnNonBlockingThread);
  }

  /**
   * Copy the current immutable object with {@link RemoteConfiguration#getResilienceStrategy() resilienceStrategy} set to a value.
   * @param value The value to set
   * @return A modified copy of {@code this} object
   */
  public ImmutableRemoteConfiguration withResilienceStrategy(ResilienceStrategy value) {
    Option<ResilienceStrategy> newValue = Option.some(value);
    if (this.resilienceStrategy == newValue) return this;
    return new ImmutableRemoteConfiguration(
        this.awsCredentials,
        this.awsSdk2Credentials,
        this.maxConnections,
        this.validateTable,
        this.createTableIfNotExisting,
        this.readItemFilters,
        this.writeItemFilters,
        this.scheduler,
        this.region,
        this.regionSdk2,
        this.tracing,
        newValue,
        this.forbiddenOnNonBlockingThread);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link RemoteConfiguration#isForbiddenOnNonBlockingThread() forbiddenOnNonBlockingThread} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for forbiddenOnNonBlockingThread
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableRemoteConfiguration withForbiddenOnNonBlockingThread(boolean value) {
    if (this.forbiddenOnNonBlockingThread == value) return this;
    return new ImmutableRemoteConfiguration(
        this.awsCredentials,
        this.awsSdk2Credentials,
        this.maxConnections,
        this.validateTable,
        this.createTableIfNotExisting,
        this.readItemFilters,
        this.writeItemFilters,
        this.scheduler,
        this.region,
        this.regionSdk2,
        this.tracing,
        this.resilienceStrategy,
        value);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableRemoteConfiguration} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableRemoteConfiguration
        && equalTo((ImmutableRemoteConfiguration) another);
  }

  private boolean equalTo(ImmutableRemoteConfiguration another) {
    return Objects.equals(awsCredentials, another.awsCredentials)
        && Objects.equals(awsSdk2Credentials, another.awsSdk2Credentials)
        && Objects.equals(maxConnections, another.maxConnections)
        && validateTable == another.validateTable
        && createTableIfNotExisting == another.createTableIfNotExisting
        && readItemFilters.equals(another.readItemFilters)
        && writeItemFilters.equals(another.writeItemFilters)
        && Objects.equals(scheduler, another.scheduler)
        && region.equals(another.region)
        && regionSdk2.equals(another.regionSdk2)
        && getTracing().equals(another.getTracing())
        && getResilienceStrategy().equals(another.getResilienceStrategy())
        && forbiddenOnNonBlockingThread == another.forbiddenOnNonBlockingThread;
  }

  /**
   * Computes a hash code from attributes: {@code awsCredentials}, {@code awsSdk2Credentials}, {@code maxConnections}, {@code validateTable}, {@code createTableIfNotExisting}, {@code readItemFilters}, {@code writeItemFilters}, {@code scheduler}, {@code region}, {@code regionSdk2}, {@code tracing}, {@code resilienceStrategy}, {@code forbiddenOnNonBlockingThread}.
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
    h += (h << 5) + region.hashCode();
    h += (h << 5) + regionSdk2.hashCode();
    h += (h << 5) + getTracing().hashCode();
    h += (h << 5) + getResilienceStrategy().hashCode();
    h += (h << 5) + Booleans.hashCode(forbiddenOnNonBlockingThread);
    return h;
  }

  /**
   * Prints the immutable value {@code RemoteConfiguration} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return MoreObjects.toStringHelper("RemoteConfiguration")
        .omitNullValues()
        .add("awsCredentials", awsCredentials)
        .add("awsSdk2Credentials", awsSdk2Credentials)
        .add("maxConnections", maxConnections)
        .add("validateTable", validateTable)
        .add("createTableIfNotExisting", createTableIfNotExisting)
        .add("readItemFilters", readItemFilters)
        .add("writeItemFilters", writeItemFilters)
        .add("scheduler", scheduler)
        .add("region", region)
        .add("regionSdk2", regionSdk2)
        .add("tracing", getTracing().toString())
        .add("resilienceStrategy", getResilienceStrategy().toString())
        .add("forbiddenOnNonBlockingThread", forbiddenOnNonBlockingThread)
        .toString();
  }

  /**
   * Construct a new immutable {@code RemoteConfiguration} instance.
   * @param instance The instance to copy
   * @return A copied immutable RemoteConfiguration instance
   */
  public static RemoteConfiguration copyOf(RemoteConfiguration instance) {
    if (instance instanceof ImmutableRemoteConfiguration) {
      return (ImmutableRemoteConfiguration) instance;
    }
    return ImmutableRemoteConfiguration.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableRemoteConfiguration ImmutableRemoteConfiguration}.
   * <pre>
   * ImmutableRemoteConfiguration.builder()
   *    .withAwsCredentials(com.amazonaws.auth.AWSCredentials) // optional {@link RemoteConfiguration#getAwsCredentials() awsCredentials}
   *    .withAwsSdk2Credentials(software.amazon.awssdk.auth.credentials.AwsCredentials) // optional {@link RemoteConfiguration#getAwsSdk2Credentials() awsSdk2Credentials}
   *    .withMaxConnections(int) // optional {@link RemoteConfiguration#getMaxConnections() maxConnections}
   *    .add|addAllReadItemFilters|withReadItemFilters(com.atlassian.alternator.api.ReadItemFilter) // {@link RemoteConfiguration#getReadItemFilters() readItemFilters} elements
   *    .add|addAllWriteItemFilters|withWriteItemFilters(com.atlassian.alternator.api.WriteItemFilter) // {@link RemoteConfiguration#getWriteItemFilters() writeItemFilters} elements
   *    .withScheduler(io.reactivex.Scheduler) // optional {@link RemoteConfiguration#getScheduler() scheduler}
   *    .withRegion(com.amazonaws.regions.Regions) // required {@link RemoteConfiguration#getRegion() region}
   *    .withRegionSdk2(software.amazon.awssdk.regions.Region) // required {@link RemoteConfiguration#getRegionSdk2() regionSdk2}
   *    .withTracing(io.vavr.control.Option&lt;brave.Tracing&gt;) // {@link RemoteConfiguration#getTracing() tracing} option
   *    .withTracing(brave.Tracing) // {@link RemoteConfiguration#getTracing() tracing} option
   *    .withResilienceStrategy(io.vavr.control.Option&lt;com.atlassian.alternator.resilience.ResilienceStrategy&gt;) // {@link RemoteConfiguration#getResilienceStrategy() resilienceStrategy} option
   *    .withResilienceStrategy(com.atlassian.alternator.resilience.ResilienceStrategy) // {@link RemoteConfiguration#getResilienceStrategy() resilienceStrategy} option
   *    .withForbiddenOnNonBlockingThread(boolean) // optional {@link RemoteConfiguration#isForbiddenOnNonBlockingThread() forbiddenOnNonBlockingThread}
   *    .build();
   * </pre>
   * @return A new ImmutableRemoteConfiguration builder
   */
  public static ImmutableRemoteConfiguration.Builder builder() {
    return new ImmutableRemoteConfiguration.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableRemoteConfiguration ImmutableRemoteConfiguration}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @Generated(from = "RemoteConfiguration", generator = "Immutables")
  public static final class Builder extends RemoteConfiguration.Builder {
    private static final long INIT_BIT_REGION = 0x1L;
    private static final long INIT_BIT_REGION_SDK2 = 0x2L;
    private static final long OPT_BIT_VALIDATE_TABLE = 0x1L;
    private static final long OPT_BIT_CREATE_TABLE_IF_NOT_EXISTING = 0x2L;
    private static final long OPT_BIT_FORBIDDEN_ON_NON_BLOCKING_THREAD = 0x4L;
    private long initBits = 0x3L;
    private long optBits;

    private Option<Tracing> tracing_option = Option.none();
    private Option<ResilienceStrategy> resilienceStrategy_option = Option.none();
    private AWSCredentials awsCredentials;
    private AwsCredentials awsSdk2Credentials;
    private Integer maxConnections;
    private boolean validateTable;
    private boolean createTableIfNotExisting;
    private ImmutableList.Builder<ReadItemFilter> readItemFilters = ImmutableList.builder();
    private ImmutableList.Builder<WriteItemFilter> writeItemFilters = ImmutableList.builder();
    private Scheduler scheduler;
    private Regions region;
    private Region regionSdk2;
    private boolean forbiddenOnNonBlockingThread;

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code com.atlassian.alternator.api.Configuration} instance.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final ImmutableRemoteConfiguration.Builder from(Configuration instance) {
      Objects.requireNonNull(instance, "instance");
      from((Object) instance);
      return this;
    }

    /**
     * Fill a builder with attribute values from the provided {@code com.atlassian.alternator.configuration.RemoteConfiguration} instance.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final ImmutableRemoteConfiguration.Builder from(RemoteConfiguration instance) {
      Objects.requireNonNull(instance, "instance");
      from((Object) instance);
      return this;
    }

    private void from(Object object) {
      if (object instanceof Configuration) {
        Configuration instance = (Configuration) object;
        withTracing(instance.getTracing());
        Optional<AwsCredentials> awsSdk2CredentialsOptional = instance.getAwsSdk2Credentials();
        if (awsSdk2CredentialsOptional.isPresent()) {
          withAwsSdk2Credentials(awsSdk2CredentialsOptional);
        }
        withForbiddenOnNonBlockingThread(instance.isForbiddenOnNonBlockingThread());
        withValidateTable(instance.validateTable());
        Optional<Scheduler> schedulerOptional = instance.getScheduler();
        if (schedulerOptional.isPresent()) {
          withScheduler(schedulerOptional);
        }
        withCreateTableIfNotExisting(instance.createTableIfNotExisting());
        addAllReadItemFilters(instance.getReadItemFilters());
        withRegionSdk2(instance.getRegionSdk2());
        withRegion(instance.getRegion());
        Optional<AWSCredentials> awsCredentialsOptional = instance.getAwsCredentials();
        if (awsCredentialsOptional.isPresent()) {
          withAwsCredentials(awsCredentialsOptional);
        }
        addAllWriteItemFilters(instance.getWriteItemFilters());
        withResilienceStrategy(instance.getResilienceStrategy());
        Optional<Integer> maxConnectionsOptional = instance.getMaxConnections();
        if (maxConnectionsOptional.isPresent()) {
          withMaxConnections(maxConnectionsOptional);
        }
      }
    }

    /**
     * Initializes the value for the {@link RemoteConfiguration#getAwsCredentials() awsCredentials} attribute.
     * @param awsCredentials The value for awsCredentials 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final ImmutableRemoteConfiguration.Builder withAwsCredentials(AWSCredentials awsCredentials) {
      this.awsCredentials = Objects.requireNonNull(awsCredentials, "awsCredentials");
      return this;
    }

    /**
     * Initializes the optional value {@link RemoteConfiguration#getAwsCredentials() awsCredentials} to awsCredentials.
     * @param awsCredentials The value for awsCredentials
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final ImmutableRemoteConfiguration.Builder withAwsCredentials(Optional<? extends AWSCredentials> awsCredentials) {
      this.awsCredentials = awsCredentials.orElse(null);
      return this;
    }

    /**
     * Initializes the value for the {@link RemoteConfiguration#getAwsSdk2Credentials() awsSdk2Credentials} attribute.
     * @param awsSdk2Credentials The value for awsSdk2Credentials 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final ImmutableRemoteConfiguration.Builder withAwsSdk2Credentials(AwsCredentials awsSdk2Credentials) {
      this.awsSdk2Credentials = Objects.requireNonNull(awsSdk2Credentials, "awsSdk2Credentials");
      return this;
    }

    /**
     * Initializes the optional value {@link RemoteConfiguration#getAwsSdk2Credentials() awsSdk2Credentials} to awsSdk2Credentials.
     * @param awsSdk2Credentials The value for awsSdk2Credentials
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final ImmutableRemoteConfiguration.Builder withAwsSdk2Credentials(Optional<? extends AwsCredentials> awsSdk2Credentials) {
      this.awsSdk2Credentials = awsSdk2Credentials.orElse(null);
      return this;
    }

    /**
     * Initializes the optional value {@link RemoteConfiguration#getMaxConnections() maxConnections} to maxConnections.
     * @param maxConnections The value for maxConnections
     * @return {@code this} builder for use in a chained invocation
     */
    @Override
    @CanIgnoreReturnValue 
    public final ImmutableRemoteConfiguration.Builder withMaxConnections(int maxConnections) {
      this.maxConnections = maxConnections;
      return this;
    }

    /**
     * Initializes the optional value {@link RemoteConfiguration#getMaxConnections() maxConnections} to maxConnections.
     * @param maxConnections The value for maxConnections
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final ImmutableRemoteConfiguration.Builder withMaxConnections(Optional<Integer> maxConnections) {
      this.maxConnections = maxConnections.orElse(null);
      return this;
    }

    /**
     * Initializes the value for the {@link RemoteConfiguration#validateTable() validateTable} attribute.
     * <p><em>If not set, this attribute will have a default value as returned by the initializer of {@link RemoteConfiguration#validateTable() validateTable}.</em>
     * @param validateTable The value for validateTable 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final ImmutableRemoteConfiguration.Builder withValidateTable(boolean validateTable) {
      this.validateTable = validateTable;
      optBits |= OPT_BIT_VALIDATE_TABLE;
      return this;
    }

    /**
     * Initializes the value for the {@link RemoteConfiguration#createTableIfNotExisting() createTableIfNotExisting} attribute.
     * <p><em>If not set, this attribute will have a default value as returned by the initializer of {@link RemoteConfiguration#createTableIfNotExisting() createTableIfNotExisting}.</em>
     * @param createTableIfNotExisting The value for createTableIfNotExisting 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final ImmutableRemoteConfiguration.Builder withCreateTableIfNotExisting(boolean createTableIfNotExisting) {
      this.createTableIfNotExisting = createTableIfNotExisting;
      optBits |= OPT_BIT_CREATE_TABLE_IF_NOT_EXISTING;
      return this;
    }

    /**
     * Adds one element to {@link RemoteConfiguration#getReadItemFilters() readItemFilters} list.
     * @param element A readItemFilters element
     * @return {@code this} builder for use in a chained invocation
     */
    @Override
    @CanIgnoreReturnValue 
    public final ImmutableRemoteConfiguration.Builder addReadItemFilter(ReadItemFilter element) {
      this.readItemFilters.add(element);
      return this;
    }

    /**
     * Adds elements to {@link RemoteConfiguration#getReadItemFilters() readItemFilters} list.
     * @param elements A readItemFilters elements
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final ImmutableRemoteConfiguration.Builder addReadItemFilters(ReadItemFilter... elements) {
      this.readItemFilters.add(elements);
      return this;
    }


    /**
     * Sets or replaces all elements for {@link RemoteConfiguration#getReadItemFilters() readItemFilters} list.
     * @param elements An iterable of readItemFilters elements
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final ImmutableRemoteConfiguration.Builder withReadItemFilters(Iterable<? extends ReadItemFilter> elements) {
      this.readItemFilters = ImmutableList.builder();
      return addAllReadItemFilters(elements);
    }

    /**
     * Adds elements to {@link RemoteConfiguration#getReadItemFilters() readItemFilters} list.
     * @param elements An iterable of readItemFilters elements
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final ImmutableRemoteConfiguration.Builder addAllReadItemFilters(Iterable<? extends ReadItemFilter> elements) {
      this.readItemFilters.addAll(elements);
      return this;
    }

    /**
     * Adds one element to {@link RemoteConfiguration#getWriteItemFilters() writeItemFilters} list.
     * @param element A writeItemFilters element
     * @return {@code this} builder for use in a chained invocation
     */
    @Override
    @CanIgnoreReturnValue 
    public final ImmutableRemoteConfiguration.Builder addWriteItemFilter(WriteItemFilter element) {
      this.writeItemFilters.add(element);
      return this;
    }

    /**
     * Adds elements to {@link RemoteConfiguration#getWriteItemFilters() writeItemFilters} list.
     * @param elements A writeItemFilters elements
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final ImmutableRemoteConfiguration.Builder addWriteItemFilters(WriteItemFilter... elements) {
      this.writeItemFilters.add(elements);
      return this;
    }


    /**
     * Sets or replaces all elements for {@link RemoteConfiguration#getWriteItemFilters() writeItemFilters} list.
     * @param elements An iterable of writeItemFilters elements
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final ImmutableRemoteConfiguration.Builder withWriteItemFilters(Iterable<? extends WriteItemFilter> elements) {
      this.writeItemFilters = ImmutableList.builder();
      return addAllWriteItemFilters(elements);
    }

    /**
     * Adds elements to {@link RemoteConfiguration#getWriteItemFilters() writeItemFilters} list.
     * @param elements An iterable of writeItemFilters elements
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final ImmutableRemoteConfiguration.Builder addAllWriteItemFilters(Iterable<? extends WriteItemFilter> elements) {
      this.writeItemFilters.addAll(elements);
      return this;
    }

    /**
     * Initializes the value for the {@link RemoteConfiguration#getScheduler() scheduler} attribute.
     * @param scheduler The value for scheduler 
     * @return {@code this} builder for use in a chained invocation
     */
    @Override
    @CanIgnoreReturnValue 
    public final ImmutableRemoteConfiguration.Builder withScheduler(Scheduler scheduler) {
      this.scheduler = Objects.requireNonNull(scheduler, "scheduler");
      return this;
    }

    /**
     * Initializes the optional value {@link RemoteConfiguration#getScheduler() scheduler} to scheduler.
     * @param scheduler The value for scheduler
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final ImmutableRemoteConfiguration.Builder withScheduler(Optional<? extends Scheduler> scheduler) {
      this.scheduler = scheduler.orElse(null);
      return this;
    }

    /**
     * Initializes the value for the {@link RemoteConfiguration#getRegion() region} attribute.
     * @param region The value for region 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final ImmutableRemoteConfiguration.Builder withRegion(Regions region) {
      this.region = Objects.requireNonNull(region, "region");
      initBits &= ~INIT_BIT_REGION;
      return this;
    }

    /**
     * Initializes the value for the {@link RemoteConfiguration#getRegionSdk2() regionSdk2} attribute.
     * @param regionSdk2 The value for regionSdk2 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final ImmutableRemoteConfiguration.Builder withRegionSdk2(Region regionSdk2) {
      this.regionSdk2 = Objects.requireNonNull(regionSdk2, "regionSdk2");
      initBits &= ~INIT_BIT_REGION_SDK2;
      return this;
    }

    /**
     * Initializes the {@link RemoteConfiguration#getTracing() tracing} to tracing.
     * @param tracing The value for tracing
     * @return {@code this} builder for chained invocation
     */
    @CanIgnoreReturnValue  
    public ImmutableRemoteConfiguration.Builder withTracing(Option<Tracing> tracing) {
      this.tracing_option = tracing;
      return this;
    }

    /**
     * Initializes the {@link RemoteConfiguration#getTracing() tracing} to tracing.
     * @param tracing The value for tracing
     * @return {@code this} builder for use in a chained invocation
     */
    @Override
    @CanIgnoreReturnValue 
    public ImmutableRemoteConfiguration.Builder withTracing(Tracing tracing) {
      this.tracing_option = Option.of(tracing);
      return this;
    }

    /**
     * Clears the value of {@link RemoteConfiguration#getTracing() tracing} to none/empty.
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue  
    public ImmutableRemoteConfiguration.Builder unsetTracing() {
      this.tracing_option = Option.none();
      return this;
    }

    /**
     * Initializes the {@link RemoteConfiguration#getResilienceStrategy() resilienceStrategy} to resilienceStrategy.
     * @param resilienceStrategy The value for resilienceStrategy
     * @return {@code this} builder for chained invocation
     */
    @CanIgnoreReturnValue  
    public ImmutableRemoteConfiguration.Builder withResilienceStrategy(Option<ResilienceStrategy> resilienceStrategy) {
      this.resilienceStrategy_option = resilienceStrategy;
      return this;
    }

    /**
     * Initializes the {@link RemoteConfiguration#getResilienceStrategy() resilienceStrategy} to resilienceStrategy.
     * @param resilienceStrategy The value for resilienceStrategy
     * @return {@code this} builder for use in a chained invocation
     */
    @Override
    @CanIgnoreReturnValue 
    public ImmutableRemoteConfiguration.Builder withResilienceStrategy(ResilienceStrategy resilienceStrategy) {
      this.resilienceStrategy_option = Option.of(resilienceStrategy);
      return this;
    }

    /**
     * Clears the value of {@link RemoteConfiguration#getResilienceStrategy() resilienceStrategy} to none/empty.
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue  
    public ImmutableRemoteConfiguration.Builder unsetResilienceStrategy() {
      this.resilienceStrategy_option = Option.none();
      return this;
    }

    /**
     * Initializes the value for the {@link RemoteConfiguration#isForbiddenOnNonBlockingThread() forbiddenOnNonBlockingThread} attribute.
     * <p><em>If not set, this attribute will have a default value as returned by the initializer of {@link RemoteConfiguration#isForbiddenOnNonBlockingThread() forbiddenOnNonBlockingThread}.</em>
     * @param forbiddenOnNonBlockingThread The value for forbiddenOnNonBlockingThread 
     * @return {@code this} builder for use in a chained invocation
     */
    @Override
    @CanIgnoreReturnValue 
    public final ImmutableRemoteConfiguration.Builder withForbiddenOnNonBlockingThread(boolean forbiddenOnNonBlockingThread) {
      this.forbiddenOnNonBlockingThread = forbiddenOnNonBlockingThread;
      optBits |= OPT_BIT_FORBIDDEN_ON_NON_BLOCKING_THREAD;
      return this;
    }

    /**
     * Builds a new {@link ImmutableRemoteConfiguration ImmutableRemoteConfiguration}.
     * @return An immutable instance of RemoteConfiguration
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    @Override
    public RemoteConfiguration build() {
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableRemoteConfiguration(this);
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
      if ((initBits & INIT_BIT_REGION) != 0) attributes.add("region");
      if ((initBits & INIT_BIT_REGION_SDK2) != 0) attributes.add("regionSdk2");
      return "Cannot build RemoteConfiguration, some of required attributes are not set " + attributes;
    }

    private Option<Tracing> tracing_build() {
      return this.tracing_option;
    }

    private Option<ResilienceStrategy> resilienceStrategy_build() {
      return this.resilienceStrategy_option;
    }
  }
}
