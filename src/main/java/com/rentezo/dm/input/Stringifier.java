package com.rentezo.dm.input;

/**
 * Contract for producing a compact string form of an object, such as DimInfo's "WxH".
 */
public interface Stringifier {
    String stringify();
}
