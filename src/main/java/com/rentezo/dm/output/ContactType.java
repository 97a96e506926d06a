/*
 * Four contact categories: clinic, patient, common and affiliate.
 */
package com.rentezo.dm.output;

public enum ContactType {
    clinic, patient, common, affiliate
}
