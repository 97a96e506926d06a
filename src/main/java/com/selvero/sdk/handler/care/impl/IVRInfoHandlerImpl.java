/*
 * Pushes the signed-in user's forwarding, online and presence settings to the server, each call
 * filling only the UserSettings fields it concerns. The two forward methods read their values from
 * the cached user object and PUT to a clinic-scoped path. The other three take the value as an
 * argument and POST to the user's own id.
 */
package com.selvero.sdk.handler.care.impl;

import com.selvero.sdk.Sdk;
import com.selvero.sdk.handler.care.IVRInfoHandler;
import com.selvero.sdk.handler.common.impl.HandlerBase;
import com.selvero.sdk.http.ResponseDataReceiver;
import com.selvero.sdk.http.ResponseTypeInfo;
import com.rentezo.dm.input.UserSettings;
import com.rentezo.dm.input.register.Doctor;
import com.rentezo.dm.input.register.Presence;

public class IVRInfoHandlerImpl extends HandlerBase implements IVRInfoHandler {

    @Override
    public long sendIVRInfo(ResponseDataReceiver<Boolean> callback) {
        // The cast assumes the signed-in user is a Doctor; any other user type throws
        // ClassCastException before a request is built.
        Doctor user = (Doctor)Sdk.getInstance().getAuthOutput().getUser();
        final Object[] pathSegments = new Object[]{"clinic", user.getClinicId(), "doctor", "forward"};
        UserSettings settings = new UserSettings();
        // The values come from the cached user rather than from arguments, so that object must
        // already hold the new forward flag and number for a change to be sent.
        settings.setForwardFlag(user.isForwardFlag());
        settings.setForwardNumber(user.getForwardNumber());
        return sendPut(makeParams(), settings, callback, ResponseTypeInfo.oldStyle("status"), pathSegments);
    }

    @Override
    public long sendOnlineInfo(ResponseDataReceiver<Boolean> callback) {
        Doctor user = (Doctor)Sdk.getInstance().getAuthOutput().getUser();
        final Object[] pathSegments = new Object[]{"clinic", user.getClinicId(), "doctor", "forward"};
        UserSettings settings = new UserSettings();
        // online is true only for Presence.online; every other presence, including null, sends
        // false.
        settings.setOnline(user.getChatPresence() == Presence.online);
        return sendPut(makeParams(), settings, callback, ResponseTypeInfo.oldStyle("status"), pathSegments);
    }

    @Override
    public long sendChatPresence(Presence chatPresence, ResponseDataReceiver<Boolean> callback) {
        final Object[] pathSegments = new Object[]{"user", Sdk.getInstance().getAuthOutput().getUser().getId()};
        UserSettings settings = new UserSettings();
        // Sent as a POST to the user's id, unlike the forward settings, which go by PUT under the
        // clinic.
        settings.setChatPresence(chatPresence);
        return sendPost(makeParams(), settings, callback, ResponseTypeInfo.oldStyle("status"), pathSegments);
    }

    @Override
    public long sendOnCallAutoSignIn(boolean onCallAutoSignIn, ResponseDataReceiver<Boolean> callback) {
        final Object[] pathSegments = new Object[]{"user", Sdk.getInstance().getAuthOutput().getUser().getId()};
        UserSettings settings = new UserSettings();
        // The onCallAutoSignIn argument is stored through setOnCallAutoAdd.
        settings.setOnCallAutoAdd(onCallAutoSignIn);
        return sendPost(makeParams(), settings, callback, ResponseTypeInfo.oldStyle("status"), pathSegments);
    }

    @Override
    public long sendAvailabilityForUsers(Presence availabilityForPatients, ResponseDataReceiver<Boolean> callback) {
        final Object[] pathSegments = new Object[]{"user", Sdk.getInstance().getAuthOutput().getUser().getId()};
        UserSettings settings = new UserSettings();
        settings.setAvailabilityForPatients(availabilityForPatients);
        return sendPost(makeParams(), settings, callback, ResponseTypeInfo.oldStyle("status"), pathSegments);
    }

}
