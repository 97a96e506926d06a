package com.calrovia.ble.packet.builder;

import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Base of the hand-written protobuf-lite messages of this package: each writes its set fields
 * in protobuf wire format with the javalite runtime. {@code e()} is the serialized form.
 */
abstract class LiteMessage {

    abstract void writeFields(CodedOutputStream out) throws IOException;

    /** The message in wire format. */
    public byte[] e() {
        try {
            // A growing stream is used, so the size does not have to be computed first.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            CodedOutputStream out = CodedOutputStream.newInstance(bytes);
            writeFields(out);
            // Required: CodedOutputStream buffers internally, and bytes written before the flush
            // would be missing from the result.
            out.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            // Rethrown as an unchecked exception so that e() does not declare IOException.
            throw new IllegalStateException("failed to serialize " + getClass().getSimpleName(), e);
        }
    }
}
