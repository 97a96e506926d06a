package com.selvero.samiconnect.utils;

import android.os.Build;
import android.text.Html;

import java.util.Locale;

/**
 * Text helpers.
 */
public class StringUtil {

    /**
     * Styled text from HTML (the SAMi bubbles use &lt;br&gt; and simple tags).
     */
    public static CharSequence fromHTML(String html) {
        // The one-argument fromHtml is deprecated from N on. Legacy mode keeps the output the same
        // on both paths.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        return Html.fromHtml(html);
    }

    /**
     * Two digits at least: 3 gives "03", 12 gives "12".
     */
    public static String doPadding(int number) {
        // Wider numbers are kept whole (123 gives "123"), and -3 gives "-3", since the sign fills
        // the width.
        return String.format(Locale.US, "%02d", number);
    }
}
