/*
 * Request body carrying one activation code; Lombok generates its accessors.
 */
package com.rentezo.dm.input;

import lombok.Data;

@Data
public class VerifyAccountInput {
    private String activationCode;
}
