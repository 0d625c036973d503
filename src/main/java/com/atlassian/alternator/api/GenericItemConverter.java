/*
 * Two-way conversion between a domain value of type T and its stored item form U.
 */
package com.atlassian.alternator.api;

public interface GenericItemConverter<T, U> {
    U to(T object);

    T from(U item);
}
