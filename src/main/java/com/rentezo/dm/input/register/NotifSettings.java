/*
 * Builds the default settings. Appointment reminders use day offsets -2 and -1, and a compliance
 * reminder uses hour 10. Both send by SMS and phone.
 */
package com.rentezo.dm.input.register;

import java.util.Arrays;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class NotifSettings {
    private NotifSetting appointmentSetting;
    private NotifSetting complianceSetting;

    public NotifSettings() {
        this.appointmentSetting = new NotifSetting();
        // The appointment intervals leave hour, minute and period null, so isValid returns false
        // for them.
        Interval oldInterval = new Interval();
        oldInterval.setStartDay(-2);

        Interval beforeInterval = new Interval();
        beforeInterval.setStartDay(-1);

        Interval complianceInterval = new Interval();
        // setHour(10) stores 10 % 12 = 10. Minute and period stay null, and startDay stays 0.
        complianceInterval.setHour(10);

        // Arrays.asList gives a fixed-size list, so adding to it later throws
        // UnsupportedOperationException.
        this.appointmentSetting.setIntervals(
            Arrays.asList(
                oldInterval,
                beforeInterval
            )
        );
        this.appointmentSetting.setNotifMethod(NotifMethod.sms_and_phone);

        this.complianceSetting = new NotifSetting();
        this.complianceSetting.setIntervals(
            Arrays.asList(
                complianceInterval
            )
        );
        this.complianceSetting.setNotifMethod(NotifMethod.sms_and_phone);
    }
}
