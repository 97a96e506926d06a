/*
 * Describes one exercise as an ActivityTask, with Lombok accessors; equals, hashCode and toString
 * use only the fields declared here.
 */
package com.rentezo.dm.careplan;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = false)
@ToString(callSuper = false)
public class PhysicalTask extends ActivityTask {

    private String type;
    private Integer duration;
    private boolean elevation;
    private boolean levelGround;

    @Override
    public boolean matches(ActivityTask task) {
        if (!(task instanceof PhysicalTask))
            return false;
        PhysicalTask physicalTask = (PhysicalTask) task;
        // Only type is compared, case-sensitively; duration and the ground flags are ignored.
        return type.equals(physicalTask.type);
    }
}
