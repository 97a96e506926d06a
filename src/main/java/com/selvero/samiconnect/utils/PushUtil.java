package com.selvero.samiconnect.utils;

import android.os.Bundle;

import com.selvero.samiconnect.AppApplication;
import com.selvero.samiconnect.AppBaseActivity;

/**
 * Acts on the data of a push message received while the app is in front. Keys read:
 * "title" and "message" (a notification is posted when either is there) and "conversationId"
 * (the SAMi conversation to continue with).
 */
public class PushUtil {

    private static final String TAG = "PushUtil";

    public static void processReceivedPush(AppBaseActivity activity, Bundle pushData, AppBaseActivity handler) {
        // pushData must not be null; missing keys read as null.
        String title = pushData.getString("title");
        String message = pushData.getString("message");
        // One of title and message is enough to notify. The app name stands in for a missing title
        // and "" for a missing message.
        if (Validator.isValid(title) || Validator.isValid(message)) {
            AppApplication.getInstance().getNotificationHelper().notify(
                    Validator.isValid(title) ? title : activity.getString(com.selvero.samiconnect.R.string.app_name),
                    Validator.isValid(message) ? message : "");
        }

        String conversationId = pushData.getString("conversationId");
        if (Validator.isValid(conversationId)) {
            Logger.logInfo(TAG, "SAMi conversation from push: " + conversationId);
            // handler loads the conversation; activity is only used for strings, and the two may
            // differ.
            handler.loadSAMiConversation(conversationId);
        }
    }
}
