/*
 * A clinic template from which care plans are created.
 */
package com.rentezo.dm.careplan;

import com.rentezo.dm.input.Identifiable;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class CarePlanTemplate extends Identifiable {
    private List<Activity<ActivityTask>> scheduledActivities;
    private List<Period> periods = new ArrayList<>();
    private String clinicId;
    private TemplateType templateType;

    /**
     * The new plan shares this template's activity and period lists rather than copies of them.
     * Discharge is set to the current time, and the patient fields are left unset.
     */
    public CarePlan toCarePlan() {
        CarePlan carePlan = new CarePlan();
        carePlan.setScheduledActivities(this.scheduledActivities);
        carePlan.setPeriods(this.periods);
        carePlan.setDischarge(System.currentTimeMillis());
        return carePlan;
    }
}
