/*
 * Lombok-generated accessors, equality and toString for an id paired with a UserPrincipal.
 */
package com.rentezo.dm.mq;

import com.rentezo.dm.output.UserPrincipal;
import lombok.Data;

@Data
public class DemographyId {
    private String id;
    private UserPrincipal principal;
}
