/*
 * Wraps three values of the SDK Select enum, each constant holding its like-named value, which
 * getType returns.
 */
package com.atlassian.alternator.api;

import com.amazonaws.services.dynamodbv2.model.Select;

public enum SelectType {
    ALL_ATTRIBUTES(Select.ALL_ATTRIBUTES),
    ALL_PROJECTED_ATTRIBUTES(Select.ALL_PROJECTED_ATTRIBUTES),
    COUNT(Select.COUNT);

    private final Select select;

    SelectType(Select select) {
        this.select = select;
    }

    public Select getType() {
        return select;
    }
}
