/*
 * Gender values; valueOf needs the exact lower-case names male and female.
 */
package com.rentezo.dm.shared;

public enum Gender {
    male,
    female
}
