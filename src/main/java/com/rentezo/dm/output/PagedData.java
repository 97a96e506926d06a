/*
 * Pairs a collection of page items, each a ValueProvider, with its page info.
 */
package com.rentezo.dm.output;

import java.util.Collection;

public interface PagedData<T extends ValueProvider> extends PageInfoProvider {


    Collection<T> getData();

}
