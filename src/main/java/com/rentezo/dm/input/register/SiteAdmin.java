/*
 * A clinic-based user that passes "siteAdmin" to the ClinicBasedUser constructor and reports
 * UserType.SITE_ADMIN. Its toString appends the inherited email field to the parent text.
 */
package com.rentezo.dm.input.register;

import com.rentezo.dm.input.EmailProvider;
import com.rentezo.dm.shared.UserType;

public class SiteAdmin extends ClinicBasedUser implements EmailProvider {

    public SiteAdmin() {
        super("siteAdmin");
    }

    @Override
    public UserType getUserType() {
        return UserType.SITE_ADMIN;
    }

    @Override
    public String toString() {
        return super.toString() +
                ", SiteAdmin{" +
                "email=" + email +
                '}';
    }

}
