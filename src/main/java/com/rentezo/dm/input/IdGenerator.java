/*
 * Contract for objects that produce and return an identifier string.
 */
package com.rentezo.dm.input;

public interface IdGenerator {
    String generateId();
}
