package com.selvero.samiconnect.data;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;

import com.selvero.samiconnect.R;
import com.selvero.samiconnect.view.badge.BadgeConfig;
import com.selvero.samiconnect.view.badge.BadgeView;

/**
 * Home menu tiles, each with an icon resource and a label. The fields are public and can be
 * changed, and every screen sees the same enum constants.
 */
public enum MenuTileItem {
    SAMi(R.drawable.background_chat_target_white, "SAMi"),
    ADD_VITALS(R.drawable.ic_add_circle_outline, "Add Vitals"),
    APPTS(R.drawable.ic_date_range, "Appts"),
    DASHBOARD(R.drawable.ic_grid, "My CarePlan"),
    MESSAGE(R.drawable.ic_mail_outline, "Messages"),
    MY_MEDS(R.drawable.ic_tablet, "My Meds"),
    MY_PROGRESS(R.drawable.ic_beenhere, "My Progress"),
    MY_VITALS(R.drawable.ic_ecg_wave, "My Vitals"),
    TIPS(R.drawable.ic_lightbulb_outline, "Tips"),
    SETTINGS(R.drawable.ic_settings, "Account Settings");

    public int icon;
    public String optionName;

    MenuTileItem(int icon, String optionName) {
        this.icon = icon;
        this.optionName = optionName;
    }

    /**
     * A count of 0 or less leaves the label unchanged. A positive count adds a badge to optionName
     * on the shared constant. The change stays in place, so calling this again adds another badge
     * to the label that already has one.
     */
    public void setOptionName(Context context, int unreadMsgCount) {
        if (unreadMsgCount > 0) {
            // badge type 1 shows a number
            BadgeView badgeView = new BadgeConfig
                    .Builder()
                    .type(1)
                    .number(unreadMsgCount)
                    .typeface(Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Light.ttf"))
                    .build();

            // The badge is joined to the label after a space. It is then turned back into a plain
            // String, since optionName is a String.
            CharSequence text = TextUtils.concat(optionName, " ", badgeView.toSpannable());

            optionName = new SpannableString(text).toString();
        }
    }
}
