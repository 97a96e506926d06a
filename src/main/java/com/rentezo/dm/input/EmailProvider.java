/*
 * Contract for objects that can supply an email address.
 */
package com.rentezo.dm.input;

public interface EmailProvider {
    String getEmail();
}
