package com.atlassian.alternator.annotation;

import com.amazonaws.services.dynamodbv2.model.StreamViewType;
import com.atlassian.alternator.api.CapacityMode;
import com.atlassian.alternator.model.DynamoDbStreamViewType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.function.Supplier;

/**
 * Used to specify the name, primary key spec, indices and provisioned throughput for a particular table. This information
 * can then be used to create or migrate database table schema changes. The implementation may optionally search
 * for tables conforming to the schema of the values here. The name of the table may come directly from this annotation,
 * or it may be another user-defined annotation by specifying it with {@link #nameSupplier()}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    /**
     * Defines the name for the table represented by the interface.
     *
     * @return the name that the table will have i.e. without prefix or hashing
     */
    String name() default "";

    /**
     * Defines the name supplier for the table represented by the interface.
     *
     * @return the name that the table will have i.e. without prefix or hashing
     */
    Class<? extends Supplier> nameSupplier() default Supplier.class;

    /**
     * Defines the top-level and range primary key elements that represents this table's primary key.
     *
     * @return the primary key elements, containing the top-level key mandatorily, and a range key optionally.
     */
    PrimaryKey primaryKey();

    /**
     * The local secondary indexes that are to be queried by implementing operations. The maximum number of
     * secondary index sets in this implementation is limited to five. If more are to be specified, they will be ignored,
     * and any queries using them will result in exceptions.
     *
     * @return the set of local secondary range indexes for this table.
     */
    LocalSecondaryIndex[] localSecondaryIndices() default {};

    /**
     * The global secondary indexes that are to be queried by implementing operations. The maximum number of
     * global secondary index sets in this implementation is limited to five. If more are to be specified, they will be ignored,
     * and any queries using them will result in exceptions.
     *
     * @return the set of global secondary indexes for this table.
     */
    GlobalSecondaryIndex[] globalSecondaryIndices() default {};

    /**
     * Used to specify the capacity mode for this table, one of [PROVISIONED, ON_DEMAND]. On-demand will mean the table will be created using
     * AWS' On-Demand capacity mode.
     * <p>
     * Default is PROVISIONED
     *
     * @return the capacity mode of the table in question.
     */
    CapacityMode capacityMode() default CapacityMode.PROVISIONED;

    /**
     * Used to specify requested provisioned throughput capacity for a specified table. The required information is
     * specified using the {@link ProvisionedThroughput} annotation and its subannotations.
     * <p>
     * Required for Capacity Mode PROVISIONED, ignored when CapacityMode != PROVISIONED
     *
     * @return the table's provisioned throughput.
     */
    ProvisionedThroughput provisionedThroughput() default @ProvisionedThroughput(readCapacityUnits = 0, writeCapacityUnits = 0);

    /**
     * Whether to enable stream(s) for the table
     * @return true if the table's stream is enabled; otherwise false
     */
    boolean streamEnabled() default false;

    /**
     * The view type of the data written to the table's stream.
     * @return the stream view type {@link StreamViewType}
     */
    StreamViewType streamViewType() default StreamViewType.NEW_AND_OLD_IMAGES;

    /**
     * The view type of the data written to the table's stream.
     * @return the stream view type {@link DynamoDbStreamViewType}
     */
    DynamoDbStreamViewType streamViewTypeV2() default DynamoDbStreamViewType.NEW_AND_OLD_IMAGES;
}
