/*
 * Holds a user's diagnosis record, with each condition kept as a string flag.
 */
package com.rentezo.dm.careplan;

import com.rentezo.dm.input.Identifiable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = false)
@ToString(callSuper = false)
public class Diagnosis extends Identifiable {
    private String fileURL;
    private String chf;
    private String copd;
    private String hypertension;
    private String diabetes;
    private String other;
    private String userId;

    public boolean diabetes() {
        // Only a value equal to "true" ignoring case counts, so "TRUE" gives true and "yes" gives
        // false.
        return diabetes.equalsIgnoreCase("true");
    }
}
