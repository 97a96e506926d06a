/*
 * Static helpers that build Intents to open the app's screens, putting arguments under the EXTRA_
 * keys from AppConstants, plus a restart that relaunches the splash screen and ends the process.
 * Most launchers set EXTRA_OVERRIDE_TRANSITION to false before merging the argument Bundle. The
 * main-screen launchers also finish the calling Activity, so it leaves the back stack.
 */
package com.selvero.samiconnect;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.selvero.samiconnect.activity.AttachmentViewActivity;
import com.selvero.samiconnect.activity.HealthTipsActivity;
import com.selvero.samiconnect.activity.MainActivity;
import com.selvero.samiconnect.activity.SplashActivity;
import com.selvero.samiconnect.activity.VideoPlayerActivity;
import com.selvero.samiconnect.activity.WebActivity;
import com.selvero.samiconnect.utils.Validator;
import com.selvero.samiconnect.utils.VersionUtil;

public class ActivityConfig implements AppConstants {

    /* restart the application so same with killing application */
    public static void restartApplication(Activity activity) {
        Integer REQUEST_CODE = 130219;
        Intent startActivity = new Intent(activity, SplashActivity.class);
        // FLAG_CANCEL_CURRENT makes a repeated restart with this request code cancel any matching
        // pending intent and build a new one instead of reusing it.
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, REQUEST_CODE, startActivity, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // The alarm must be set before System.exit. It fires 100 ms of wall-clock time later and
        // starts SplashActivity after the current process is gone.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent);
        System.exit(0);
    }

    public static void startMainActivity(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra(EXTRA_OVERRIDE_TRANSITION, false);
        activity.startActivity(intent);
        activity.finish();
    }

    public static void startMainActivity(Activity activity, Uri deepLinkUri) {
        Bundle bundle = new Bundle();
        // The deep link is added only when Validator accepts the Uri. Otherwise the bundle stays
        // empty and this behaves like the one-argument overload.
        if (Validator.isValid(deepLinkUri))
            bundle.putString(EXTRA_DEEP_LINK_URI, deepLinkUri.toString());
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra(EXTRA_OVERRIDE_TRANSITION, false);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        activity.finish();
    }

    public static void startAttachmentViewActivity(Activity activity, String url) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_IMAGE_URL, url);
        Intent intent = new Intent(activity, AttachmentViewActivity.class);
        intent.putExtra(EXTRA_OVERRIDE_TRANSITION, false);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public static void startVideoPlayer(Activity activity, String url) {
         // When VersionUtil.isJellyBean is true, the in-app VideoPlayerActivity gets the url.
         // Otherwise the system is asked for any activity that can view it.
         if (VersionUtil.isJellyBean()) {
            Bundle bundle = new Bundle();
            bundle.putString(EXTRA_VIDEO_URL, url);
            Intent intent = new Intent(activity, VideoPlayerActivity.class);
            intent.putExtra(EXTRA_OVERRIDE_TRANSITION, false);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        } else {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // setDataAndType sets the data and the video/mp4 MIME type together, so the match is
            // made against video viewers rather than the bare url.
            intent.setDataAndType(uri, "video/mp4");
            activity.startActivity(intent);
        }
    }

    public static void startHealthTipsActivity(Activity activity, String sendName) {
        Bundle bundle = new Bundle();
        // Uses the literal key sendName instead of an AppConstants key and sets no
        // EXTRA_OVERRIDE_TRANSITION. overridePendingTransition(0, 0), called right after
        // startActivity, turns off the open animation.
        bundle.putString("sendName", sendName);
        Intent intent = new Intent(activity, HealthTipsActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    public static void startWebActivity(Activity activity, String title, String url) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_TITLE, title);
        // The url goes under EXTRA_PRIVACY_URL whatever page is passed in.
        bundle.putString(EXTRA_PRIVACY_URL, url);
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra(EXTRA_OVERRIDE_TRANSITION, false);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
