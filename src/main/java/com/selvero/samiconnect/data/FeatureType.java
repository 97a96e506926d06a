/*
 * Names two home-screen feature groups and maps them through stringify() to the keys "MENU" and
 * "SAMI". Both constants have a case, so the null starting value is never returned.
 */
package com.selvero.samiconnect.data;

import com.selvero.samiconnect.helper.Stringifier;

public enum FeatureType implements Stringifier {
    SAMi_CONNECT_HOME_MENU,
    SAMi_CONNECT_HOME_SAMi_CONVERSATION;

    @Override
    public String stringify() {
        String type = null;
        switch (this) {
            case SAMi_CONNECT_HOME_MENU:
                type = "MENU";
                break;
            case SAMi_CONNECT_HOME_SAMi_CONVERSATION:
                type = "SAMI";
        }
        return type;
    }
}
