/*
 * Contract for objects whose clinic id can be read and replaced.
 */
package com.rentezo.dm.input;

public interface ClinicIdProvider {
    String getClinicId();
    void setClinicId(String clinicId);
}
