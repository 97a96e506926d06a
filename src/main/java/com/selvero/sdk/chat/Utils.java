/*
 * Static helpers for the chat code: service-running checks, validity checks overloaded by type,
 * name and email format checks, and the current user's nickname.
 */
package com.selvero.sdk.chat;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import com.selvero.sdk.Sdk;

import java.util.regex.Pattern;

public class Utils {

    private static final String TAG = Utils.class.getSimpleName();


    /**
     * Used to check whether the service is currently running or not
     * @param context the current Context
     * @param classZ Check whether the service is running or not for this identifier/Class
     * @return
     */
    public static boolean isServiceRunning(Context context, Class<? extends Service> classZ) {
        // Scans all running services and compares fully qualified class names, returning true on
        // the first match.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (classZ.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Null and empty strings are both invalid.
     */
    public static boolean isValid(String data) {
        return !TextUtils.isEmpty(data);
    }


    public static boolean isValid(String[] data){
        if(data != null && data.length > 0){
            return true;
        }
        return false;
    }

    public static boolean isValidFirstName(String data){

        if (TextUtils.isEmpty(data)) {
            return false;
        }

        // ASCII letters only: "Anna" passes, while "Anne-Marie" and "José" fail.
        if (data.matches("[a-zA-Z]*")) {
            return true;
        }

        return false;
    }

    /**
     *
     * @param data
     * @return data contains only alphabets and ' (single quotes) and - (hyphen symbol)
     */
    public static boolean isValidLastName(String data) {

        // Words of ASCII letters joined by a single space, apostrophe or hyphen: "O'Neil" and
        // "Smith-Jones" pass, "Smith-" fails; null data throws, as there is no empty check.
        if (data.matches("[a-zA-Z]+([ '-][a-zA-Z]+)*")) {
            return true;
        }

        return false;
    }

    public static boolean isValidEmail(String data) {

        if (TextUtils.isEmpty(data)) {
            return false;
        }
        Pattern p = Patterns.EMAIL_ADDRESS;
        return p.matcher(data).matches();
    }

    /**
     * Maps null, empty and the text "null" in any case to an empty string, so "NULL" gives "".
     */
    public static String returnValidData(String data) {

        if (TextUtils.isEmpty(data)) {
            return  "";
        }

        if (data.equalsIgnoreCase("null")) {
            return  "";
        }
        return data;
    }

    public static boolean contains(String data, String contains) {
        return Utils.isValid(data) && Utils.isValid(contains) && data.contains(contains);
    }

    /**
     * Object overload used for references such as the XMPP client and connection info: true
     * whenever not null.
     */
    public static boolean isValid(Object object) {
        return object != null;
    }

    /**
     * Zero is invalid; any other int, negatives included, is valid.
     */
    public static boolean isValid(int data) {
        return data != 0;
    }

    public static String getChatNickName() {
        // Takes the full name from the user in the Sdk singleton's auth output.
        return Sdk.getInstance().getAuthOutput().getUser().getFullName();
    }

}
