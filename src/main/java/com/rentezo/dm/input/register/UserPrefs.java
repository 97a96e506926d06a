/*
 * An Identifiable record holding a user's notification settings, which start as a new
 * NotifSettings so the getter returns non-null until null is set.
 */
package com.rentezo.dm.input.register;

import com.rentezo.dm.input.Identifiable;

public class UserPrefs extends Identifiable {

    private NotifSettings notifSettings = new NotifSettings();

    public UserPrefs() {
    }

    public NotifSettings getNotifSettings() {
        return notifSettings;
    }

    public void setNotifSettings(final NotifSettings notifSettings) {
        this.notifSettings = notifSettings;
    }

}
