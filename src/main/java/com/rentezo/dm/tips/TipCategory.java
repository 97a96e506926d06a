package com.rentezo.dm.tips;

import lombok.Data;

/**
 * A category of health tips.
 */
@Data
public class TipCategory {
    /**
     * Id as a string; name is the label shown for the category.
     */
    private String id;
    private String name;
}
