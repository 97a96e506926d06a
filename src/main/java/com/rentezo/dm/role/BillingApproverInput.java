/*
 * Turns billing approver registration input into a BillingApprover by building it through the
 * inherited createUser and then copying the designation onto it.
 */
package com.rentezo.dm.role;

import com.rentezo.dm.input.register.BillingApprover;

import lombok.Data;

@Data
public class BillingApproverInput extends UserInput {

	private String designation;

	@Override
	public BillingApprover toUser() {
		BillingApprover billingApprover = createUser(BillingApprover.class);
		billingApprover.setDesignation(designation);

		return billingApprover;
	}

}
