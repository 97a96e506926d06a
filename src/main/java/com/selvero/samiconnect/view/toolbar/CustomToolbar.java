package com.selvero.samiconnect.view.toolbar;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvero.samiconnect.AppApplication;
import com.selvero.samiconnect.AppConstants;
import com.selvero.samiconnect.R;
import com.selvero.samiconnect.activity.handler.MainHandler;
import com.selvero.samiconnect.data.FeatureType;
import com.selvero.samiconnect.data.FontSize;
import com.selvero.samiconnect.fragments.MenusFragment;
import com.selvero.samiconnect.fragments.SAMiConversationFragment;
import com.selvero.samiconnect.view.badge.BadgeConfig;
import com.selvero.samiconnect.view.badge.BadgeView;

/**
 * Toolbar view inflated from custom_toolbar. Call setHandlers and setFeatureType before any click,
 * since onClick dereferences both handlers and switches on featureType.
 */
public class CustomToolbar extends LinearLayout implements View.OnClickListener, AppConstants {

    @SuppressWarnings("unused")
    private static final String TAG = CustomToolbar.class.getSimpleName();

    private Context context;

    private FeatureType featureType;

    private Toolbar toolbar;

    private CustomToolbarHandler customToolbarHandler;

    private MainHandler mainHandler;

    private ImageView imageViewMenuOrBack;

    private TextView newMsgCount, textViewTextStyleSmall, textViewTextStyleMedium, textViewTextStyleLarge, textViewTitle,
            textViewForEmergencyCall;

    public CustomToolbar(Context context) {
        super(context);

        this.context = context;

        init();
    }

    public CustomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        init();
    }

    public CustomToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        init();
    }

    /**
     * Runs from every constructor. It inflates the layout into this view and wires the click
     * targets. Medium starts fully opaque and small and large at 0.5, whatever font size is saved.
     */
    private void init() {

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = mInflater.inflate(R.layout.custom_toolbar, this, true);

        toolbar = (Toolbar) layout.findViewById(R.id.toolbar);

        imageViewMenuOrBack = (ImageView) layout.findViewById(R.id.custom_toolbar_imageView_menuOrBack);
        imageViewMenuOrBack.setBackgroundResource(R.drawable.ic_hamburger);
        imageViewMenuOrBack.setOnClickListener(this);

        textViewTextStyleSmall = (TextView) layout.findViewById(R.id.custom_toolbar_textView_textStyleSmall);
        textViewTextStyleSmall.setOnClickListener(this);
        textViewTextStyleSmall.setAlpha(0.5f);

        textViewTextStyleMedium = (TextView) layout.findViewById(R.id.custom_toolbar_textView_textStyleMedium);
        textViewTextStyleMedium.setOnClickListener(this);
        textViewTextStyleMedium.setAlpha(1.0f);

        textViewTextStyleLarge = (TextView) layout.findViewById(R.id.custom_toolbar_textView_textStyleLarge);
        textViewTextStyleLarge.setOnClickListener(this);
        textViewTextStyleLarge.setAlpha(0.5f);

        textViewTitle = (TextView) layout.findViewById(R.id.custom_toolbar_textView_title);

        textViewForEmergencyCall = (TextView) layout.findViewById(R.id.custom_toolbar_textView_forEmergencyCall);

        imageViewMessages = (ImageView) layout.findViewById(R.id.custom_toolbar_imageView_messages);
        imageViewMessages.setOnClickListener(this);

        newMsgCount = (TextView) layout.findViewById(R.id.custom_toolbar_textView_newMsgBadge);

        imageViewAddVitals = (ImageView) layout.findViewById(R.id.custom_toolbar_imageView_addVitals);
        imageViewAddVitals.setOnClickListener(this);

        // Called here so the first layout already matches the current orientation. It must stay
        // after all findViewById calls, because it touches the style and emergency views.
        fixUIWithOrientation();
    }

    private ImageView imageViewMessages;

    private ImageView imageViewAddVitals;

    /**
     * The menu/back icon asks the handler for menu or back depending on both the feature type and
     * the handler's class. The same tap means back on MenusFragment under the conversation feature
     * but menu under the menu feature, and the reverse for SAMiConversationFragment. A null
     * featureType throws here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.custom_toolbar_imageView_menuOrBack:
                switch (featureType) {
                    case SAMi_CONNECT_HOME_SAMi_CONVERSATION:
                        if (customToolbarHandler instanceof MenusFragment) {
                            customToolbarHandler.onCustomToolbarBackClicked();
                        } else if (customToolbarHandler instanceof SAMiConversationFragment) {
                            customToolbarHandler.onCustomToolbarMenuClicked();
                        }
                        break;
                    case SAMi_CONNECT_HOME_MENU:
                        if (customToolbarHandler instanceof MenusFragment) {
                            customToolbarHandler.onCustomToolbarMenuClicked();
                        } else if (customToolbarHandler instanceof SAMiConversationFragment) {
                            customToolbarHandler.onCustomToolbarBackClicked();
                        }
                        break;

                    default:
                        break;
                }
                break;

            // Each size option makes its own view opaque and dims the other two to 0.5, so exactly
            // one looks selected. It stores the enum name under "prefFontStyle" before asking the
            // handler to resize the conversation text.
            case R.id.custom_toolbar_textView_textStyleSmall:
                textViewTextStyleSmall.setAlpha(1.0f);
                textViewTextStyleMedium.setAlpha(0.5f);
                textViewTextStyleLarge.setAlpha(0.5f);

                AppApplication.getInstance().getPreferenceHelper().setString("prefFontStyle", FontSize.SMALL.name());

                updateSAMiConversationTextSize();

                break;

            case R.id.custom_toolbar_textView_textStyleMedium:
                textViewTextStyleSmall.setAlpha(0.5f);
                textViewTextStyleMedium.setAlpha(1.0f);
                textViewTextStyleLarge.setAlpha(0.5f);

                AppApplication.getInstance().getPreferenceHelper().setString("prefFontStyle", FontSize.MEDIUM.name());

                updateSAMiConversationTextSize();

                break;

            case R.id.custom_toolbar_textView_textStyleLarge:
                textViewTextStyleSmall.setAlpha(0.5f);
                textViewTextStyleMedium.setAlpha(0.5f);
                textViewTextStyleLarge.setAlpha(1.0f);

                AppApplication.getInstance().getPreferenceHelper().setString("prefFontStyle", FontSize.LARGE.name());

                updateSAMiConversationTextSize();

                break;

            case R.id.custom_toolbar_imageView_messages:
                mainHandler.myMessages();
                break;

            case R.id.custom_toolbar_imageView_addVitals:
                mainHandler.addVitals();
                break;
        }
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public void setTitle(String title) {
        textViewTitle.setText(title);
    }

    /**
     * stringify() is called on the argument before it is stored, so passing null throws instead of
     * clearing the feature type.
     */
    public void setFeatureType(FeatureType featureType) {
        featureType.stringify();
        this.featureType = featureType;
    }

    public void setImageViewMenuOrBack(int res) {
        imageViewMenuOrBack.setBackgroundResource(res);
    }

    public void setHandlers(MainHandler mainHandler, CustomToolbarHandler customToolbarHandler) {
        this.mainHandler = mainHandler;
        this.customToolbarHandler = customToolbarHandler;
    }

    public interface CustomToolbarHandler {
        void onCustomToolbarMenuClicked();

        void onCustomToolbarBackClicked();

        void onCustomToolbarSignOutClicked();
    }

    /**
     * The badge text is set only when the count is positive. A count of zero leaves any earlier
     * badge text showing. The font asset is loaded again on every call that sets the badge.
     */
    public void checkForNewMessages() {
        int count = mainHandler.myContactChatUnreadUserCount();
        if (count > 0) {
            BadgeView badge = new BadgeConfig.Builder().type(1).number(count)
                    .typeface(Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Light.ttf")).build();
            SpannableString ss = new SpannableString(badge.toSpannable());
            newMsgCount.setText(ss);
        }
    }

    /**
     * Landscape shows the three size options and the emergency-call text, and portrait hides them
     * with GONE so they take no space. Any other orientation value leaves their visibility
     * unchanged.
     */
    public void fixUIWithOrientation() {

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            textViewTextStyleSmall.setVisibility(View.VISIBLE);
            textViewTextStyleMedium.setVisibility(View.VISIBLE);
            textViewTextStyleLarge.setVisibility(View.VISIBLE);
            textViewForEmergencyCall.setVisibility(View.VISIBLE);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            textViewTextStyleSmall.setVisibility(View.GONE);
            textViewTextStyleMedium.setVisibility(View.GONE);
            textViewTextStyleLarge.setVisibility(View.GONE);
            textViewForEmergencyCall.setVisibility(View.GONE);
        }
    }

    private void updateSAMiConversationTextSize() {
        mainHandler.updateSAMiTextSize();
    }
}
