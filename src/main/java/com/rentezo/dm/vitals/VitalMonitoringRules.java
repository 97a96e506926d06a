package com.rentezo.dm.vitals;

import com.rentezo.dm.careplan.Alert;
import com.rentezo.dm.input.register.NotifMethod;

import lombok.AccessLevel;
import lombok.Data;
import lombok.Getter;

/**
 * Class used for Vital monitoring rules.
 */
@Data
public class VitalMonitoringRules {

    // Alert level that triggers the action
    private Alert.AlertLevel alertTrigger;

    // Phone call message for patient
    private String callMessage;

    // Phone call message used to notify the emergency contact
    private String emergencyCallMessage;

    // SMS message used to notify the emergency contact
    private String emergencySmsMessage;

    // Integer field that holds a value per hour that needs to pass to execute action if uncontrolled (aka time elapsed)
    private Integer hourLimit;

    // Notification method
    private NotifMethod notificationMethod;

    // Flag used to know if emergency number should be notified
    @Getter(AccessLevel.NONE)
    private boolean shouldNotifyEmergencyContact;

    // SMS message for patient
    private String smsMessage;

    /**
     * Hand-written getter; Lombok would have named it isShouldNotifyEmergencyContact, and the
     * setter stays setShouldNotifyEmergencyContact.
     */
    public boolean shouldNotifyEmergencyContact() {
        return shouldNotifyEmergencyContact;
    }
}
