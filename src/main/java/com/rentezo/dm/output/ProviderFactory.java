/*
 * Returns an IdInfoProvider whose type parameter matches the class passed in.
 */
package com.rentezo.dm.output;

public interface ProviderFactory {

	public <T> IdInfoProvider<T> getIdInfoProvider(Class<T> clazz);

}
