/*
 * Produces a T value on demand from no arguments; usable as a lambda.
 */
package com.meldevel.functionlib;

public interface ISupplier<T> {

    T get();
}
