/*
 * Lets a single value of type T be read and replaced.
 */
package com.rentezo.dm.output;

public interface ValueProvider<T> {

    T getValue();

    void setValue(T value);
}
