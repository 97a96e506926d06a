/*
 * Supplies a clinic's settings object and its time zone as a string.
 */
package com.rentezo.dm.clinic;

import com.rentezo.dm.input.register.ClinicSettings;

public interface ClinicSettingsProvider {

    ClinicSettings getSettings();

    String getTimeZone();

}
