/*
 * Describes one medication as an ActivityTask, with Lombok accessors; equals, hashCode and
 * toString use only the fields declared here.
 */
package com.rentezo.dm.careplan;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = false)
@ToString(callSuper = false)
public class MedicationTask extends ActivityTask {
    private String name;
    private String genericName;
    private String medicationName;
    private String strength;
    private String usage;
    private String dosage;
    private String type;
    private String instructions;
    private Boolean exception;

    @Override
    public boolean matches(ActivityTask task) {
        if (task == null)
            return false;

        if (task instanceof MedicationTask) {
            MedicationTask medicationTask = (MedicationTask) task;
            // Names are compared ignoring case, so "insulin" matches "INSULIN"; a null name on the
            // other task, or any non-medication task, never matches.
            if (medicationTask.getMedicationName() != null && medicationTask.getMedicationName().equalsIgnoreCase(medicationName))
                return true;
        }

        return false;
    }
}
