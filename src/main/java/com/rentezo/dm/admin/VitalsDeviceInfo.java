/*
 * Carries a device's details without its MAC address; equals and hashCode cover only this class's
 * fields, ignoring inherited fields such as the id.
 */
package com.rentezo.dm.admin;

import com.rentezo.dm.input.Identifiable;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@EqualsAndHashCode(callSuper = false)
public class VitalsDeviceInfo extends Identifiable {

    private String clinicId;
    private String clinicName;
    private DeviceType deviceType;
    private String kitId;
    private DeviceManufacturer manufacturer;
    private String patientId;
    private String patientName;
    private String serialNumber;
    private DeviceStatus status;
    private Integer userNumber;
}
