/*
 * Tests a T value and returns true or false; usable as a lambda.
 */
package com.meldevel.functionlib;

@FunctionalInterface
public interface IPredicate<T> {

    boolean test(T t);
}
