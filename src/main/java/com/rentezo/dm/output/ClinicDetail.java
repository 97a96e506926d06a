/*
 * Clinic info subtype that adds no fields or behavior of its own.
 */
package com.rentezo.dm.output;

public class ClinicDetail extends ClinicInfo {
}
