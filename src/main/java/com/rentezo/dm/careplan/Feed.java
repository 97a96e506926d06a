package com.rentezo.dm.careplan;

import lombok.Data;

/**
 * An entry of a video feed.
 */
@Data
public class Feed {
    private String title;
    /**
     * Plain text; it is not checked to be a URL.
     */
    private String link;
}
