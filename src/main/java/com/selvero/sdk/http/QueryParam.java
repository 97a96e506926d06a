package com.selvero.sdk.http;

/**
 * A name=value pair of the query string. The value is sent as String.valueOf(value).
 */
public class QueryParam implements Param {

    private final String name;

    private final Object value;

    private QueryParam(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Name and value are kept as given, null included; nothing is checked or converted here.
     */
    public static QueryParam from(String name, Object value) {
        return new QueryParam(name, value);
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
