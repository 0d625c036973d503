/*
 * Tests TableValidator, which compares a @Table annotation with a live TableDescription. Two
 * tables, one provisioned with local and global indexes and one on-demand, are created once before
 * all tests. matchingTablesPass builds Alternator instances with table validation on against both
 * tables. Each other annotated interface differs from the provisioned table in one respect and
 * must fail with its own message. All those checks run against the one provisioned description
 * cached in createTables.
 */
package com.atlassian.alternator.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.amazonaws.services.dynamodbv2.model.TableDescription;
import com.atlassian.alternator.Alternator;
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

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TableValidatorTest {

    /**
     * Unlike the provisioned table in TableCreatorTest, the global index here has no range key.
     */
    @Table(name = "validated.provisioned",
            primaryKey = @PrimaryKey(hash = @HashKey(name = "id"), range = @RangeKey(name = "at", type = AttributeType.LONG)),
            localSecondaryIndices = @LocalSecondaryIndex(name = "by-name", range = @RangeKey(name = "name"),
                    projection = @Projection(type = Projection.Type.INCLUDE, attributes = {"colour", "size"})),
            globalSecondaryIndices = @GlobalSecondaryIndex(name = "by-owner", hash = @HashKey(name = "owner"),
                    projection = @Projection(type = Projection.Type.KEYS_ONLY),
                    provisionedThroughput = @ProvisionedThroughput(readCapacityUnits = 3, writeCapacityUnits = 4)),
            provisionedThroughput = @ProvisionedThroughput(readCapacityUnits = 1, writeCapacityUnits = 2))
    interface ProvisionedClient {
    }

    /**
     * This table declares throughputs for itself and its index even though it is on-demand, and
     * matchingTablesPass still expects validation with these values to pass.
     */
    @Table(name = "validated.ondemand", primaryKey = @PrimaryKey(hash = @HashKey(name = "id")),
            capacityMode = CapacityMode.ONDEMAND,
            globalSecondaryIndices = @GlobalSecondaryIndex(name = "by-owner", hash = @HashKey(name = "owner"),
                    projection = @Projection(type = Projection.Type.ALL),
                    provisionedThroughput = @ProvisionedThroughput(readCapacityUnits = 3, writeCapacityUnits = 4)),
            provisionedThroughput = @ProvisionedThroughput(readCapacityUnits = 5, writeCapacityUnits = 5))
    interface OnDemandClient {
    }

    /**
     * Same table name, but the hash key is named key instead of id.
     */
    @Table(name = "validated.provisioned", primaryKey = @PrimaryKey(hash = @HashKey(name = "key")))
    interface OtherHashKey {
    }

    /**
     * Names a local index, by-colour, that the table does not have.
     */
    @Table(name = "validated.provisioned", primaryKey = @PrimaryKey(hash = @HashKey(name = "id"), range = @RangeKey(name = "at", type = AttributeType.LONG)),
            localSecondaryIndices = @LocalSecondaryIndex(name = "by-colour", range = @RangeKey(name = "colour"),
                    projection = @Projection(type = Projection.Type.ALL)))
    interface MissingLocalIndex {
    }

    /**
     * Names a global index, by-colour, that the table does not have.
     */
    @Table(name = "validated.provisioned", primaryKey = @PrimaryKey(hash = @HashKey(name = "id"), range = @RangeKey(name = "at", type = AttributeType.LONG)),
            globalSecondaryIndices = @GlobalSecondaryIndex(name = "by-colour", hash = @HashKey(name = "colour"),
                    projection = @Projection(type = Projection.Type.ALL),
                    provisionedThroughput = @ProvisionedThroughput(readCapacityUnits = 3, writeCapacityUnits = 4)))
    interface MissingGlobalIndex {
    }

    /**
     * Asks for an ALL projection on by-name, which the table created with INCLUDE.
     */
    @Table(name = "validated.provisioned", primaryKey = @PrimaryKey(hash = @HashKey(name = "id"), range = @RangeKey(name = "at", type = AttributeType.LONG)),
            localSecondaryIndices = @LocalSecondaryIndex(name = "by-name", range = @RangeKey(name = "name"),
                    projection = @Projection(type = Projection.Type.ALL)))
    interface OtherProjectionType {
    }

    /**
     * Keeps INCLUDE but lists only colour, while the table includes both colour and size.
     */
    @Table(name = "validated.provisioned", primaryKey = @PrimaryKey(hash = @HashKey(name = "id"), range = @RangeKey(name = "at", type = AttributeType.LONG)),
            localSecondaryIndices = @LocalSecondaryIndex(name = "by-name", range = @RangeKey(name = "name"),
                    projection = @Projection(type = Projection.Type.INCLUDE, attributes = {"colour"})))
    interface OtherProjectionAttributes {
    }

    /**
     * Read capacity 5 against the table's 1; the write capacity of 2 matches.
     */
    @Table(name = "validated.provisioned", primaryKey = @PrimaryKey(hash = @HashKey(name = "id"), range = @RangeKey(name = "at", type = AttributeType.LONG)),
            provisionedThroughput = @ProvisionedThroughput(readCapacityUnits = 5, writeCapacityUnits = 2))
    interface OtherThroughput {
    }

    /**
     * Asks for ONDEMAND billing on a table that was created as provisioned.
     */
    @Table(name = "validated.provisioned", primaryKey = @PrimaryKey(hash = @HashKey(name = "id"), range = @RangeKey(name = "at", type = AttributeType.LONG)),
            capacityMode = CapacityMode.ONDEMAND)
    interface OtherBillingMode {
    }

    /**
     * Description of validated.provisioned, read once in createTables and shared by every
     * assertMismatch call; the tests only read it.
     */
    private static TableDescription provisioned;

    /**
     * Runs once for the whole class, so both tables exist before any test. Each table is dropped
     * first so that its creation never meets an existing table of that name.
     */
    @BeforeAll
    static void createTables() {
        DynamoDbStandIn.dropTable("validated.provisioned");
        DynamoDbStandIn.dropTable("validated.ondemand");
        DynamoDbStandIn.createdClient(ProvisionedClient.class);
        DynamoDbStandIn.createdClient(OnDemandClient.class);
        provisioned = DynamoDbStandIn.CLIENT.describeTable("validated.provisioned").getTable();
    }

    @Test
    void matchingTablesPass() {
        // The test passes if newInstance throws nothing with table validation turned on.
        Alternator.newInstance(ProvisionedClient.class, DynamoDbStandIn.configuration().withValidateTable(true).build());
        Alternator.newInstance(OnDemandClient.class, DynamoDbStandIn.configuration().withValidateTable(true).build());
    }

    @Test
    void eachMismatchFailsWithItsMessage() {
        // Each message gives the table's actual value first and the annotation's expected value
        // second: here the actual hash name is id and the expected one is key.
        assertMismatch(OtherHashKey.class, "Primary key hash attribute name id does not match the expected name key.");
        assertMismatch(MissingLocalIndex.class, "The local secondary index by-colour does not exist.");
        assertMismatch(MissingGlobalIndex.class, "The global secondary index by-colour does not exist.");
        // Messages are compared word for word, so any change to TableValidator's wording breaks
        // these assertions.
        assertMismatch(OtherProjectionType.class, "Projection type INCLUDE does match the expected type ALL.");
        assertMismatch(OtherProjectionAttributes.class, "Projection type INCLUDE does contain the expected attributes.");
        assertMismatch(OtherThroughput.class, "The provisioned read capacity units 1 do not match the expected 5.");
        // ONDEMAND is reported as PAY_PER_REQUEST, the billing mode name the table description
        // uses.
        assertMismatch(OtherBillingMode.class, "The billing mode PROVISIONED do not match the expected PAY_PER_REQUEST.");
    }

    /**
     * Validates the annotation directly against the cached provisioned description, with no
     * Alternator instance or DynamoDB call, and checks the exact message.
     */
    private static void assertMismatch(Class<?> client, String message) {
        AlternatorException ex = assertThrows(AlternatorException.class,
                () -> TableValidator.validate(client.getAnnotation(Table.class), provisioned));
        assertEquals(message, ex.getMessage());
    }
}
