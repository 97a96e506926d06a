package com.calrovia.ble.message.parser;

import java.nio.charset.StandardCharsets;

/**
 * Reads the text of a message notification from the call service: after the 3-byte header
 * (length, index, type 0x04) the rest is UTF-8 text.
 */
public class MessageParser {

    public static String parseMessage(byte[] data) {
        // Null input, or a header with no text after it, gives an empty string.
        if (data == null || data.length <= 3) {
            return "";
        }
        // trim also strips control characters and spaces at either end.
        return new String(data, 3, data.length - 3, StandardCharsets.UTF_8).trim();
    }
}
