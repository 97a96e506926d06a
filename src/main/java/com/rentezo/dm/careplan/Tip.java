package com.rentezo.dm.careplan;

import lombok.Data;

import java.util.List;

/**
 * A health tip: text shown in the given format, or a PDF or video at url.
 */
@Data
public class Tip {
    private String title;
    private String url;
    private TipType type;
    private TipTextFormat textFormat;
    /**
     * The lines shown for a text tip, laid out as textFormat says.
     */
    private List<String> text;

    public enum TipType {
        /**
         * The lower-case constant names are the values used by name-based serialization.
         */
        text, pdf, video
    }

    public enum TipTextFormat {
        paragraph, bullet, number
    }
}
