/*
 * Pairs a method string with a URL. Lombok supplies the accessors, and the empty constructor
 * allows creation with both values null.
 */
package com.rentezo.dm.chat;

import lombok.Data;

@Data
public class Callback {
    private String method;
    private String url;

    public Callback(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public Callback() {
    }
}
