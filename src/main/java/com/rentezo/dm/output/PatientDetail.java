/*
 * Lombok @Data adds accessors for a device id list and for hospital, director and physician
 * strings.
 */
package com.rentezo.dm.output;

import lombok.Data;

import java.util.List;

@Data
public class PatientDetail extends PatientInfo{

    private List<String> deviceIds;
    private String hospital;
    private String medicalDirector;
    private String physician;




}
