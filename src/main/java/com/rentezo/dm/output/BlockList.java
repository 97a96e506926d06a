/*
 * Holds the blocked numbers as strings, with a plain getter and setter. The list is null until
 * set, and the getter returns the stored list itself.
 */
package com.rentezo.dm.output;

import java.util.List;

public class BlockList {

    private List<String> blockedNumbers;

    public List<String> getBlockedNumbers() {
        return blockedNumbers;
    }

    public void setBlockedNumbers(List<String> blockedNumbers) {
        this.blockedNumbers = blockedNumbers;
    }
}
