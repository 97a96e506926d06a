package com.rentezo.dm.vitals;

import lombok.Data;

/**
 * Boxed fields stay null until set; nothing here checks that lowerThreshold is below
 * higherThreshold or that hourRange is positive.
 */
@Data
public class VitalGradualRules {

    /**
     * Represents the higher threshold of this vital gradual rule.
     */
    private Float higherThreshold;

    /**
     * Represents the number of hours the vital should be on the specific limits.
     */
    private Integer hourRange;

    /**
     * Represents the lower threshold of this vital gradual rule.
     */
    private Float lowerThreshold;

    public VitalGradualRules() {
    }
}
