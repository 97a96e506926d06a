package com.rentezo.dm.output;

/**
 * Provides a page uri for searching through paginated resources.
 *
 */
public interface PageUriProvider {

     /**
      * Either URI may be absent at the first or last page; getTotal reports the full count.
      */
     String getNextPageUri();

     String getPreviousPageUri();

     Integer getTotal();
}
