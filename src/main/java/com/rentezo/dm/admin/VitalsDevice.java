/*
 * Models a stored vitals device and converts it to the care-plan activity form and to the
 * VitalsDeviceInfo view, with accessors, equals, hashCode and toString generated by Lombok @Data.
 * Conversion to and from the activity form keeps only the user number, the serial number and the
 * device type, which travels as its legacy text name.
 */
package com.rentezo.dm.admin;

import com.rentezo.dm.careplan.VitalsActivity;
import com.rentezo.dm.input.Identifiable;
import lombok.Data;

@Data
public class VitalsDevice extends Identifiable {

    private String clinicId;
    private String clinicName;
    private DeviceType deviceType;
    private String kitId;
    private String macAddress;
    private DeviceManufacturer manufacturer;
    private String patientId;
    private String patientName;
    private String serialNumber;
    private DeviceStatus status;
    private Integer userNumber;

    /**
     * deviceType is null when fromLegacyName does not recognise the activity name; all other
     * fields stay unset.
     */
    public static VitalsDevice fromActivityDevice(VitalsActivity.VitalsDevice other) {
        VitalsDevice result = new VitalsDevice();
        result.setUserNumber(other.getUserNumber());
        result.setDeviceType(DeviceType.fromLegacyName(other.getName()));
        result.setSerialNumber(other.getSerialNumber());
        return result;
    }

    public VitalsActivity.VitalsDevice toActivityDevice() {
        VitalsActivity.VitalsDevice result = new VitalsActivity.VitalsDevice();
        result.setUserNumber(this.userNumber);
        // deviceType must be set, since stringify is called on it directly.
        result.setName(this.deviceType.stringify());
        result.setSerialNumber(this.serialNumber);
        return result;
    }

    /**
     * Copies every field except macAddress, clinicName, patientId and patientName.
     */
    public VitalsDeviceInfo toInfo() {
        VitalsDeviceInfo result = new VitalsDeviceInfo();
        result.setId(this.getId());
        result.setKitId(this.kitId);
        result.setCreateTime(this.getCreateTime());
        result.setUpdateTime(this.getUpdateTime());
        result.setClinicId(this.clinicId);
        result.setDeviceType(this.deviceType);
        result.setManufacturer(this.manufacturer);
        result.setStatus(this.status);
        result.setSerialNumber(this.serialNumber);
        result.setUserNumber(this.userNumber);
        return result;
    }
}
