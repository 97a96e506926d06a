/*
 * Shared constants: preference keys, Intent extra keys, chat markers, vital labels, crypto
 * preference names and broadcast action strings. ActivityConfig and AppApplication implement this
 * interface so they can use the names unqualified.
 */
package com.selvero.samiconnect;

public interface AppConstants {

    // Preference - Main
    String PREF_FONT_STYLE = "prefFontStyle";
    String PREF_LOGIN_MOBILE_NUMBER = "prefLoginMobileNumber";
    String PREF_LOGIN_PASSWORD = "prefLoginPassword";

    // Intent Keys
    String EXTRA_OVERRIDE_TRANSITION = "extraOverrideTransition";
    /**
     * ActivityConfig writes screen arguments under these keys, so changing a value changes what
     * any reader of the Intent must look up.
     */
    String EXTRA_DEEP_LINK_URI = "extraDeepLinkUri";
    String EXTRA_IMAGE_URL = "extraImageUrl";
    String EXTRA_VIDEO_URL = "extraVideoUrl";
    String EXTRA_PRIVACY_URL = "extraPrivacyUrl";
    String EXTRA_TITLE = "extraTitle";

    // Chat
    int CHAT_SELF = 10;
    /**
     * Kept distinct from CHAT_SELF (11 versus 10) so the two can be told apart.
     */
    int CHAT_TARGET = 11;

    // Health Vitals Constants
    String BP_SYSTOLIC = "BP Systolic";
    String BP_DIASTOLIC = "BP Diastolic";
    String BP_HEART_RATE = "BP Heartrate";
    String SPO2 = "SPO2";
    String WEIGHT = "Weight";
    String BLOOD_GLUCOSE = "Blood Glucose";

    // Crypto Fingerprint
    String CRYPTO_ALIAS = "cryptoAlias";
    String CIPHER_IV_USERNAME = "cipherIVUsername";
    String CIPHER_IV_PASSWORD = "cipherIVPassword";

    // onTokenRefresh Update
    String BROADCAST_FCM_TOKEN_UPDATE_RECEIVER = "com.selvero.samiconnect" +
        ".FCM_TOKEN_UPDATE_RECEIVER";
    /**
     * Concatenation gives com.selvero.samiconnect.FCM_TOKEN_UPDATE_RECEIVER_EXTRA_DATA. The
     * package prefix keeps these names apart from other apps' broadcast strings.
     */
    String BROADCAST_FCM_TOKEN_UPDATE_RECEIVER_EXTRA_DATA = "com.selvero.samiconnect" +
            ".FCM_TOKEN_UPDATE_RECEIVER_EXTRA_DATA";

    // Push Notification
    String BROADCAST_PUSH_RECEIVER = "com.selvero.samiconnect" + ".PUSH_RECEIVER";
    String BROADCAST_PUSH_RECEIVER_EXTRA_DATA = "com.selvero.samiconnect" +
            ".PUSH_RECEIVER_EXTRA_DATA";

    String BP_SERIAL_NUMBER = "bpSerialNumber";
    String BP_PASSWORD = "bpPassword";
    String BP_BROADCAST_ID = "bpBroadcastID";
}
