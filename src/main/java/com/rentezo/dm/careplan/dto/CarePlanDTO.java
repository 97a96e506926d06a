/*
 * Flat transfer copy of a care plan. It can be built empty through the no-argument constructor, or
 * filled from a CarePlan by the copying constructor, with Lombok supplying the accessors.
 */
package com.rentezo.dm.careplan.dto;

import com.rentezo.dm.careplan.Activity;
import com.rentezo.dm.careplan.ActivityTask;
import com.rentezo.dm.careplan.CarePlan;
import com.rentezo.dm.careplan.Diagnosis;
import com.rentezo.dm.careplan.Period;
import com.rentezo.dm.input.Identifiable;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import java.util.List;

@Getter
@Setter
@NoArgsConstructor
public class CarePlanDTO extends Identifiable {
    private String patientFullName;
    private List<Activity<ActivityTask>> scheduledActivities;
    private String escalationGroupId;
    private List<String> escalationGroupChats;
    private Long discharge;
    private Integer patientRecordId;
    private List<Period> periods;
    private Long changedStateTime;
    private Diagnosis diagnosis;

    public CarePlanDTO(CarePlan carePlan) {
        this.id = carePlan.getId();
        this.patientFullName = carePlan.getPatientFullName();
        this.scheduledActivities = carePlan.getScheduledActivities();
        this.escalationGroupId = carePlan.getEscalationGroupId();
        this.discharge = carePlan.getDischarge();
        // The record id is a string on CarePlan but an Integer here, so a null id stays null here.
        // Integer.parseInt turns "42" into 42 and throws NumberFormatException for text like "abc"
        // or for values beyond the int range.
        if (carePlan.getPatientRecordId() != null) {
            this.patientRecordId = Integer.parseInt(carePlan.getPatientRecordId());
        }
        this.periods = carePlan.getPeriods();
        this.changedStateTime = carePlan.getChangedStateTime();
        this.diagnosis = carePlan.getDiagnosis();
    }
}
