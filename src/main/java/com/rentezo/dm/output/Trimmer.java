/*
 * Declares one no-argument method, trim, which produces a value of type T.
 */
package com.rentezo.dm.output;

public interface Trimmer<T> {

	T trim();
}
