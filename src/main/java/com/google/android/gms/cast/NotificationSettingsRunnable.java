/*
 * Wraps a CastRemoteDisplayLocalService and its NotificationSettings so the pair can be posted as
 * a Runnable, and run hands both unchanged to CastRemoteDisplayLocalService.access$5800.
 */
package com.google.android.gms.cast;

final class NotificationSettingsRunnable implements Runnable {
    private CastRemoteDisplayLocalService service;
    private CastRemoteDisplayLocalService.NotificationSettings settings;

    NotificationSettingsRunnable(CastRemoteDisplayLocalService service, CastRemoteDisplayLocalService.NotificationSettings settings) {
        this.service = service;
        this.settings = settings;
    }

    @Override
    public final void run() {
        CastRemoteDisplayLocalService.access$5800(this.service, this.settings);
    }
}
