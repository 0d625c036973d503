/*
 * Tests TableCreator, which builds a DynamoDB table from a @Table annotation, against the local
 * DynamoDbStandIn. Two annotated interfaces describe the tables: a provisioned one with a local
 * and a global index, and an on-demand one with a global index. Each test drops both tables first,
 * creates one through DynamoDbStandIn.createdClient and reads it back with describeTable. Stream
 * settings are checked on the outgoing CreateTableRequest instead, and creating the same table
 * twice must fail.
 */
package com.atlassian.alternator.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.amazonaws.AmazonWebServiceRequest;
import com.amazonaws.handlers.RequestHandler2;
import com.amazonaws.services.dynamodbv2.document.DynamoDB;
import com.amazonaws.services.dynamodbv2.model.CreateTableRequest;
import com.amazonaws.services.dynamodbv2.model.KeySchemaElement;
import com.amazonaws.services.dynamodbv2.model.KeyType;
import com.amazonaws.services.dynamodbv2.model.StreamSpecification;
import com.amazonaws.services.dynamodbv2.model.StreamViewType;
import com.amazonaws.services.dynamodbv2.model.TableDescription;
import com.atlassian.alternator.DynamoDbStandIn;
import com.atlassian.alternator.annotation.GlobalSecondaryIndex;
import com.atlassian.alternator.annotation.HashKey;
import com.atlassian.alternator.annotation.LocalSecondaryIndex;
import com.atlassian.alternator.annotation.PrimaryKey;
import com.atlassian.alternator.annotation.Projection;
import com.atlassian.alternator.annotation.ProvisionedThroughput;
import com.atlassian.alternator.annotation.RangeKey;
import com.atlassian.alternator.annotation.Table;
import com.atlassian.alternator.api.AttributeType;
import com.atlassian.alternator.api.CapacityMode;
import com.atlassian.alternator.exception.AlternatorException;
import com.atlassian.alternator.model.DynamoDbStreamViewType;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TableCreatorTest {

    /**
     * The provisioned table has hash key id and LONG range key at. It has an INCLUDE local index
     * on name and a KEYS_ONLY global index with its own 3/4 throughput. Table throughput is 1/2,
     * and a KEYS_ONLY stream is given through streamViewTypeV2.
     */
    @Table(name = "created.provisioned",
            primaryKey = @PrimaryKey(hash = @HashKey(name = "id"), range = @RangeKey(name = "at", type = AttributeType.LONG)),
            localSecondaryIndices = @LocalSecondaryIndex(name = "by-name", range = @RangeKey(name = "name"),
                    projection = @Projection(type = Projection.Type.INCLUDE, attributes = {"colour", "size"})),
            globalSecondaryIndices = @GlobalSecondaryIndex(name = "by-owner", hash = @HashKey(name = "owner"),
                    range = @RangeKey(name = "at", type = AttributeType.LONG),
                    projection = @Projection(type = Projection.Type.KEYS_ONLY),
                    provisionedThroughput = @ProvisionedThroughput(readCapacityUnits = 3, writeCapacityUnits = 4)),
            provisionedThroughput = @ProvisionedThroughput(readCapacityUnits = 1, writeCapacityUnits = 2),
            streamEnabled = true, streamViewTypeV2 = DynamoDbStreamViewType.KEYS_ONLY)
    interface ProvisionedClient {
    }

    /**
     * Sets only the older streamViewType attribute, NEW_IMAGE, and gives its global index a
     * throughput even though the table is on-demand. Its test checks only the billing mode and the
     * index projection.
     */
    @Table(name = "created.ondemand", primaryKey = @PrimaryKey(hash = @HashKey(name = "id")),
            capacityMode = CapacityMode.ONDEMAND, streamEnabled = true, streamViewType = StreamViewType.NEW_IMAGE,
            globalSecondaryIndices = @GlobalSecondaryIndex(name = "by-owner", hash = @HashKey(name = "owner"),
                    projection = @Projection(type = Projection.Type.ALL),
                    provisionedThroughput = @ProvisionedThroughput(readCapacityUnits = 3, writeCapacityUnits = 4)))
    interface OnDemandClient {
    }

    /**
     * All tests in this class share both table names, and creating an existing table fails, so
     * each test must start with neither table present.
     */
    @BeforeEach
    void dropTables() {
        DynamoDbStandIn.dropTable("created.provisioned");
        DynamoDbStandIn.dropTable("created.ondemand");
    }

    private static TableDescription create(Class<?> client) {
        DynamoDbStandIn.createdClient(client);
        return DynamoDbStandIn.CLIENT.describeTable(client.getAnnotation(Table.class).name()).getTable();
    }

    @Test
    void createsProvisionedTableFromAnnotation() {
        TableDescription table = create(ProvisionedClient.class);

        assertEquals(List.of(new KeySchemaElement("id", KeyType.HASH), new KeySchemaElement("at", KeyType.RANGE)), table.getKeySchema());
        assertEquals(1L, table.getProvisionedThroughput().getReadCapacityUnits());
        assertEquals(2L, table.getProvisionedThroughput().getWriteCapacityUnits());

        var local = table.getLocalSecondaryIndexes().get(0);
        assertEquals("by-name", local.getIndexName());
        // A local index shares the table's hash key id, so its key schema is id followed by its
        // own range key, name.
        assertEquals(List.of(new KeySchemaElement("id", KeyType.HASH), new KeySchemaElement("name", KeyType.RANGE)), local.getKeySchema());
        assertEquals("INCLUDE", local.getProjection().getProjectionType());
        assertEquals(List.of("colour", "size"), local.getProjection().getNonKeyAttributes());

        var global = table.getGlobalSecondaryIndexes().get(0);
        assertEquals("by-owner", global.getIndexName());
        assertEquals(List.of(new KeySchemaElement("owner", KeyType.HASH), new KeySchemaElement("at", KeyType.RANGE)), global.getKeySchema());
        assertEquals("KEYS_ONLY", global.getProjection().getProjectionType());
        assertEquals(3L, global.getProvisionedThroughput().getReadCapacityUnits());
        assertEquals(4L, global.getProvisionedThroughput().getWriteCapacityUnits());
    }

    @Test
    void createsOnDemandTableWithGlobalIndex() {
        TableDescription table = create(OnDemandClient.class);

        // ONDEMAND capacity mode is expected to appear as the PAY_PER_REQUEST billing mode.
        assertEquals("PAY_PER_REQUEST", table.getBillingModeSummary().getBillingMode());
        assertEquals("ALL", table.getGlobalSecondaryIndexes().get(0).getProjection().getProjectionType());
    }

    @Test
    void requestsStreamWithNewerViewTypeFirst() {
        // The stand-in keeps no stream settings, so the request itself is checked.
        List<AmazonWebServiceRequest> sent = new ArrayList<>();
        // The client records every request before it runs, so the CreateTableRequests can be read
        // back after the calls.
        DynamoDB dynamoDb = new DynamoDB(DynamoDbStandIn.clientBuilder().withRequestHandlers(new RequestHandler2() {
            @Override
            public AmazonWebServiceRequest beforeExecution(AmazonWebServiceRequest request) {
                sent.add(request);
                return request;
            }
        }).build());

        // Provisioned is created first and on-demand second, so sent.get(0) belongs to the
        // provisioned table and sent.get(1) to the on-demand one. Both tables were dropped in
        // dropTables, so neither call clashes with an existing table.
        TableCreator.create(ProvisionedClient.class.getAnnotation(Table.class), dynamoDb);
        TableCreator.create(OnDemandClient.class.getAnnotation(Table.class), dynamoDb);

        // ProvisionedClient sets streamViewTypeV2 = KEYS_ONLY, which must reach the request as the
        // SDK's KEYS_ONLY view type.
        assertEquals(new StreamSpecification().withStreamEnabled(true).withStreamViewType(StreamViewType.KEYS_ONLY),
                ((CreateTableRequest) sent.get(0)).getStreamSpecification());
        // OnDemandClient sets only streamViewType = NEW_IMAGE, which must reach the request
        // unchanged.
        assertEquals(new StreamSpecification().withStreamEnabled(true).withStreamViewType(StreamViewType.NEW_IMAGE),
                ((CreateTableRequest) sent.get(1)).getStreamSpecification());
    }

    @Test
    void creatingExistingTableFails() {
        // The first create succeeds on the freshly dropped table. The second, made through
        // TableCreator directly, meets the table that now exists.
        create(OnDemandClient.class);

        AlternatorException ex = assertThrows(AlternatorException.class, () -> TableCreator.create(
                OnDemandClient.class.getAnnotation(Table.class), new DynamoDB(DynamoDbStandIn.CLIENT)));
        // TableCreator is expected to report the clash as an AlternatorException with exactly this
        // message.
        assertEquals("Table already exists.", ex.getMessage());
    }
}
