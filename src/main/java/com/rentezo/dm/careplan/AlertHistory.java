/*
 * Subclass of Alert that redeclares patientName and updateTime with its own accessors.
 */
package com.rentezo.dm.careplan;

import lombok.Data;

@Data
public class AlertHistory extends Alert {
    private String patientName;
    private Long updateTime;
}
