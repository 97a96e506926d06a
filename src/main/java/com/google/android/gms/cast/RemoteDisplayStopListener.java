/*
 * Completion listener for the task that stops a remote display: it reports the outcome through the
 * service's zzdv, tells the registered Callbacks about a failure, and afterwards calls access$6700
 * with null on both outcomes.
 */
package com.google.android.gms.cast;

import android.support.annotation.NonNull;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

final class RemoteDisplayStopListener implements OnCompleteListener<Void> {
    private CastRemoteDisplayLocalService service;

    RemoteDisplayStopListener(CastRemoteDisplayLocalService service) {
        this.service = service;
    }

    @Override
    public final void onComplete(@NonNull Task<Void> task) {
        if (!task.isSuccessful()) {
            this.service.zzdv("Unable to stop the remote display, result unsuccessful");
            // Callbacks are told only when zzepa currently yields one, and they receive a Status
            // with code 2202; with none registered, the failure goes only to zzdv.
            if (this.service.zzepa.get() != null) {
                ((CastRemoteDisplayLocalService.Callbacks) this.service.zzepa.get()).onRemoteDisplaySessionError(new Status(2202));
            }
        } else {
            this.service.zzdv("remote display stopped");
        }
        CastRemoteDisplayLocalService.access$6700(this.service, null);
    }
}
