/*
 * Contract for objects exposing a begin and end value, both untyped.
 */
package com.rentezo.dm.output;

public interface BeginEndProvider {
    Object getBegin();
    Object getEnd();
}
