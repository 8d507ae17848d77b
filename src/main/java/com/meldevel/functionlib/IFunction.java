/*
 * Maps a T value to an R result; one method, so lambdas fit.
 */
package com.meldevel.functionlib;

@FunctionalInterface
public interface IFunction<T, R> {

    R apply(T t);
}
