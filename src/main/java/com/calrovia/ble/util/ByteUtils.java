package com.calrovia.ble.util;

import java.nio.charset.StandardCharsets;

/**
 * Static hex and byte helpers shared by the command builders, the framers and the workers.
 * Hex strings are upper case without separators unless a method says otherwise; multi-byte
 * numbers are big-endian.
 */
public class ByteUtils {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public static String bytesToHex(byte[] data) {
        if (data == null) {
            return null;
        }
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // The mask after the shift undoes sign extension of negative bytes, so (byte) 0xA5
            // gives "A5".
            out[i * 2] = HEX[(data[i] >> 4) & 0xf];
            out[i * 2 + 1] = HEX[data[i] & 0xf];
        }
        return new String(out);
    }

    public static String toHex(byte[] data) {
        return bytesToHex(data);
    }

    public static String toHexString(byte[] data) {
        return bytesToHex(data);
    }

    public static String formatHex(byte[] data) {
        return toHexStringSpaced(data);
    }

    /** Hex with a space after each byte, for logs. */
    public static String toHexStringSpaced(byte[] data) {
        if (data == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(HEX[(b >> 4) & 0xf]).append(HEX[b & 0xf]).append(' ');
        }
        // trim drops the trailing space after the last byte. An empty array gives "".
        return sb.toString().trim();
    }

    /** Hex for a log line; "null" when there is no data. */
    public static String toDataString(byte[] data) {
        return data == null ? "null" : toHexStringSpaced(data);
    }

    public static byte[] hexToBytes(String hex) {
        // Only spaces are stripped. Other separators such as ':' fail the digit check and throw.
        return hex == null ? null : hexToBytes(hex.replace(" ", "").toCharArray());
    }

    /** Two hex chars per byte; an odd last char is read as the high nibble of a last byte. */
    public static byte[] hexToBytes(char[] hex) {
        if (hex == null) {
            return null;
        }
        // Rounding up gives an odd last char its own byte, so "ABC" becomes {0xAB, 0xC0}.
        byte[] out = new byte[(hex.length + 1) / 2];
        for (int i = 0; i < hex.length; i++) {
            int v = Character.digit(hex[i], 16);
            if (v < 0) {
                throw new IllegalArgumentException("not a hex digit: " + hex[i]);
            }
            // Even indexes fill the high nibble and odd ones the low nibble. Both are OR-ed into
            // the zero-initialized array.
            out[i / 2] |= (byte) (i % 2 == 0 ? v << 4 : v);
        }
        return out;
    }

    public static byte[] hexCharsToBytes(char[] hex) {
        return hexToBytes(hex);
    }

    public static byte[] toBytes(char[] hex) {
        return hexToBytes(hex);
    }

    public static byte[] hexStringToBytes(String hex) {
        return hexToBytes(hex);
    }

    /** Big-endian value of up to four bytes. */
    public static int bytesToInt(byte[] data) {
        // Null or empty data gives 0. With more than four bytes the earlier ones are shifted out,
        // so only the last four count. A top bit set in the first of four bytes gives a negative
        // int.
        int value = 0;
        if (data != null) {
            for (byte b : data) {
                value = (value << 8) | (b & 0xff);
            }
        }
        return value;
    }

    public static int toInt(byte[] data) {
        return bytesToInt(data);
    }

    public static byte[] intToBytes(int value) {
        // Big-endian: 0x12345678 becomes {0x12, 0x34, 0x56, 0x78}.
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    public static byte[] shortToBytes(short value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    public static int toUnsignedInt(byte value) {
        return value & 0xff;
    }

    /** IEEE-754 bits of the float as 8 hex chars. */
    public static String floatToHex(float value) {
        // toHexString drops leading zeros and is lower case. 0f gives "0", which is padded to
        // "00000000"; 1f gives "3f800000".
        return padHexString(Integer.toHexString(Float.floatToIntBits(value)), 8);
    }

    /** Left-pads with '0' to length; longer strings keep their last length chars. */
    public static String padHexString(String hex, int length) {
        return padLeft(hex, length);
    }

    public static String padLeft(String text, int length) {
        if (text == null) {
            text = "";
        }
        if (text.length() > length) {
            // padLeft("12345", 4) gives "2345".
            return text.substring(text.length() - length);
        }
        StringBuilder sb = new StringBuilder();
        for (int i = text.length(); i < length; i++) {
            sb.append('0');
        }
        return sb.append(text).toString();
    }

    /** Right-pads with '0' to length. */
    public static String fillToLength(String text, int length) {
        // Unlike padLeft, a longer text is returned unchanged.
        StringBuilder sb = new StringBuilder(text == null ? "" : text);
        while (sb.length() < length) {
            sb.append('0');
        }
        return sb.toString();
    }

    /** The hex from offset start on, or "" when the text is shorter. */
    public static String getSubString(String hex, int start) {
        // A start at or past the end gives "" instead of throwing. A negative start still throws.
        if (hex == null || hex.length() <= start) {
            return "";
        }
        return hex.substring(start);
    }

    public static String cutHexString(String hex, int start) {
        return getSubString(hex, start);
    }

    /** At most maxBytes of UTF-8, never splitting a character. */
    public static String truncateString(String text, int maxBytes) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int used = 0;
        for (int i = 0; i < text.length(); ) {
            // The loop walks by code point, so a surrogate pair is measured as one 4-byte
            // character.
            int cp = text.codePointAt(i);
            String ch = new String(Character.toChars(cp));
            int n = ch.getBytes(StandardCharsets.UTF_8).length;
            // Stops at the first character that does not fit, so "aé" with maxBytes 2 gives "a".
            if (used + n > maxBytes) {
                break;
            }
            sb.append(ch);
            used += n;
            i += Character.charCount(cp);
        }
        return sb.toString();
    }

    /** A typed text field: type byte, length byte, then the UTF-8 text. */
    public static byte[] encodeString(String text, int type) {
        byte[] value = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[value.length + 2];
        out[0] = (byte) type;
        // The length is a single byte holding value.length & 0xff. truncateString can bound the
        // text to 255 bytes.
        out[1] = (byte) value.length;
        System.arraycopy(value, 0, out, 2, value.length);
        return out;
    }

    /** Sum of the bytes of the hex text, as 8 hex chars (4 bytes, big-endian). */
    public static String calcChecksum(String hex) {
        long sum = 0;
        if (hex != null) {
            // Spaces in the hex are allowed; any other non-hex char throws
            // IllegalArgumentException.
            for (byte b : hexToBytes(hex)) {
                sum += b & 0xff;
            }
        }
        // The sum is masked to 32 bits, so "FF01" sums to 0x100 and gives "00000100".
        return padHexString(Long.toHexString(sum & 0xffffffffL), 8).toUpperCase();
    }

    public static boolean verifyChecksum(String expected, String actual) {
        // Case is ignored, so "0000ABCD" matches "0000abcd". A null expected value never matches.
        return expected != null && expected.equalsIgnoreCase(actual);
    }

    /** The data XOR-ed with the bytes of the key, repeated over its length. */
    public static byte[] computeSecret(String key, byte[] data) {
        if (key == null || key.length() == 0 || data == null) {
            return null;
        }
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            // The key repeats over the data: with a 3-byte key, data byte 3 uses key byte 0.
            // Running this again with the same key restores the data.
            out[i] = (byte) (data[i] ^ k[i % k.length]);
        }
        return out;
    }
}
