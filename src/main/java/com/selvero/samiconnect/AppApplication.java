/*
 * Application subclass that installs MultiDex, starts Crashlytics when BuildConfig allows it, and
 * keeps the application Context in a static field. Helper objects are built lazily from that
 * context on first request and then reused. A ChatXMPP can be stored here for later retrieval.
 */
package com.selvero.samiconnect;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.selvero.samiconnect.helper.imagecache.ImageUtil;
import com.selvero.samiconnect.helper.notification.NotificationHelper;
import com.selvero.samiconnect.helper.preference.PreferenceHelper;
import com.selvero.samiconnect.utils.Validator;
import com.selvero.sdk.Sdk;
import com.selvero.sdk.chat.helper.ChatXMPP;
import com.rentezo.dm.input.register.User;

import io.fabric.sdk.android.Fabric;

public class AppApplication extends Application implements AppConstants {

    private static Context context;

    private PreferenceHelper preferenceHelper;
    private NotificationHelper notificationHelper;
    private ImageUtil imageUtil;

    private static AppApplication instance;
    private ChatXMPP chatXMPP;

    /**
     * Returns the static instance, constructing one with new when Validator rejects the stored
     * value. Such an object starts with empty helper fields but shares the static context.
     */
    public static synchronized AppApplication getInstance() {
        if (!Validator.isValid(instance)) {
            instance = new AppApplication();
        }
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (BuildConfig.enableCrashlytics)
            Fabric.with(this, new Crashlytics());

        // The static context is set only here, so the lazy helper getters below need onCreate to
        // have run first.
        context = this;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so classes outside the primary dex can be loaded
        // by the time onCreate starts.
        MultiDex.install(base);
    }

    public Context getContext() {
        return context;
    }

    public PreferenceHelper getPreferenceHelper() {
        if (!Validator.isValid(preferenceHelper)) {
            // PreferenceHelper.init receives the app_name string resource along with the context.
            preferenceHelper = PreferenceHelper.init(context, context.getResources().getString(R.string.app_name));
            return preferenceHelper;
        } else {
            return preferenceHelper;
        }
    }

    public NotificationHelper getNotificationHelper() {
        if (!Validator.isValid(notificationHelper)) {
            notificationHelper = NotificationHelper.init(context);
            return notificationHelper;
        } else {
            return notificationHelper;
        }
    }

    public ImageUtil getImageUtil() {
        if (!Validator.isValid(imageUtil)) {
            imageUtil = ImageUtil.init(context);
            return imageUtil;
        } else {
            return imageUtil;
        }
    }

    /**
     * Returns null until setChatXMPP has been called.
     */
    public ChatXMPP getChatXMPP() {
        return chatXMPP;
    }

    public void setChatXMPP(ChatXMPP chatXMPP) {
        this.chatXMPP = chatXMPP;
    }

    public User getUser_2() {
        // Reaches the user through the Sdk singleton's auth output, with no null checks on the
        // way.
        return Sdk.getInstance().getAuthOutput().getUser();
    }
}
