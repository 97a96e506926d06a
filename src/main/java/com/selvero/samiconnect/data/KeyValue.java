package com.selvero.samiconnect.data;

/**
 * A label and its value, e.g. a vital's name and the reading.
 */
public class KeyValue {
    private String key;
    private String value;

    /**
     * Factory filling both fields; new KeyValue() leaves both null.
     */
    public static KeyValue from(String key, String value) {
        KeyValue keyValue = new KeyValue();
        keyValue.key = key;
        keyValue.value = value;
        return keyValue;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
