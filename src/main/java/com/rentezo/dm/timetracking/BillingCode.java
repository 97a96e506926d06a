/*
 * Lists billing codes and gives each one a cap on billable minutes through maxBillingTimeSpent.
 */
package com.rentezo.dm.timetracking;

public enum BillingCode {
    RPM9901,
    CCM99453,
    CCM99454,
    CCM99457,
    CCCM99487,
    CCCM99489,
    CCCM99490,
    HCPCSG0506;

    /**
     * CCM99457 is the only constant with a cap of 20; every other constant, including any added
     * later without a case, gets 30.
     */
    public int maxBillingTimeSpent(){
        switch(this){
            case CCM99457:
                return 20;
            default:
                return 30;
        }
    }

}
