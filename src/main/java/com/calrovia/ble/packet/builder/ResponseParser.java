/*
 * Decodes a device response by walking its protobuf tags and keeping only the bytes of field 2.
 * Every other field, including the response header in field 1, is skipped.
 */
package com.calrovia.ble.packet.builder;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

/**
 * A device response. Field 1: response header (message, skipped), field 2: data (bytes).
 */
public class ResponseParser {
    private final ByteString data;

    private ResponseParser(ByteString data) {
        this.data = data;
    }

    /** Null when the response has no data field. */
    public ByteString getData() {
        return data;
    }

    public static ResponseParser parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        // Null input is reported with the protobuf exception type, so callers handle it like
        // malformed data.
        if (bytes == null) {
            throw new InvalidProtocolBufferException("no response data");
        }
        CodedInputStream in = CodedInputStream.newInstance(bytes);
        ByteString data = null;
        try {
            while (true) {
                // readTag returns 0 at the end of input, which ends the loop normally.
                int tag = in.readTag();
                if (tag == 0) {
                    break;
                }
                // (2 << 3) | 2 = 18 is field 2 with wire type 2, length-delimited; if field 2
                // appears twice, the later value is kept.
                if (tag == ((2 << 3) | 2)) {
                    data = in.readBytes();
                } else if (!in.skipField(tag)) {
                    break;
                }
            }
        } catch (InvalidProtocolBufferException e) {
            throw e;
        } catch (IOException e) {
            // Other IO errors are wrapped, so the method only ever throws
            // InvalidProtocolBufferException.
            throw new InvalidProtocolBufferException(e);
        }
        return new ResponseParser(data);
    }
}
