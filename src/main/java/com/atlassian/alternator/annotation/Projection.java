package com.atlassian.alternator.annotation;

import com.amazonaws.services.dynamodbv2.model.ProjectionType;

/**
 * Used to specify projection information relating to a particular local or global secondary index, limiting the
 * attributes that are projected into the index to the given attributes.
 */
public @interface Projection {
    /**
     * Each constant wraps the SDK v1 ProjectionType of the same name. The annotation value can
     * then go to the DynamoDB SDK without a lookup. A new constant needs a matching
     * ProjectionType.
     */
    enum Type {
        ALL(ProjectionType.ALL),
        KEYS_ONLY(ProjectionType.KEYS_ONLY),
        INCLUDE(ProjectionType.INCLUDE);

        private final ProjectionType projectionType;

        Type(final ProjectionType projectionType) {
            this.projectionType = projectionType;
        }

        /**
         * Returns the SDK constant fixed at construction, never null for the three constants
         * above.
         */
        public ProjectionType asDynamoDbProjectionType() {
            return projectionType;
        }
    }

    /**
     * Used to declare the projection type of the specified secondary index. This detemrines which attributes
     * are obtained when a query uses this index to locate items.
     *
     * @return the type of attributes in the context of the parent table that this index is projecting over*
     */
    Type type();

    /**
     * Used to specify an additional set of attributes to include in the projection when a secondary index is
     * queried. This is ignored as an option if the secondary index type is ALL or KEYS_ONLY.
     *
     * @return the additional attributes to be included in the index queries.
     */
    String[] attributes() default {};
}
