package com.rentezo.dm.input;

/**
 * Contract for objects that can supply a PageInput.
 */
public interface PageInputProvider {
    PageInput getPageInput();
}
