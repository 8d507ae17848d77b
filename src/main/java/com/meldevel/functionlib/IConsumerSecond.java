/*
 * Callback taking a T and an R value and returning nothing.
 */
package com.meldevel.functionlib;

public interface IConsumerSecond<T,R> {

    void accept(T t,R r);
}
