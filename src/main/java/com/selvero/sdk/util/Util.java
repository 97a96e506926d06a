package com.selvero.sdk.util;

import android.util.Base64;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Static helpers of the SDK, and the one Jackson mapper it shares. The mapper ignores unknown
 * properties, since the data model is shared with a server whose classes have more fields.
 */
public class Util {

    /**
     * One mapper for the whole SDK; a Jackson ObjectMapper may be shared across threads once
     * configured, so do not reconfigure it after use.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static ObjectMapper getMapper() {
        return MAPPER;
    }

    /**
     * True when the string is not null and not blank.
     */
    public static boolean valid(String s) {
        // Null, empty and whitespace-only strings all count as not valid.
        return s != null && !s.trim().isEmpty();
    }

    public static String urlDecode(String s) {
        try {
            // A plus sign decodes to a space; a malformed percent escape throws
            // IllegalArgumentException.
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this is not expected.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Joins the values with commas, no spaces.
     */
    public static String toCSV(List<String> values) {
        // An empty list gives an empty string.
        return String.join(",", values);
    }

    /**
     * Base64 of the UTF-8 bytes of the string, on one line.
     */
    public static String base64Encode(String s) {
        // NO_WRAP leaves out the line breaks Base64.DEFAULT adds.
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
