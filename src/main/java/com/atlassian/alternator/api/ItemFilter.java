package com.atlassian.alternator.api;

/**
 * Filter applied to items
 */
public interface ItemFilter {

}
