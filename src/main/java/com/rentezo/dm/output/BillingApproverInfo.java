/*
 * Billing approver clinic user with a designation and Lombok-generated accessors.
 */
package com.rentezo.dm.output;

import lombok.Data;

@Data
public class BillingApproverInfo extends ClinicUserInfo {
    private String  designation;
}
