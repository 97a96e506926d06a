/*
 * A patient's care plan: its scheduled activities, periods, escalation contacts and discharge
 * time, plus a lookup of consultation tasks.
 */
package com.rentezo.dm.careplan;

import com.rentezo.dm.input.Identifiable;
import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

@Getter
@Setter
public class CarePlan extends Identifiable {
    private String userId;
    private String patientFullName;
    private List<Activity<ActivityTask>> scheduledActivities;
    private List<Period> periods = new ArrayList<>();
    private String escalationGroupId;
    private List<String> escalationGroupChats;
    private Long discharge;
    private String patientRecordId;
    private Long changedStateTime;
    private Diagnosis diagnosis;

    /**
     * Returns the tasks of the first ConsultationsActivity in scheduledActivities, or null if
     * there is none. scheduledActivities must not be null. The casts go through Object so the type
     * check against the generic element type compiles.
     */
    public List<ConsultationTask> retrieveConsultationTasks() {
        for (Activity<ActivityTask> scheduledActivity: scheduledActivities) {
            if ((Object) scheduledActivity instanceof ConsultationsActivity) {
                return ((ConsultationsActivity) (Object) scheduledActivity).getTasks();
            }
        }
        return null;
    }
}
