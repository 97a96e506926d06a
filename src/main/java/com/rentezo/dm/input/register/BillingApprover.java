/*
 * A clinic-based user of type "billingApprover" that reports UserType.BILLING_APPROVER and adds a
 * designation field, whose accessors Lombok's @Data generates.
 */
package com.rentezo.dm.input.register;

import com.rentezo.dm.shared.UserType;
import lombok.Data;

@Data
public class BillingApprover extends ClinicBasedUser {
    private String designation;

    @Override
    public UserType getUserType() {
        return UserType.BILLING_APPROVER;
    }

    public BillingApprover() {
        super("billingApprover");
    }
}
