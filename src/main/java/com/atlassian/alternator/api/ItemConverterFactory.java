/*
 * Supplies an ItemConverter for type T through its single get method, with no arguments.
 */
package com.atlassian.alternator.api;

public interface ItemConverterFactory<T> {

    ItemConverter<T> get();

}
