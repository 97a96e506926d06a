package com.rentezo.dm.output;

import java.util.Collection;

/**
 * Object wrapper for all results that have to be paginated.
 */
public interface PagedResults<T> {

    /**
     * Typed as Object so each source can choose its own kind of cursor or index.
     */
    Object getNextPageIndex();

    Collection<T> getResults();

    Integer getTotal();
}
