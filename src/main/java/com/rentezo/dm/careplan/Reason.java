package com.rentezo.dm.careplan;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One reason an alert was raised.
 */
@Data
@NoArgsConstructor
public class Reason {
    private String reason;

    public Reason(String reason) {
        this.reason = reason;
    }
}
