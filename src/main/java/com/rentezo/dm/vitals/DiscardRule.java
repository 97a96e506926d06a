package com.rentezo.dm.vitals;

import lombok.Data;

/**
 * Class used for discard rules.
 */
@Data
public class DiscardRule {

    /**
     * Boxed fields default to null, meaning unset, not zero.
     */
    private Integer days;
    private boolean enabled;
    private Integer coolDown;
    private Float value;
    private Integer vitalsCount;

}
