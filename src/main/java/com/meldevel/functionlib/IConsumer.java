/*
 * Single-method callback that takes one value and returns nothing, usable as a lambda.
 */
package com.meldevel.functionlib;

@FunctionalInterface
public interface IConsumer<T> {

    void accept(T t);
}
