/*
 * Describes one consultation appointment as an ActivityTask, with Lombok accessors; equals,
 * hashCode and toString use only the fields declared here, not inherited ones.
 */
package com.rentezo.dm.careplan;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = false)
@ToString(callSuper = false)
public class ConsultationTask extends ActivityTask {

    private String type;
    private String description;
    private String location;
    private String office;
    private String address;
    private String contactName;
    private String phoneNumber;

    @Override
    public boolean matches(ActivityTask task) {
        // Two consultations match when type and office are equal, case-sensitively; the other
        // fields are ignored.
        return task instanceof ConsultationTask &&
                ((ConsultationTask) task).type.equals(this.type) &&
                ((ConsultationTask) task).office.equals(this.office);
    }
}
