package com.selvero.samiconnect.greatergoods;

/**
 * A buffer of bytes exchanged with a device, carried by a CallBack.
 */
public class MtBuf {
    public byte[] data;

    public MtBuf(byte[] data) {
        // The array is kept as given, not copied.
        this.data = data;
    }
}
