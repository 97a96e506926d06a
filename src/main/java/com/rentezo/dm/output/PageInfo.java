package com.rentezo.dm.output;

/**
 * Generic model to provide information about a page that has been extracted from a collection of objects.
 *
 */
public interface PageInfo extends BeginEndProvider {

    /**
     * Get the field we searched by when executing a query.
     */
    ValueProvider getValueProvider();

    /**
     * Get the limit fo how many should be displayed at once per page.
     */
    int getLimit();

    /**
     * Get the total which is used to determine if we hit the last page or not.
     */
    Integer getTotal();
}
