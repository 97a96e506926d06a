package com.rentezo.dm.output;

/**
 * Common access model to return a page info from.
 *
 */
public interface PageInfoProvider {

    /**
     * Shared access point so paged responses expose their page metadata the same way.
     */
    PageInfo getPageInfo();
}
