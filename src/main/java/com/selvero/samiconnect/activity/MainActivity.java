/*
 * Hosts every screen of the app's single activity. Each navigation method asks getFragment for a
 * fragment, passes in the data that screen needs, shows it through updateView, and then sets the
 * toolbar's visibility and title. getFragment caches instances in the base activity's fragments
 * map under the screen-name constants. updateView also uses those constants as back-stack names,
 * so one string both finds a cached fragment and unwinds the back stack to it. Fields such as
 * activationCode, carePlanMyReadingsCellType and the care-plan task lists are set by a navigation
 * method just before getFragment reads them. Readings, whether typed into dialogs or read from
 * static fields of the device fragments, are saved one measurement at a time through chained
 * addVitals callbacks.
 */
package com.selvero.samiconnect.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.selvero.samiconnect.ActivityConfig;
import com.selvero.samiconnect.AppApplication;
import com.selvero.samiconnect.AppBaseActivity;
import com.selvero.samiconnect.AppBaseFragment;
import com.selvero.samiconnect.R;
import com.selvero.samiconnect.activity.handler.MainHandler;
import com.selvero.samiconnect.data.CarePlanMyReadingsCellType;
import com.selvero.samiconnect.data.CarePlanPeriodCellType;
import com.selvero.samiconnect.data.FeatureType;
import com.selvero.samiconnect.dialog.AlertDialog;
import com.selvero.samiconnect.dialog.AlertDialogManager;
import com.selvero.samiconnect.dialog.BloodGlucoseDialog;
import com.selvero.samiconnect.dialog.BloodPressureDialog;
import com.selvero.samiconnect.dialog.OxygenDialog;
import com.selvero.samiconnect.dialog.WeightDialog;
import com.selvero.samiconnect.fragments.AccountSettingsFragment;
import com.selvero.samiconnect.fragments.ActivateAccountFragment;
import com.selvero.samiconnect.fragments.AddVitalsBPFragment;
import com.selvero.samiconnect.fragments.AddVitalsBluetoothFragment;
import com.selvero.samiconnect.fragments.AddVitalsFragment;
import com.selvero.samiconnect.fragments.AddVitalsGGWeightFragment;
import com.selvero.samiconnect.fragments.AddVitalsSPO2Fragment;
import com.selvero.samiconnect.fragments.CarePlanFragment;
import com.selvero.samiconnect.fragments.CarePlanPeriodDetailsFragment;
import com.selvero.samiconnect.fragments.ChangePasswordFragment;
import com.selvero.samiconnect.fragments.ChatFragment;
import com.selvero.samiconnect.fragments.CreatePasswordFragment;
import com.selvero.samiconnect.fragments.DashboardFragment;
import com.selvero.samiconnect.fragments.HealthTipsFragment;
import com.selvero.samiconnect.fragments.HealthVideosFragment;
import com.selvero.samiconnect.fragments.MenusFragment;
import com.selvero.samiconnect.fragments.MyContactsFragment;
import com.selvero.samiconnect.fragments.MyDataFragment;
import com.selvero.samiconnect.fragments.MyDataGraphFragment;
import com.selvero.samiconnect.fragments.MyDevicesFragment;
import com.selvero.samiconnect.fragments.MyProgressFragment;
import com.selvero.samiconnect.fragments.PrivacyPolicyFragment;
import com.selvero.samiconnect.fragments.ReviewPatientInfoFragment;
import com.selvero.samiconnect.fragments.SAMiConversationFragment;
import com.selvero.samiconnect.fragments.SignInFragment;
import com.selvero.samiconnect.fragments.UpdateInfoFragment;
import com.selvero.samiconnect.greatergoods.DeviceFragment;
import com.selvero.samiconnect.helper.Task;
import com.selvero.samiconnect.utils.DrawableUtil;
import com.selvero.samiconnect.utils.ToastUtil;
import com.selvero.samiconnect.utils.Validator;
import com.selvero.samiconnect.view.badge.BadgeConfig;
import com.selvero.samiconnect.view.badge.BadgeView;
import com.selvero.sdk.KHConstants;
import com.selvero.sdk.Sdk;
import com.selvero.sdk.chat.data.ChatMessage;
import com.calrovia.ble.LsBleManager;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.rentezo.dm.admin.DeviceManufacturer;
import com.rentezo.dm.admin.VitalsDevice;
import com.rentezo.dm.careplan.Feed;
import com.rentezo.dm.careplan.MedicationTask;
import com.rentezo.dm.careplan.PhysicalTask;
import com.rentezo.dm.careplan.Tip;
import com.rentezo.dm.careplan.VitalsMeasurement;
import com.rentezo.dm.careplan.VitalsTask;
import com.rentezo.dm.clinic.FeatureName;
import com.rentezo.dm.clinic.KencorApp;
import com.rentezo.dm.dynamicgroup.DynamicGroup;
import com.rentezo.dm.input.OutboundCallParameters;
import com.rentezo.dm.input.register.ActivationCode;
import com.rentezo.dm.output.AuthOutput;
import com.rentezo.dm.output.UserInfo;
import com.rentezo.dm.tips.TipCategory;
import com.rentezo.dm.voicemail.dto.VoicemailDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends AppBaseActivity implements View.OnClickListener, MainHandler {

    /**
     * Each constant serves as a fragments-map key and a back-stack name for one screen, and
     * several also serve as the toolbar title. getFragment switches on these values, so no two
     * constants may share the same text or that switch would not compile. That is why
     * CREATE_PASSWORD ("Change Password") and CHANGE_PASSWORD ("Password Change") must keep
     * different text.
     */
    public static final String SIGNIN = "SignIn";
    public static final String PRIVACY_POLICY = "Privacy Policy";
    public static final String ACTIVATE_ACCOUNT = "Activate Account";
    public static final String REVIEW_PATIENT_INFO = "Review Patient Info";
    public static final String CREATE_PASSWORD = "Change Password";
    public static final String MENUS = "Menu";
    /**
     * onBackPressed compares back-stack entry names with this value and with MENUS to decide how
     * to step back when the SAMi conversation is the home screen.
     */
    public static final String SAMI_CONVERSATION = "SAMiConversation";
    public static final String DASHBOARD = "My Dashboard";
    /**
     * Both dashboard() and carePlan() use this as their back-stack name. Popping to it by name
     * therefore stops at whichever of the two screens was pushed most recently.
     */
    public static final String MY_CARE_PLAN = "My CarePlan";
    public static final String CARE_PLAN_PERIOD_DETAILS = "CarePlan Period Details";
    public static final String MY_CONTACTS = "My Contacts";
    public static final String ACCOUNT_SETTINGS = "Account Settings";
    public static final String CHANGE_PASSWORD = "Password Change";
    public static final String UPDATE_INFO = "Update Email";
    public static final String MY_DEVICES = "My Devices";
    public static final String ADD_VITALS = "Add Vitals";
    public static final String DEVICE_FRAGMENT = "Device Info";
    public static final String ADD_VITALS_BLUETOOTH = "Add Vitals Bluetooth";
    /**
     * Cache key of the weight fragment, and also the title shown on the device-info screen.
     */
    public static final String GREATER_GOODS = "Add Weight";
    public static final String GREATER_GOODS_SPO2 = "Add Pulse Ox";
    public static final String GREATER_GOODS_BP = "Add Blood Pressure";
    public static final String HEALTH_VIDEO = "Health Video";
    public static final String HEALTH_TIPS = "Health Tips";
    public static final String MY_PROGRESS = "My Progress";
    public static final String MY_DATA = "My Vitals";
    public static final String MY_DATA_GRAPH = "My Data Graph";
    public static final String MY_MEDS = "My Meds";
    /**
     * Chat fragments are keyed as CHAT + "-" + group id, e.g. "Chat-42", so each group keeps its
     * own cached fragment; the bare value only selects the case in getFragment.
     */
    public static final String CHAT = "Chat";

    private static final String TAG = "MainActivity";

    private Toolbar toolbar;
    private TextView textViewTitle;

    public static boolean firstSamiConversation = true;
    /**
     * Chooses which feature map the menu screen shows: samiConnectHomeScreen when true,
     * samiConnect when false. menus() sets it, and other methods reuse it whenever they redisplay
     * the menu.
     */
    private boolean loadHomeMenu;

    /**
     * Activation code read from the deep link's query. getFragment hands it to
     * ActivateAccountFragment each time that screen is built, so it may be null when no link
     * carried a code.
     */
    private String deepLinkActivationCode;
    /**
     * Set from the intent's extraDeepLinkUri extra and cleared once an activation link has been
     * handled.
     */
    private Uri deepLinkUri;
    /**
     * Code passed to reviewPatientInfo or createPassword. It is kept so onBackPressed can return
     * from the create-password screen to patient review with the same code.
     */
    private ActivationCode activationCode;

    /**
     * Set by setFeatures. onBackPressed switches on it for every screen past onboarding, and
     * getFragment passes it to the menu and SAMi fragments.
     */
    private FeatureType featureType;
    /**
     * Per-app feature maps; getFragment(MENUS) reads the entry for samiConnectHomeScreen or
     * samiConnect depending on loadHomeMenu.
     */
    private Map<KencorApp, Map<FeatureName, Object>> features;

    /**
     * Inputs for the care-plan period details screen. carePlanPeriodDetails stores them, and
     * getFragment copies them into the fragment.
     */
    private CarePlanPeriodCellType carePlanPeriodCellType;
    private List<MedicationTask> medicationTasks;
    private List<MedicationTask> medicationExceptionTasks;
    private List<VitalsTask> vitalsTasks;
    private List<PhysicalTask> physicalTasks;

    /**
     * Read by the weight-failure dialogs to decide whether the last reading time is reset before a
     * weight screen reopens; this class never assigns it.
     */
    public static String errDetails;

    /**
     * Static list handed to MyDevicesFragment each time getFragment returns that screen; this
     * class never assigns it.
     */
    public static List<VitalsDevice> myDevices;

    /**
     * Reading type of the vitals screen being opened. The addVitals* navigation methods set it
     * just before getFragment passes it to the fragment.
     */
    private CarePlanMyReadingsCellType carePlanMyReadingsCellType;

    /**
     * Category name kept as the title for the subcategory list that the asynchronous fetch may
     * open later.
     */
    private String chosenCategory;
    private List<TipCategory> tipCategories;
    /**
     * Static, so getTipsFromMain can hand out the last fetched tips without a reference to this
     * activity.
     */
    private static List<Tip> tips;
    /**
     * isGreaterGoods picks the weight screen to reopen after a failed manual weight save.
     * isGreaterGoodsWeight does the same after a failed Bluetooth weight save and also picks the
     * weight value and its source. isGreaterGoodsBP picks the blood-pressure fields and their
     * source in sendBluetoothData. This class only reads these flags.
     */
    public static boolean isGreaterGoods, isGreaterGoodsWeight, isGreaterGoodsBP;
    public static DeviceManufacturer bpMonitorManufacturer,
            weightScaleManufacturer,
            spo2Manufacturer,
            glucoseManufacturer;

    /**
     * Order matters here. The BLE manager is initialized and its Bluetooth receiver registered
     * before any device screen exists. init must run before signIn, which hides the toolbar that
     * init looks up. processBundleData must store the link before the SDK callback processes it.
     * The sign-in screen appears first, and once initSDK calls back, a deep link can replace it
     * with the privacy policy; the callback ignores its success argument.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        LsBleManager.getInstance().initialize(getApplicationContext());
        LsBleManager.getInstance().registerBluetoothBroadcastReceiver(getApplicationContext());

        init();
        processBundleData(getIntent());
        signIn();
        initSDK(success -> processDeepLinkIfAvailable());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // for update intent inside for processDeepLinkIfAvailable()
        processBundleData(intent);
        // The new intent's extra replaces deepLinkUri only when it carries one. An intent without
        // the extra leaves the old value, which is cleared only after an activation link has been
        // handled.
        processDeepLinkIfAvailable();
    }

    @Override
    public void init() {
        // Sets up the toolbar as the support action bar with a back arrow. The built-in title is
        // blanked so that textViewTitle (toolbar_title) shows every screen title instead.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(DrawableUtil.getColor(getApplicationContext(), R.color.white));
        toolbar.setNavigationOnClickListener(this);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_32);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        // Home-as-up shows the back arrow; presses on it reach onOptionsItemSelected as
        // android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        textViewTitle = (TextView) findViewById(R.id.toolbar_title);
    }

    @Override
    public void inactiveSignOut() {
        // Unless the sign-in screen is current, this shows dialog id 5. Its neutral button signs
        // out, clears the cached fragments and chat messages, drops the XMPP connection and
        // restarts the app. Its other buttons do nothing.
        if (!(currentFragment instanceof SignInFragment)) {
            AlertDialogManager.show(MainActivity.this, 5, new AlertDialog.AlertDialogClickListener() {
                @Override
                public void alertDialogPositiveButtonClicked() {

                }

                @Override
                public void alertDialogNegativeButtonClicked() {

                }

                @Override
                public void alertDialogNeutralButtonClicked() {
                    signOut(signOutResult -> {
                        // Replacing the maps drops every cached fragment and message, so the
                        // restarted app builds fresh screens instead of reusing stale ones.
                        fragments = new HashMap<>();
                        chatMessages = new HashMap<>();
                        AppApplication.getInstance().setChatXMPP(null);
                        ActivityConfig.restartApplication(MainActivity.this);
                    });
                }

                @Override
                public void alertDialogOutsideClicked() {

                }
            });
            // Posted on a Handler for the calling thread and never cancelled in this method. It
            // therefore fires 30000 ms (30 s) later whatever the user chose in the dialog, signs
            // out, clears the same state and ends the process with System.exit(0).
            new Handler().postDelayed(() ->
                    signOut(signOutResult -> {
                        fragments = new HashMap<>();
                        chatMessages = new HashMap<>();
                        AppApplication.getInstance().setChatXMPP(null);
                        System.exit(0);
                    }), 30000);
        }
    }

    @Override
    public void loadSAMiConversation(String nextConversation) {
        //Refresh SAMi
        SAMiConversationFragment sAMiConversationFragment = (SAMiConversationFragment) fragments.get(SAMI_CONVERSATION);
        // Forwards the conversation named by a push message to the cached SAMi fragment. If that
        // screen has never been built, the value is dropped.
        if (Validator.isValid(sAMiConversationFragment)) {
            sAMiConversationFragment.setNextConversationFromPush(nextConversation);
        }

    }

    @Override
    public void newMessageReceived(ChatMessage chatChatMessage) {
        // The chat id is the part of getFromId before the first '@': "42@rooms" gives "42", and
        // the chat fragment key "Chat-42". An id without '@' is used whole.
        String chatId = chatChatMessage.getFromId().split("@")[0];
        //update chatMesages hashmap
        setChatMessages(chatId, chatChatMessage);
        //Pump up chatCount (not for a message without body, such as the room's subject on joining: the chat shows none)
        if (!(currentFragment instanceof ChatFragment) && chatChatMessage.getTimestamp() < 0 && chatChatMessage.getBody() != null) {
            // Each voicemail entry whose id equals the chat id gains one unread chat. Ids are
            // compared exactly, so an entry keyed differently is not counted.
            if (Validator.isValid(voicemailDTOs) && !voicemailDTOs.isEmpty()) {
                for (VoicemailDTO voicemailDTO : voicemailDTOs) {
                    if (voicemailDTO.getId().equals(chatId))
                        voicemailDTO.setUnreadChat(voicemailDTO.getUnreadChat() + 1);
                }
            }
            // The contacts screen is refreshed only if it has been built; its cached instance is
            // updated even when another screen is showing.
            MyContactsFragment myContactsFragment = (MyContactsFragment) fragments.get(MY_CONTACTS);
            if (Validator.isValid(myContactsFragment)) {
                myContactsFragment.refreshListData(chatId);
            }
            // Recomputes the badge and toolbar counts after the per-contact counters have changed.
            fixContactChatCount();
        }

        // Every message is appended to its group's cached chat fragment, whatever its timestamp or
        // body, and whether or not that chat is open.
        String fragName = CHAT + "-" + chatId;
        //refresh chat fragment data
        ChatFragment chatFrag = (ChatFragment) fragments.get(fragName);
        if (Validator.isValid(chatFrag)) {
            chatFrag.add(chatChatMessage);
        }
    }

    @Override
    public void fixContactChatCount() {
        // Everything runs through runOnUiThread because it touches views, so callers on other
        // threads can use it. The unread-user count comes from myContactChatUnreadUserCount, and
        // the static custom toolbars of the SAMi and menu fragments are asked to recheck new
        // messages.
        runOnUiThread(() -> {
            int count = myContactChatUnreadUserCount();
            if (count > 0) {
                BadgeView badgeView = new BadgeConfig.Builder()
                        .type(1)
                        .number(count)
                        .typeface(Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Light.ttf"))
                        .build();
                SpannableString badge = new SpannableString(TextUtils.concat(badgeView.toSpannable()));
            }
            //refresh samiConversationFragment newMessageCount
            if (SAMiConversationFragment.customToolbar != null)
                SAMiConversationFragment.customToolbar.checkForNewMessages();

            //refresh menuToolbar newMessageCount
            if (MenusFragment.customToolbar != null) {
                MenusFragment.customToolbar.checkForNewMessages();
                // When the menu is on screen, it is re-entered with the current loadHomeMenu so
                // the same feature set is shown.
                if (currentFragment instanceof MenusFragment)
                    menus(loadHomeMenu);
            }
        });

    }

    @Override
    public void toPortraitMode() {
        // Re-enters the current screen after an orientation change, but only for sign-in, menu,
        // SAMi conversation and dashboard; any other screen is left as it is. The sign-in check
        // stands apart from the chain, but a fragment matches at most one of these types, so only
        // one branch runs.
        if (currentFragment instanceof SignInFragment)
            signIn();
        if (currentFragment instanceof MenusFragment)
            menus(loadHomeMenu);
        else if (currentFragment instanceof SAMiConversationFragment)
            samiConversation();
        else if (currentFragment instanceof DashboardFragment)
            dashboard();
    }

    @Override
    public void toLandscapeMode() {
        // Same dispatch as toPortraitMode, with an identical list of screens; a screen added to
        // one needs adding to the other.
        if (currentFragment instanceof SignInFragment)
            signIn();
        if (currentFragment instanceof MenusFragment)
            menus(loadHomeMenu);
        else if (currentFragment instanceof SAMiConversationFragment)
            samiConversation();
        else if (currentFragment instanceof DashboardFragment)
            dashboard();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow is treated as back. The item is still passed to the superclass,
        // and its return value is used.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onBackPressed() {
        // Chooses the previous screen by hand instead of relying on the back stack alone. With no
        // screen shown yet, back is ignored.
        if (!Validator.isValid(currentFragment))
            return;

        // Onboarding screens map to fixed predecessors. Sign-in exits; the privacy policy returns
        // to sign-in, or blocks back on first login; change password on first login goes to the
        // privacy policy; activation goes to the privacy policy; patient review goes to
        // activation; create password goes to patient review.
        if (currentFragment instanceof SignInFragment) {
            finish();
            // System.exit(0) after finish ends the whole process, not just this activity.
            System.exit(0);
        } else if (currentFragment instanceof PrivacyPolicyFragment && SignInFragment.firstTimeLogin)
            return; //Do nothing
        else if (currentFragment instanceof PrivacyPolicyFragment && !SignInFragment.firstTimeLogin)
            signIn();
        else if (currentFragment instanceof ChangePasswordFragment && SignInFragment.firstTimeLogin)
            privacyPolicy();
        else if (currentFragment instanceof ActivateAccountFragment)
            privacyPolicy();
        else if (currentFragment instanceof ReviewPatientInfoFragment)
            activateAccount();
        else if (currentFragment instanceof CreatePasswordFragment)
            reviewPatientInfo(activationCode);
        else {
            // Menu as home: back from the home menu asks to sign out, and back from the other menu
            // shows the home menu. Back from any other screen returns to the menu with the current
            // loadHomeMenu. Example: on My Contacts with loadHomeMenu false, back calls
            // menus(false).
            switch (featureType) {
                case SAMi_CONNECT_HOME_MENU:
                    if (currentFragment instanceof MenusFragment) {
                        if (loadHomeMenu)
                            signOut();
                        else
                            menus(true);
                    } else
                        menus(loadHomeMenu);
                    break;
                // SAMi conversation as home: back from it asks to sign out, and back from the menu
                // shows it. Any deeper screen looks at the back-stack entry just below the top.
                case SAMi_CONNECT_HOME_SAMi_CONVERSATION:
                    if (currentFragment instanceof SAMiConversationFragment)
                        signOut();
                    else if (currentFragment instanceof MenusFragment)
                        samiConversation();
                    else {
                        // Reads the name of the entry beneath the top one, so this path expects at
                        // least two entries. With the stack [SAMiConversation, Menu, My Contacts],
                        // the entry below is "Menu", so one level is popped to show the menu
                        // again.
                        int backStacks = getSupportFragmentManager().getBackStackEntryCount();
                        String nextLevelDown = getSupportFragmentManager().getBackStackEntryAt(backStacks - 2).getName();
                        if (Validator.isValid(nextLevelDown) && nextLevelDown.equals(SAMI_CONVERSATION)) {
                            //SAMiFragment down
                            toolbar.setVisibility(View.GONE);
                            // samiConversation unwinds the stack to the existing SAMiConversation
                            // entry instead of pushing a new one, because updateView first tries
                            // popBackStackImmediate with that name.
                            samiConversation();
                        } else if (Validator.isValid(nextLevelDown) && nextLevelDown.equals(MENUS)) {

                            //menu fragment down
                            toolbar.setVisibility(View.GONE);
                            // Popping one entry restores the menu fragment already on the stack;
                            // the toolbar was hidden just before because menu screens show none.
                            getSupportFragmentManager().popBackStack();
                        } else {
                            //not sami/menu, just down one
                            textViewTitle.setText(nextLevelDown);
                            // The title is set to the entry's name before popping, which works
                            // because screen names such as "My Contacts" are also their titles.
                            // For a chat entry, the title becomes its key, e.g. "Chat-42".
                            getSupportFragmentManager().popBackStack();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public SignInFragment signIn() {
        // Always gets a new SignInFragment from getFragment. updateView pushes it without a
        // back-stack name, so later pops by name never stop at it.
        SignInFragment signInFragment = (SignInFragment) getFragment(SIGNIN);
        updateView(signInFragment, SIGNIN);
        toolbar.setVisibility(View.GONE);
        return signInFragment;
    }

    @Override
    public PrivacyPolicyFragment privacyPolicy() {
        // Reuses the cached privacy-policy fragment when there is one; it is reached from an
        // activation deep link and when backing out of activation or a first-login password
        // change.
        PrivacyPolicyFragment privacyPolicyFragment = (PrivacyPolicyFragment) getFragment(PRIVACY_POLICY);
        updateView(privacyPolicyFragment, PRIVACY_POLICY);
        toolbar.setVisibility(View.GONE);
        return privacyPolicyFragment;
    }

    @Override
    public ActivateAccountFragment activateAccount() {
        // getFragment hands this fragment deepLinkActivationCode on each call, so even a reused
        // instance gets the code from the latest link.
        ActivateAccountFragment activateAccountFragment = (ActivateAccountFragment) getFragment(ACTIVATE_ACCOUNT);
        updateView(activateAccountFragment, ACTIVATE_ACCOUNT);
        toolbar.setVisibility(View.GONE);
        return activateAccountFragment;
    }

    @Override
    public ReviewPatientInfoFragment reviewPatientInfo(ActivationCode code) {
        // The code is stored before getFragment reads it into the fragment; onBackPressed reuses
        // the stored code when returning here from create password.
        this.activationCode = code;
        ReviewPatientInfoFragment reviewPatientInfoFragment = (ReviewPatientInfoFragment) getFragment(REVIEW_PATIENT_INFO);
        updateView(reviewPatientInfoFragment, REVIEW_PATIENT_INFO);
        toolbar.setVisibility(View.GONE);
        return reviewPatientInfoFragment;
    }

    @Override
    public CreatePasswordFragment createPassword(ActivationCode code) {
        // Keyed CREATE_PASSWORD, whose text "Change Password" stays distinct from CHANGE_PASSWORD,
        // used by the account-settings password screen.
        this.activationCode = code;
        CreatePasswordFragment createPasswordFragment = (CreatePasswordFragment) getFragment(CREATE_PASSWORD);
        updateView(createPasswordFragment, CREATE_PASSWORD);
        toolbar.setVisibility(View.GONE);
        return createPasswordFragment;
    }

    @Override
    public MenusFragment menus(boolean loadHomeMenu) {
        // loadHomeMenu is saved first because getFragment reads it to pick the feature map; the
        // menu fragment is rebuilt on every call.
        this.loadHomeMenu = loadHomeMenu;
        MenusFragment menusFragment = (MenusFragment) getFragment(MENUS);
        updateView(menusFragment, MENUS);
        toolbar.setVisibility(View.GONE);
        return menusFragment;
    }

    @Override
    public SAMiConversationFragment samiConversation() {
        // Reuses the cached conversation fragment and gives it the current featureType. The title
        // is set to getUser_2's first name even though the toolbar is hidden here.
        SAMiConversationFragment samiConversationFragment = (SAMiConversationFragment) getFragment(SAMI_CONVERSATION);
        updateView(samiConversationFragment, SAMI_CONVERSATION);
        toolbar.setVisibility(View.GONE);
        textViewTitle.setText(AppApplication.getInstance().getUser_2().getFirstName());
        return samiConversationFragment;
    }

    @Override
    public DashboardFragment dashboard() {
        // Builds a new DashboardFragment each time and caches it under DASHBOARD, but records it
        // on the back stack as MY_CARE_PLAN. Back-stack lookups and the title therefore both use
        // "My CarePlan".
        DashboardFragment dashboardFragment = (DashboardFragment) getFragment(DASHBOARD);
        updateView(dashboardFragment, MY_CARE_PLAN);
        toolbar.setVisibility(View.VISIBLE);
        textViewTitle.setText(MY_CARE_PLAN);
        return dashboardFragment;
    }

    @Override
    public CarePlanPeriodDetailsFragment carePlanPeriodDetails(CarePlanPeriodCellType carePlanPeriodCellType,
                                                               List<MedicationTask> medicationTasks,
                                                               List<MedicationTask> medicationExceptionTasks,
                                                               List<VitalsTask> vitalsTasks,
                                                               List<PhysicalTask> physicalTasks) {
        // The five arguments are stored first because getFragment copies all of them into the
        // fragment. A reused fragment receives them through its setters, and a new one also gets
        // the cell type through newInstance.
        this.carePlanPeriodCellType = carePlanPeriodCellType;
        this.medicationTasks = medicationTasks;
        this.medicationExceptionTasks = medicationExceptionTasks;
        this.vitalsTasks = vitalsTasks;
        this.physicalTasks = physicalTasks;

        CarePlanPeriodDetailsFragment carePlanPeriodDetailsFragment = (CarePlanPeriodDetailsFragment) getFragment(CARE_PLAN_PERIOD_DETAILS);
        updateView(carePlanPeriodDetailsFragment, CARE_PLAN_PERIOD_DETAILS);
        toolbar.setVisibility(View.VISIBLE);
        textViewTitle.setText(MY_CARE_PLAN);
        return carePlanPeriodDetailsFragment;
    }

    @Override
    public MyContactsFragment myContacts() {
        // getFragment passes the current userInfos and dynamicGroups on every call, so a reused
        // instance sees updated lists.
        MyContactsFragment myContactsFragment = (MyContactsFragment) getFragment(MY_CONTACTS);
        updateView(myContactsFragment, MY_CONTACTS);
        toolbar.setVisibility(View.VISIBLE);
        textViewTitle.setText(MY_CONTACTS);
        return myContactsFragment;
    }

    @Override
    public AccountSettingsFragment accountSettings() {
        // The cached instance is reused as is; no data is passed in.
        AccountSettingsFragment accountSettingsFragment = (AccountSettingsFragment) getFragment(ACCOUNT_SETTINGS);
        updateView(accountSettingsFragment, ACCOUNT_SETTINGS);
        toolbar.setVisibility(View.VISIBLE);
        textViewTitle.setText(ACCOUNT_SETTINGS);
        return accountSettingsFragment;
    }

    @Override
    public ChangePasswordFragment changePassword() {
        ChangePasswordFragment changePasswordFragment = (ChangePasswordFragment) getFragment(CHANGE_PASSWORD);
        updateView(changePasswordFragment, CHANGE_PASSWORD);
        toolbar.setVisibility(View.VISIBLE);
        // The title is the literal "Change Password", not the key's text "Password Change".
        textViewTitle.setText("Change Password");
        return changePasswordFragment;
    }

    @Override
    public UpdateInfoFragment updateInfo() {
        UpdateInfoFragment updateInfoFragment = (UpdateInfoFragment) getFragment(UPDATE_INFO);
        updateView(updateInfoFragment, UPDATE_INFO);
        toolbar.setVisibility(View.VISIBLE);
        textViewTitle.setText(UPDATE_INFO);
        return updateInfoFragment;
    }

    @Override
    public MyDevicesFragment myDevices() {
        // The static myDevices list is handed to the fragment on each call, as it stands at that
        // moment.
        MyDevicesFragment myDevicesFragment = (MyDevicesFragment) getFragment(MY_DEVICES);
        updateView(myDevicesFragment, MY_DEVICES);
        toolbar.setVisibility(View.VISIBLE);
        textViewTitle.setText(MY_DEVICES);
        return myDevicesFragment;
    }

    @Override
    public AddVitalsFragment addVitals() {
        // Passes the base activity's careplanVitals. The manual and Bluetooth save paths below
        // refresh this same cached instance after a successful save.
        AddVitalsFragment addVitalsFragment = (AddVitalsFragment) getFragment(ADD_VITALS);
        updateView(addVitalsFragment, ADD_VITALS);
        toolbar.setVisibility(View.VISIBLE);
        textViewTitle.setText(ADD_VITALS);
        return addVitalsFragment;
    }

    @Override
    public DeviceFragment addVitalsDeviceFragment(LsDeviceInfo lsDeviceInfo) {
        // The selected BLE device is attached as the "DeviceInfo" argument before the screen is
        // shown. The title uses GREATER_GOODS ("Add Weight"), not DEVICE_FRAGMENT.
        DeviceFragment deviceFragment = (DeviceFragment) getFragment(DEVICE_FRAGMENT);
        Bundle bundle = new Bundle();
        bundle.putParcelable("DeviceInfo", lsDeviceInfo);
        deviceFragment.setArguments(bundle);

        updateView(deviceFragment, DEVICE_FRAGMENT);
        toolbar.setVisibility(View.VISIBLE);
        textViewTitle.setText(GREATER_GOODS);
        return deviceFragment;
    }


    /**
     * The reading type is stored first so getFragment can pass it to the fragment. OXYGEN gets the
     * title "Add Pulse Ox"; any other type gets "Add " followed by its stringify() text.
     */
    @Override
    public AddVitalsBluetoothFragment addVitalsBluetooth(CarePlanMyReadingsCellType carePlanMyReadingsCellType) {
        this.carePlanMyReadingsCellType = carePlanMyReadingsCellType;
        AddVitalsBluetoothFragment addVitalsBluetoothFragment = (AddVitalsBluetoothFragment) getFragment(ADD_VITALS_BLUETOOTH);
        updateView(addVitalsBluetoothFragment, ADD_VITALS_BLUETOOTH);
        toolbar.setVisibility(View.VISIBLE);
        if (carePlanMyReadingsCellType == CarePlanMyReadingsCellType.OXYGEN) {
            textViewTitle.setText(GREATER_GOODS_SPO2);
        } else {
            textViewTitle.setText("Add " + carePlanMyReadingsCellType.stringify());
        }
        return addVitalsBluetoothFragment;
    }

    @Override
    public AddVitalsGGWeightFragment addGGWeight(CarePlanMyReadingsCellType carePlanMyReadingsCellType) {
        // Weight screen chosen after a failed weight save when isGreaterGoods (manual path) or
        // isGreaterGoodsWeight (Bluetooth path) is set.
        this.carePlanMyReadingsCellType = carePlanMyReadingsCellType;
        AddVitalsGGWeightFragment addVitalsGGWeightFragment =
                (AddVitalsGGWeightFragment) getFragment(GREATER_GOODS);
        updateView(addVitalsGGWeightFragment, GREATER_GOODS);
        toolbar.setVisibility(View.VISIBLE);
        textViewTitle.setText(GREATER_GOODS);
        return addVitalsGGWeightFragment;
    }

    @Override
    public AddVitalsBPFragment addVitalsBPFragment(CarePlanMyReadingsCellType carePlanMyReadingsCellType) {
        // When isGreaterGoodsBP is set, sendBluetoothData reads this screen's static bpSys, bpDia
        // and bpHR.
        this.carePlanMyReadingsCellType = carePlanMyReadingsCellType;
        AddVitalsBPFragment addVitalsBPFragment = (AddVitalsBPFragment) getFragment(GREATER_GOODS_BP);
        updateView(addVitalsBPFragment, GREATER_GOODS_BP);
        toolbar.setVisibility(View.VISIBLE);
        textViewTitle.setText(GREATER_GOODS_BP);
        return addVitalsBPFragment;
    }

    @Override
    public AddVitalsSPO2Fragment addVitalsSPO2Fragment(CarePlanMyReadingsCellType carePlanMyReadingsCellType) {
        // sendBluetoothData's OXYGEN case always reads this fragment's static hr and spo2 fields.
        this.carePlanMyReadingsCellType = carePlanMyReadingsCellType;
        AddVitalsSPO2Fragment addVitalsSPO2Fragment = (AddVitalsSPO2Fragment) getFragment(GREATER_GOODS_SPO2);
        updateView(addVitalsSPO2Fragment, GREATER_GOODS_SPO2);
        toolbar.setVisibility(View.VISIBLE);
        textViewTitle.setText(GREATER_GOODS_SPO2);
        return addVitalsSPO2Fragment;
    }

    @Override
    public CarePlanFragment carePlan() {
        // Cached under MY_CARE_PLAN and shares that back-stack name with dashboard(), while its
        // title is MY_MEDS ("My Meds").
        CarePlanFragment carePlanFragment = (CarePlanFragment) getFragment(MY_CARE_PLAN);
        updateView(carePlanFragment, MY_CARE_PLAN);
        toolbar.setVisibility(View.VISIBLE);
        textViewTitle.setText(MY_MEDS);
        return carePlanFragment;
    }

    @Override
    public HealthVideosFragment healthVideos() {
        // The base activity's feeds are handed over on each call, so a reused instance shows the
        // current list.
        HealthVideosFragment healthVideosFragment = (HealthVideosFragment) getFragment(HEALTH_VIDEO);
        updateView(healthVideosFragment, HEALTH_VIDEO);
        toolbar.setVisibility(View.VISIBLE);
        textViewTitle.setText(HEALTH_VIDEO);
        return healthVideosFragment;
    }

    @Override
    public HealthTipsFragment healthTips() {
        // Shows the top-level categories from tipsFeed; healthTipSelected then shows either a
        // subcategory list or the tips activity.
        HealthTipsFragment healthTipsFragment = (HealthTipsFragment) getFragment(HEALTH_TIPS);
        updateView(healthTipsFragment, HEALTH_TIPS);
        toolbar.setVisibility(View.VISIBLE);
        textViewTitle.setText(HEALTH_TIPS);
        return healthTipsFragment;
    }

    @Override
    public MyProgressFragment myProgress() {
        MyProgressFragment myProgressFragment = (MyProgressFragment) getFragment(MY_PROGRESS);
        updateView(myProgressFragment, MY_PROGRESS);
        toolbar.setVisibility(View.VISIBLE);
        textViewTitle.setText(MY_PROGRESS);
        return myProgressFragment;
    }

    @Override
    public MyDataFragment myData() {
        // The base activity's careplanVitals are passed on each call, as for the Add Vitals
        // screen.
        MyDataFragment myDataFragment = (MyDataFragment) getFragment(MY_DATA);
        updateView(myDataFragment, MY_DATA);
        toolbar.setVisibility(View.VISIBLE);
        textViewTitle.setText(MY_DATA);
        return myDataFragment;
    }

    @Override
    public MyDataGraphFragment myDataGraph() {
        MyDataGraphFragment myDataGraphFragment = (MyDataGraphFragment) getFragment(MY_DATA_GRAPH);
        updateView(myDataGraphFragment, MY_DATA_GRAPH);
        toolbar.setVisibility(View.VISIBLE);
        // The title comes from the static MyDataFragment.myDataReadingsCellType, so that field has
        // to be set before this is called.
        textViewTitle.setText(MyDataFragment.myDataReadingsCellType.stringify());
        return myDataGraphFragment;
    }

    @Override
    public ChatFragment myMessages() {
        // Opens the chat of the on-call group. The loop keeps the last group whose type is
        // "oncall", so with two such groups the later one wins. With none, id and name stay empty,
        // the key becomes "Chat-" and the title is blank.
        String dynamicGroupId = "";
        String dynamicGroupName = "";
        for (DynamicGroup dynamicGroup : dynamicGroups) {
            if (dynamicGroup.getGroupType() != null && dynamicGroup.getGroupType().equals("oncall")) {
                dynamicGroupName = dynamicGroup.getName();
                dynamicGroupId = dynamicGroup.getId();
            }
        }
        String fragmentName = CHAT + "-" + dynamicGroupId;
        // The CHAT case needs both params: the group id, used for a new fragment, and the full
        // name, used as the cache key.
        ChatFragment chatFragment = (ChatFragment) getFragment(CHAT, dynamicGroupId, fragmentName);
        updateView(chatFragment, fragmentName);
        toolbar.setVisibility(View.VISIBLE);
        textViewTitle.setText(dynamicGroupName);
        return chatFragment;
    }

    @Override
    public ChatFragment chat(String dynamicGroupId) {
        // The title comes from the last group whose id matches; an unknown id leaves it empty.
        // Unlike myMessages, toolbar visibility is not changed, so it stays as the previous screen
        // left it.
        String fragmentName = CHAT + "-" + dynamicGroupId;
        String dynamicGroupName = "";
        for (DynamicGroup dynamicGroup : dynamicGroups) {
            if (dynamicGroup.getId().equals(dynamicGroupId)) {
                dynamicGroupName = dynamicGroup.getName();
            }
        }
        ChatFragment chatFragment = (ChatFragment) getFragment(CHAT, dynamicGroupId, fragmentName);

        updateView(chatFragment, fragmentName);
        textViewTitle.setText(dynamicGroupName);
        return chatFragment;
    }

    @Override
    public void signOut() {
        // Asks for confirmation with dialog id 4. Only the positive button signs out, clears the
        // cached fragments and chat messages, drops the XMPP connection and restarts; the other
        // buttons and tapping outside keep the session.
        AlertDialogManager.show(MainActivity.this, 4, new AlertDialog.AlertDialogClickListener() {
            @Override
            public void alertDialogPositiveButtonClicked() {
                signOut(signOutResult -> {
                    fragments = new HashMap<>();
                    chatMessages = new HashMap<>();
                    AppApplication.getInstance().setChatXMPP(null);
                    ActivityConfig.restartApplication(MainActivity.this);
                });
            }

            @Override
            public void alertDialogNegativeButtonClicked() {

            }

            @Override
            public void alertDialogNeutralButtonClicked() {

            }

            @Override
            public void alertDialogOutsideClicked() {

            }
        });
    }

    @Override
    public void updateSAMiTextSize() {
        // Only a SAMi fragment that has already been built is resized; otherwise nothing happens.
        SAMiConversationFragment samiConversationFragment = (SAMiConversationFragment) fragments.get(SAMI_CONVERSATION);
        if (Validator.isValid(samiConversationFragment)) {
            samiConversationFragment.updateTextSize();
        }
    }

    @Override
    public void myContactCall(UserInfo userInfo) {
        // Requests an outbound call to the contact's mobile number. On success, a dialog says the
        // call will start soon; on failure, nothing is shown here.
        OutboundCallParameters outboundCallParameters = new OutboundCallParameters();
        outboundCallParameters.setNumber(userInfo.getMobileNumber());
        call(outboundCallParameters, onSuccess -> {
            if (onSuccess) {
                String desc = "Your call with " + userInfo.getFirstName() + " will start soon";
                AlertDialogManager.showCustom(MainActivity.this, 0,
                        "Call", desc, null,
                        "OK", null, true, null);
            }
        });
    }

    @Override
    public void addVitalSelected(CarePlanMyReadingsCellType carePlanMyReadingsCellType, Task<String> resultTask) {
        // Opens the manual-entry dialog for the reading type and saves what the user types. Each
        // measurement is its own addVitals call, and the next starts only inside the previous
        // callback, so saves run one after another. resultTask gets a display summary on success
        // or null on failure. Cancelling the dialog never calls it, and other types do nothing.
        switch (carePlanMyReadingsCellType) {
            case BLOOD_PRESSURE:
                BloodPressureDialog.builtDialog(this, new BloodPressureDialog.BloodPressureListener() {
                    @Override
                    public void onValueEntered(final String systolic, final String diastolic,
                                               final String heartRate) {
                        // The progress bar stays up across all chained saves and is dismissed in
                        // the last callback.
                        showProgressBar();
                        VitalsMeasurement systolicMeasure = new VitalsMeasurement();
                        systolicMeasure.setMeasurement("BP Systolic");
                        systolicMeasure.setValue(systolic);
                        systolicMeasure.setMeasurementSource(VitalsMeasurement.MeasurementSource.manual);
                        // The diastolic and heart-rate saves still run if this one failed, since
                        // each callback continues unconditionally.
                        addVitals(systolicMeasure, systolicSuccess -> {
                            VitalsMeasurement diastolicMeasure = new VitalsMeasurement();
                            diastolicMeasure.setMeasurement("BP Diastolic");
                            diastolicMeasure.setValue(diastolic);
                            diastolicMeasure.setMeasurementSource(VitalsMeasurement.MeasurementSource.manual);
                            addVitals(diastolicMeasure, diastolicSuccess -> {
                                VitalsMeasurement heartRateMeasure = new VitalsMeasurement();
                                heartRateMeasure.setMeasurement("BP Heartrate");
                                heartRateMeasure.setValue(heartRate);
                                heartRateMeasure.setMeasurementSource(VitalsMeasurement.MeasurementSource.manual);
                                addVitals(heartRateMeasure, hrSuccess -> {
                                    dismissProgressBar();
                                    // Only systolicSuccess decides the outcome. Example: systolic
                                    // 120, diastolic 80 and heart rate 70 give "SYS: 120
                                    // mmHg\nDIA: 80 mmHg\nHR: 70 bpm".
                                    if (systolicSuccess) {
                                        //Notify AddVitals fragment
                                        AddVitalsBluetoothFragment.setLastReadingTime(carePlanMyReadingsCellType);
                                        // Both blood-pressure screens' last reading times are
                                        // updated, whichever one the reading came through.
                                        AddVitalsBPFragment.setLastReadingTime(carePlanMyReadingsCellType);
                                        // The Add Vitals screen is refreshed only if cached, and
                                        // it is updated even when not visible.
                                        AddVitalsFragment addVitalFragment = (AddVitalsFragment) fragments.get(ADD_VITALS);
                                        if (Validator.isValid(addVitalFragment))
                                            addVitalFragment.refreshBloodPressure(systolic, diastolic, heartRate);
                                        String desc =
                                                "SYS: " + systolic + " mmHg\n" +
                                                        "DIA: " + diastolic + " mmHg\n" +
                                                        "HR: " + heartRate + " bpm";
                                        resultTask.receiveData(desc);
                                    } else {
                                        resultTask.receiveData(null);
                                    }
                                });
                            });
                        });
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                break;
            case OXYGEN:
                OxygenDialog.builtDialog(this, new OxygenDialog.OxygenListener() {
                    @Override
                    public void onValueEntered(final String spo2, final String heartRate) {
                        showProgressBar();
                        // Heart rate is optional on this dialog. With a value, it is saved first
                        // as "BP Heartrate" and SPO2 follows; without one, only SPO2 is saved.
                        if (Validator.isValid(heartRate)) {
                            VitalsMeasurement heartRateMeasure = new VitalsMeasurement();
                            heartRateMeasure.setMeasurement("BP Heartrate");
                            heartRateMeasure.setValue(heartRate);
                            heartRateMeasure.setMeasurementSource(VitalsMeasurement.MeasurementSource.manual);
                            addVitals(heartRateMeasure, heartRateSuccess -> {
                                VitalsMeasurement spo2Measure = new VitalsMeasurement();
                                spo2Measure.setMeasurement("SPO2");
                                spo2Measure.setValue(spo2);
                                spo2Measure.setMeasurementSource(VitalsMeasurement.MeasurementSource.manual);
                                addVitals(spo2Measure, spo2Success -> {
                                    dismissProgressBar();
                                    // Success depends only on the SPO2 save. Example: SPO2 97 and
                                    // heart rate 72 give "SPO2: 97%\nHR: 72 bpm".
                                    if (spo2Success) {
                                        //Notify AddVitals fragment
                                        AddVitalsBluetoothFragment.setLastReadingTime(carePlanMyReadingsCellType);
                                        AddVitalsSPO2Fragment.setLastReadingTime(carePlanMyReadingsCellType);
                                        AddVitalsFragment addVitalFragment = (AddVitalsFragment) fragments.get(ADD_VITALS);
                                        if (Validator.isValid(addVitalFragment))
                                            addVitalFragment.refreshOxygen(spo2, heartRate);
                                        String desc =
                                                "SPO2: " + spo2 + "%\n" +
                                                        "HR: " + heartRate + " bpm";
                                        resultTask.receiveData(desc);
                                    } else {
                                        resultTask.receiveData(null);
                                    }
                                });
                            });
                        } else {
                            VitalsMeasurement spo2Measure = new VitalsMeasurement();
                            spo2Measure.setMeasurement("SPO2");
                            spo2Measure.setValue(spo2);
                            spo2Measure.setMeasurementSource(VitalsMeasurement.MeasurementSource.manual);
                            addVitals(spo2Measure, spo2Success -> {
                                dismissProgressBar();
                                // Example: SPO2 97 with no heart rate gives "SPO2: 97%";
                                // refreshOxygen still receives the heart-rate value as entered.
                                if (spo2Success) {
                                    //Notify AddVitals fragment
                                    AddVitalsBluetoothFragment.setLastReadingTime(carePlanMyReadingsCellType);
                                    AddVitalsSPO2Fragment.setLastReadingTime(carePlanMyReadingsCellType);
                                    AddVitalsFragment addVitalFragment = (AddVitalsFragment) fragments.get(ADD_VITALS);
                                    if (Validator.isValid(addVitalFragment))
                                        addVitalFragment.refreshOxygen(spo2, heartRate);
                                    String desc =
                                            "SPO2: " + spo2 + "%";
                                    resultTask.receiveData(desc);
                                } else {
                                    resultTask.receiveData(null);
                                }
                            });
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                break;
            case WEIGHT:
                WeightDialog.builtDialog(this, new WeightDialog.WeightListener() {
                    @Override
                    public void onValueEntered(final String weight) {
                        showProgressBar();
                        VitalsMeasurement weightMeasure = new VitalsMeasurement();
                        weightMeasure.setMeasurement("Weight");
                        weightMeasure.setValue(weight);
                        weightMeasure.setMeasurementSource(VitalsMeasurement.MeasurementSource.manual);
                        addVitals(weightMeasure, weightSuccess -> {
                            dismissProgressBar();
                            if (weightSuccess) {
                                //Notify AddVitals fragment
                                AddVitalsBluetoothFragment.setLastReadingTime(carePlanMyReadingsCellType);
                                AddVitalsGGWeightFragment.setLastReadingTime(carePlanMyReadingsCellType);
                                AddVitalsFragment addVitalFragment = (AddVitalsFragment) fragments.get(ADD_VITALS);
                                if (Validator.isValid(addVitalFragment))
                                    addVitalFragment.refreshWeight(weight);
                                // Example: a weight of 180 gives "Weight: 180 lb".
                                String desc = "Weight: " + weight + " lb";
                                resultTask.receiveData(desc);
                            } else {
                                // The caller gets null first, then dialog id 10 opens; only its
                                // neutral button acts.
                                resultTask.receiveData(null);
                                //This section is for alert dialog, if save weight failed.
                                AlertDialogManager.show(MainActivity.this, 10,
                                        new AlertDialog.AlertDialogClickListener() {
                                            @Override
                                            public void alertDialogPositiveButtonClicked() {

                                            }

                                            @Override
                                            public void alertDialogNegativeButtonClicked() {

                                            }

                                            @Override
                                            public void alertDialogNeutralButtonClicked() {
                                                // Pops the current screen, then reopens a weight
                                                // screen: addGGWeight when isGreaterGoods is set,
                                                // addVitalsBluetooth otherwise. The last reading
                                                // times are reset first only when errDetails is
                                                // non-null and lacks "Average". Example: errDetails
                                                // "Average too high" or null goes straight back,
                                                // while "Server error" resets and then navigates.
                                                MainActivity.this.getSupportFragmentManager().popBackStack();
                                                //If error message contains "Average" word, re-navigate
                                                if (errDetails != null && errDetails.contains("Average")) {
                                                    if (!isGreaterGoods) {
                                                        addVitalsBluetooth(carePlanMyReadingsCellType);
                                                    } else {
                                                        addGGWeight(carePlanMyReadingsCellType);
                                                    }
                                                } else if (errDetails == null) {
                                                    if (!isGreaterGoods) {
                                                        addVitalsBluetooth(carePlanMyReadingsCellType);
                                                    } else {
                                                        addGGWeight(carePlanMyReadingsCellType);
                                                    }
                                                } else {
                                                    AddVitalsBluetoothFragment.setLastReadingTime(carePlanMyReadingsCellType);
                                                    AddVitalsGGWeightFragment.setLastReadingTime(carePlanMyReadingsCellType);
                                                    if (!isGreaterGoods) {
                                                        addVitalsBluetooth(carePlanMyReadingsCellType);
                                                    } else {
                                                        addGGWeight(carePlanMyReadingsCellType);
                                                    }
                                                }
                                            }

                                            @Override
                                            public void alertDialogOutsideClicked() {

                                            }
                                        });
                            }
                        });
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                break;
            case BLOOD_GLUCOSE:
                BloodGlucoseDialog.builtDialog(this, new BloodGlucoseDialog.BloodGlucoseListener() {
                    @Override
                    public void onValueEntered(final String bloodGlucose) {
                        showProgressBar();
                        VitalsMeasurement bloodGlucoseMeasure = new VitalsMeasurement();
                        bloodGlucoseMeasure.setMeasurement("Blood Glucose");
                        bloodGlucoseMeasure.setValue(bloodGlucose);
                        bloodGlucoseMeasure.setMeasurementSource(VitalsMeasurement.MeasurementSource.manual);
                        // Saves one "Blood Glucose" measurement. Example: 110 gives "Blood
                        // Glucose: 110 mg/dl".
                        addVitals(bloodGlucoseMeasure, bloodGlucoseSuccess -> {
                            dismissProgressBar();
                            if (bloodGlucoseSuccess) {
                                //Notify AddVitals fragment
                                AddVitalsBluetoothFragment.setLastReadingTime(carePlanMyReadingsCellType);
                                AddVitalsGGWeightFragment.setLastReadingTime(carePlanMyReadingsCellType);
                                AddVitalsFragment addVitalFragment = (AddVitalsFragment) fragments.get(ADD_VITALS);
                                if (Validator.isValid(addVitalFragment))
                                    addVitalFragment.refreshBloodGlucose(bloodGlucose);
                                String desc =
                                        "Blood Glucose: " + bloodGlucose + " mg/dl";
                                resultTask.receiveData(desc);
                            } else {
                                resultTask.receiveData(null);
                            }
                        });
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void sendBluetoothData(CarePlanMyReadingsCellType carePlanMyReadingsCellType, Task<Boolean> resultTask) {
        // Saves a reading that a device screen has already captured. The values come from static
        // fields of the device fragments, not from parameters, so those fields must hold the
        // latest reading first. resultTask gets true or false. BLOOD_GLUCOSE, and any type without
        // a case, neither saves nor calls resultTask.
        switch (carePlanMyReadingsCellType) {
            case BLOOD_PRESSURE:
                String systolic;
                String diastolic;
                String heartRate;
                // isGreaterGoodsBP selects both where the three values are read from and the
                // measurement source, greaterGoods or indiehealth, for all three saves.
                if (!isGreaterGoodsBP) {
                    systolic = AddVitalsBluetoothFragment.bpSys;
                    diastolic = AddVitalsBluetoothFragment.bpDia;
                    heartRate = AddVitalsBluetoothFragment.bpHR;
                } else {
                    systolic = AddVitalsBPFragment.bpSys;
                    diastolic = AddVitalsBPFragment.bpDia;
                    heartRate = AddVitalsBPFragment.bpHR;
                }

                VitalsMeasurement systolicMeasure = new VitalsMeasurement();
                systolicMeasure.setMeasurement("BP Systolic");
                systolicMeasure.setValue(systolic);
                systolicMeasure.setMeasurementSource(isGreaterGoodsBP ?
                        VitalsMeasurement.MeasurementSource.greaterGoods :
                        VitalsMeasurement.MeasurementSource.indiehealth);
                addVitals(systolicMeasure, systolicSuccess -> {
                    VitalsMeasurement diastolicMeasure = new VitalsMeasurement();
                    diastolicMeasure.setMeasurement("BP Diastolic");
                    diastolicMeasure.setValue(diastolic);
                    diastolicMeasure.setMeasurementSource(isGreaterGoodsBP ?
                            VitalsMeasurement.MeasurementSource.greaterGoods :
                            VitalsMeasurement.MeasurementSource.indiehealth);
                    addVitals(diastolicMeasure, diastolicSuccess -> {
                        VitalsMeasurement heartRateMeasure = new VitalsMeasurement();
                        heartRateMeasure.setMeasurement("BP Heartrate");
                        heartRateMeasure.setValue(heartRate);
                        heartRateMeasure.setMeasurementSource(isGreaterGoodsBP ?
                                VitalsMeasurement.MeasurementSource.greaterGoods :
                                VitalsMeasurement.MeasurementSource.indiehealth);
                        addVitals(heartRateMeasure, heartRateSuccess -> {
                            // As in the manual path, only systolicSuccess decides the result
                            // passed to resultTask.
                            if (systolicSuccess) {
                                //Notify AddVitals fragment
                                AddVitalsBluetoothFragment.setLastReadingTime(carePlanMyReadingsCellType);
                                AddVitalsBPFragment.setLastReadingTime(carePlanMyReadingsCellType);
                                AddVitalsFragment addVitalFragment = (AddVitalsFragment) fragments.get(ADD_VITALS);
                                if (Validator.isValid(addVitalFragment))
                                    addVitalFragment.refreshBloodPressure(systolic, diastolic, heartRate);
                                resultTask.receiveData(true);
                            } else {
                                resultTask.receiveData(false);
                            }
                        });
                    });
                });
                break;
            case OXYGEN:
                // Reuses the heartRate variable declared in the blood-pressure case, which Java
                // allows because switch cases share one block scope. This path always reads
                // AddVitalsSPO2Fragment and tags the source greaterGoods.
                heartRate = AddVitalsSPO2Fragment.hr;
                String spo2 = AddVitalsSPO2Fragment.spo2;

                // The same optional heart-rate rule applies as in the manual dialog, and success
                // again depends on the SPO2 save only.
                if (Validator.isValid(heartRate)) {
                    VitalsMeasurement heartRateMeasure = new VitalsMeasurement();
                    heartRateMeasure.setMeasurement("BP Heartrate");
                    heartRateMeasure.setValue(heartRate);
                    heartRateMeasure.setMeasurementSource(VitalsMeasurement.MeasurementSource.greaterGoods);
                    addVitals(heartRateMeasure, heartRateSuccess -> {
                        VitalsMeasurement spo2Measure = new VitalsMeasurement();
                        spo2Measure.setMeasurement("SPO2");
                        spo2Measure.setValue(spo2);
                        spo2Measure.setMeasurementSource(VitalsMeasurement.MeasurementSource.greaterGoods);
                        addVitals(spo2Measure, spo2Success -> {
                            dismissProgressBar();
                            if (spo2Success) {
                                //Notify AddVitals fragment
                                AddVitalsBluetoothFragment.setLastReadingTime(carePlanMyReadingsCellType);
                                AddVitalsSPO2Fragment.setLastReadingTime(carePlanMyReadingsCellType);
                                AddVitalsFragment addVitalFragment = (AddVitalsFragment) fragments.get(ADD_VITALS);
                                if (Validator.isValid(addVitalFragment))
                                    addVitalFragment.refreshOxygen(spo2, heartRate);
                                resultTask.receiveData(true);
                            } else {
                                resultTask.receiveData(false);
                            }
                        });
                    });
                } else {
                    VitalsMeasurement spo2Measure = new VitalsMeasurement();
                    spo2Measure.setMeasurement("SPO2");
                    spo2Measure.setValue(spo2);
                    spo2Measure.setMeasurementSource(VitalsMeasurement.MeasurementSource.greaterGoods);
                    addVitals(spo2Measure, spo2Success -> {
                        dismissProgressBar();
                        if (spo2Success) {
                            //Notify AddVitals fragment
                            AddVitalsBluetoothFragment.setLastReadingTime(carePlanMyReadingsCellType);
                            AddVitalsSPO2Fragment.setLastReadingTime(carePlanMyReadingsCellType);
                            AddVitalsFragment addVitalFragment = (AddVitalsFragment) fragments.get(ADD_VITALS);
                            if (Validator.isValid(addVitalFragment))
                                addVitalFragment.refreshOxygen(spo2, heartRate);
                            resultTask.receiveData(true);
                        } else {
                            resultTask.receiveData(false);
                        }
                    });
                }
                break;
            case WEIGHT:
                VitalsMeasurement weightMeasure = new VitalsMeasurement();
                String weight;
                // isGreaterGoodsWeight selects both the weight value and its measurement source.
                if (!isGreaterGoodsWeight) {
                    weight = AddVitalsBluetoothFragment.weight;
                    weightMeasure.setMeasurementSource(VitalsMeasurement.MeasurementSource.indiehealth);
                } else {
                    weight = AddVitalsGGWeightFragment.weight;
                    weightMeasure.setMeasurementSource(VitalsMeasurement.MeasurementSource.greaterGoods);
                }

                weightMeasure.setMeasurement("Weight");
                weightMeasure.setValue(weight);
                addVitals(weightMeasure, weightSuccess -> {
                    if (weightSuccess) {
                        //Notify AddVitals fragment
                        AddVitalsBluetoothFragment.setLastReadingTime(carePlanMyReadingsCellType);
                        AddVitalsGGWeightFragment.setLastReadingTime(carePlanMyReadingsCellType);
                        AddVitalsFragment addVitalFragment = (AddVitalsFragment) fragments.get(ADD_VITALS);
                        if (Validator.isValid(addVitalFragment))
                            addVitalFragment.refreshWeight(weight);
                        //Set result task to true
                        resultTask.receiveData(true);
                    } else {
                        // false is delivered before the failure dialog opens. The dialog's neutral
                        // button follows the same errDetails rules as the manual weight path,
                        // choosing the screen by isGreaterGoodsWeight.
                        resultTask.receiveData(false);
                        //This section is for alert dialog, if save weight failed.
                        AlertDialogManager.show(MainActivity.this, 10,
                                new AlertDialog.AlertDialogClickListener() {
                                    @Override
                                    public void alertDialogPositiveButtonClicked() {
                                    }

                                    @Override
                                    public void alertDialogNegativeButtonClicked() {
                                    }

                                    @Override
                                    public void alertDialogNeutralButtonClicked() {
                                        MainActivity.this.getSupportFragmentManager().popBackStack();
                                        //If error message contains "Average" word, re-navigate
                                        if (errDetails != null && errDetails.contains("Average")) {
                                            if (!isGreaterGoodsWeight) {
                                                addVitalsBluetooth(carePlanMyReadingsCellType);
                                            } else {
                                                addGGWeight(carePlanMyReadingsCellType);
                                            }
                                        } else if (errDetails == null) {
                                            if (!isGreaterGoodsWeight) {
                                                addVitalsBluetooth(carePlanMyReadingsCellType);
                                            } else {
                                                addGGWeight(carePlanMyReadingsCellType);
                                            }
                                        } else {
                                            AddVitalsBluetoothFragment.setLastReadingTime(carePlanMyReadingsCellType);
                                            AddVitalsGGWeightFragment.setLastReadingTime(carePlanMyReadingsCellType);
                                            if (!isGreaterGoodsWeight) {
                                                addVitalsBluetooth(carePlanMyReadingsCellType);
                                            } else {
                                                addGGWeight(carePlanMyReadingsCellType);
                                            }
                                        }

                                    }

                                    @Override
                                    public void alertDialogOutsideClicked() {
                                    }
                                });
                    }
                });
                break;

            // No save is made for a Bluetooth glucose reading, and resultTask is not called, so a
            // caller waiting on it gets no answer.
            case BLOOD_GLUCOSE:
                break;
        }

    }

    @Override
    public void healthVideoSelected(Feed feed) {
        // Opens the video player for the feed's link.
        ActivityConfig.startVideoPlayer(MainActivity.this, feed.getLink());
    }


    @Override
    public void healthTipSelected(TipCategory tipCategory) {
        // chosenCategory is set before the fetch so the title is ready when the callback runs. A
        // valid subcategory result opens a nested list; otherwise the category's own tips are
        // fetched.
        chosenCategory = tipCategory.getName();
        fetchTipSubCategoriesWithId(tipCategory.getId(), subCategories -> {
            if (Validator.isValid(subCategories)) {
                tipCategories = subCategories;
                healthTipSubCategory();
            } else {
                getTips(tipCategory);
            }
        });
    }

    private HealthTipsFragment healthTipSubCategory() {
        // Always builds a fresh fragment marked as a subcategory list. It is not stored in the
        // fragments map, so getFragment(HEALTH_TIPS) keeps returning the top-level instance.
        HealthTipsFragment healthTipsFragment = HealthTipsFragment.newInstance();
        healthTipsFragment.setTipCategories(tipCategories);
        healthTipsFragment.setIsSubCategory();
        updateView(healthTipsFragment, HEALTH_TIPS);
        toolbar.setVisibility(View.VISIBLE);
        textViewTitle.setText(chosenCategory);
        return healthTipsFragment;
    }

    private void getTips(TipCategory tipCategory) {
        String title = tipCategory.getName();
        // The tips are stored in the static field before the activity starts, so getTipsFromMain
        // returns them there. An invalid result opens nothing.
        fetchTipsWithId(tipCategory.getId(), list -> {
            if (Validator.isValid(list)) {
                tips = list;
                ActivityConfig.startHealthTipsActivity(MainActivity.this, title);
            }
        });
    }

    public static List<Tip> getTipsFromMain() {
        // Returns the list last stored by getTips, or null if none has been fetched in this
        // process.
        return tips;
    }

    /**
     * Handles an https deep link from one of the known app hosts.
     * An activation link opens the privacy policy.
     *
     * @return true if another recognized link type was handled
     */
    @Override
    public boolean processDeepLinkIfAvailable() {
        // deepLinkUri is cleared once an activation link is handled. Calling this again from
        // onNewIntent without a new link therefore does not handle the same link again.
        if (Validator.isValid(deepLinkUri)) {

            // Only https links are considered; any other scheme falls through to false.
            if ("https".equals(deepLinkUri.getScheme())) {

                String type = null;

                String host = deepLinkUri.getHost();
                // Compares the host with each entry of KHConstants.RD_APP_HOSTS and stops at the
                // first match. On a match, deepLinkActivationCode is overwritten even when the
                // link has no code. Example: a listed host with ?activationCode=123 gives code
                // "123" and type "activation".
                for (int i = 0; i < KHConstants.RD_APP_HOSTS.length; i++) {

                    if (KHConstants.RD_APP_HOSTS[i].equals(host)) {
                        deepLinkActivationCode = deepLinkUri.getQueryParameter("activationCode");
                        if (Validator.isValid(deepLinkActivationCode)) {
                            type = "activation";
                        }
                        break;
                    }
                }

                // type stays null when the host is not listed or the link has no activationCode.
                if (Validator.isValid(type)) {

                    if (type.equals("activation")) {
                        deepLinkUri = null;
                        privacyPolicy();
                        return false;
                    }

                    AuthOutput authOutput = Sdk.getInstance().getAuthOutput();
                    if (Validator.isValid(authOutput) && Validator.isValid(authOutput.getAuthToken())) {
                        switch (type) {

                            case "activation":
                                privacyPolicy();
                                break;
                        }
                    }

                    return true;
                }
            }
        }
        // Reached for a missing, non-https or unrecognized link.
        return false;
    }

    @Override
    public void setFeatures(FeatureType featureType, Map<KencorApp, Map<FeatureName, Object>> features) {
        // Both fields must be set before the menu or SAMi screens are built and before back is
        // pressed past onboarding, because getFragment and onBackPressed read them.
        this.featureType = featureType;
        this.features = features;
    }

    private void processBundleData(Intent intent) {

        // Reads the link from the "extraDeepLinkUri" string extra. A missing or invalid extra
        // leaves deepLinkUri unchanged, so an earlier unhandled link survives.
        Bundle extras = intent.getExtras();

        if (Validator.isValid(extras)) {

            String uri = extras.getString("extraDeepLinkUri");
            if (Validator.isValid(uri)) {
                this.deepLinkUri = Uri.parse(uri);
            }
        }
    }

    /**
     * Returns the fragment for a screen key and records it in the fragments map. Most keys reuse
     * the cached instance and create one only when missing, while SIGNIN, MENUS and DASHBOARD
     * always create a new one. Screens that carry data get current values from this activity's
     * fields, so the setters run on reused instances too.
     */
    private AppBaseFragment getFragment(String key, String... params) {

        AppBaseFragment fragment = null;

        switch (key) {

            case SIGNIN:
                // A new sign-in fragment on every call replaces the cached one.
                fragment = SignInFragment.newInstance();
                break;
            case PRIVACY_POLICY:
                fragment = fragments.get(key);
                if (!Validator.isValid(fragment))
                    fragment = PrivacyPolicyFragment.newInstance();
                break;
            case ACTIVATE_ACCOUNT:
                fragment = fragments.get(key);
                if (!Validator.isValid(fragment))
                    fragment = ActivateAccountFragment.newInstance();
                ((ActivateAccountFragment) fragment).setActivationCode(deepLinkActivationCode);
                break;
            case REVIEW_PATIENT_INFO:
                fragment = fragments.get(key);
                if (!Validator.isValid(fragment))
                    fragment = ReviewPatientInfoFragment.newInstance();
                ((ReviewPatientInfoFragment) fragment).setActivationCode(activationCode);
                break;
            case CREATE_PASSWORD:
                fragment = fragments.get(key);
                if (!Validator.isValid(fragment))
                    fragment = CreatePasswordFragment.newInstance();
                ((CreatePasswordFragment) fragment).setActivationCode(activationCode);
                break;
            case MENUS:
                // Rebuilt on each call so its items match the current featureType and
                // loadHomeMenu. features.get returns the samiConnectHomeScreen map when
                // loadHomeMenu is true, otherwise the samiConnect map.
                fragment = MenusFragment.newInstance();
                ((MenusFragment) fragment).setLoadHomeMenu(loadHomeMenu);
                ((MenusFragment) fragment).setMenuItems(featureType, features.get(loadHomeMenu ?
                        KencorApp.samiConnectHomeScreen : KencorApp.samiConnect));
                break;
            case SAMI_CONVERSATION:
                fragment = fragments.get(key);
                if (!Validator.isValid(fragment))
                    fragment = SAMiConversationFragment.newInstance();
                ((SAMiConversationFragment) fragment).setFeatureType(featureType);
                break;
            case DASHBOARD:
                fragment = DashboardFragment.newInstance();
                break;
            case CARE_PLAN_PERIOD_DETAILS:
                fragment = fragments.get(key);
                if (!Validator.isValid(fragment))
                    fragment = CarePlanPeriodDetailsFragment.newInstance(carePlanPeriodCellType);
                ((CarePlanPeriodDetailsFragment) fragment).setCarePlanPeriodCellType(carePlanPeriodCellType);
                ((CarePlanPeriodDetailsFragment) fragment).setMedicationTasks(medicationTasks);
                ((CarePlanPeriodDetailsFragment) fragment).setMedicationExceptionTasks(medicationExceptionTasks);
                ((CarePlanPeriodDetailsFragment) fragment).setVitalsTasks(vitalsTasks);
                ((CarePlanPeriodDetailsFragment) fragment).setPhysicalTasks(physicalTasks);
                break;
            case MY_CONTACTS:
                fragment = fragments.get(key);
                if (!Validator.isValid(fragment))
                    fragment = MyContactsFragment.newInstance();
                ((MyContactsFragment) fragment).setUserInfos(userInfos);
                ((MyContactsFragment) fragment).setDynamicGroups(dynamicGroups);
                break;
            case ACCOUNT_SETTINGS:
                fragment = fragments.get(key);
                if (!Validator.isValid(fragment))
                    fragment = AccountSettingsFragment.newInstance();
                break;
            case CHANGE_PASSWORD:
                fragment = fragments.get(key);
                if (!Validator.isValid(fragment))
                    fragment = ChangePasswordFragment.newInstance();
                break;
            case UPDATE_INFO:
                fragment = fragments.get(key);
                if (!Validator.isValid(fragment))
                    fragment = UpdateInfoFragment.newInstance();
                break;
            case MY_DEVICES:
                fragment = fragments.get(key);
                if (!Validator.isValid(fragment)) {
                    fragment = MyDevicesFragment.newInstance();
                }
                ((MyDevicesFragment) fragment).setAllDevices(myDevices);
                break;
            case ADD_VITALS:
                fragment = fragments.get(key);
                if (!Validator.isValid(fragment))
                    fragment = AddVitalsFragment.newInstance();
                ((AddVitalsFragment) fragment).setCareplanVitals(careplanVitals);
                break;
            case DEVICE_FRAGMENT:
                fragment = fragments.get(key);
                if (!Validator.isValid(fragment))
                    fragment = new DeviceFragment();
                break;
            case ADD_VITALS_BLUETOOTH:
                fragment = fragments.get(key);
                if (!Validator.isValid(fragment))
                    fragment = AddVitalsBluetoothFragment.newInstance();
                ((AddVitalsBluetoothFragment) fragment).setCarePlanType(carePlanMyReadingsCellType);
                break;
            case GREATER_GOODS:
                fragment = fragments.get(key);
                if (!Validator.isValid(fragment))
                    fragment = AddVitalsGGWeightFragment.newInstance();
                ((AddVitalsGGWeightFragment) fragment).setCarePlanType(carePlanMyReadingsCellType);
                break;
            case GREATER_GOODS_BP:
                fragment = fragments.get(key);
                if (!Validator.isValid(fragment))
                    fragment = AddVitalsBPFragment.newInstance();
                ((AddVitalsBPFragment) fragment).setCarePlanType(carePlanMyReadingsCellType);
                break;
            case GREATER_GOODS_SPO2:
                fragment = fragments.get(key);
                if (!Validator.isValid(fragment))
                    fragment = AddVitalsSPO2Fragment.newInstance();
                ((AddVitalsSPO2Fragment) fragment).setCarePlanType(carePlanMyReadingsCellType);
                break;
            case MY_CARE_PLAN:
                fragment = fragments.get(key);
                if (!Validator.isValid(fragment))
                    fragment = CarePlanFragment.newInstance();
                break;
            case HEALTH_VIDEO:
                fragment = fragments.get(key);
                if (!Validator.isValid(fragment))
                    fragment = HealthVideosFragment.newInstance();
                ((HealthVideosFragment) fragment).setFeeds(feeds);
                break;
            case HEALTH_TIPS:
                fragment = fragments.get(key);
                if (!Validator.isValid(fragment))
                    fragment = HealthTipsFragment.newInstance();
                ((HealthTipsFragment) fragment).setTipCategories(tipsFeed);
                break;
            case MY_PROGRESS:
                fragment = fragments.get(key);
                if (!Validator.isValid(fragment))
                    fragment = MyProgressFragment.newInstance();
                break;
            case MY_DATA:
                fragment = fragments.get(key);
                if (!Validator.isValid(fragment))
                    fragment = MyDataFragment.newInstance();
                ((MyDataFragment) fragment).setCareplanVitals(careplanVitals);
                break;
            case MY_DATA_GRAPH:
                fragment = fragments.get(key);
                if (!Validator.isValid(fragment))
                    fragment = MyDataGraphFragment.newInstance();
                break;
            case CHAT:
                // params[0] is the group id and params[1] the cache key, e.g. "42" and "Chat-42";
                // calling this case with fewer than two params throws
                // ArrayIndexOutOfBoundsException.
                String dynamicGroupId = params[0];
                String fragmentName = params[1];
                fragment = fragments.get(fragmentName);
                if (!Validator.isValid(fragment))
                    fragment = ChatFragment.newInstance(dynamicGroupId);
                // The key is swapped so the put below stores the chat under its group-specific
                // name, not under "Chat".
                key = fragmentName;
                break;
            default:
                // An unknown key shows a toast, records null under that key and returns null.
                ToastUtil.toast(getApplicationContext(), "Add fragment here");
                fragment = null;
                break;
        }

        // Every call overwrites the cache entry, so the map holds the instance most recently
        // handed out for each key.
        fragments.put(key, fragment);
        return fragment;
    }

    private void updateView(Fragment fragment, String key) {

        // currentFragment is set to the argument before anything else, whichever branch below
        // runs.
        currentFragment = fragment;

        boolean isAddBackstackRequired = true;
        // Sign-in is pushed without a name, so the name lookup below never matches it and a later
        // signIn always replaces the content.
        if (fragment instanceof SignInFragment)
            isAddBackstackRequired = false;

        try {

            // With flags 0, popping to an existing entry of this name removes only the entries
            // above it and shows the instance already there; the fragment argument is then not
            // attached. With no such entry, the container is replaced and a new entry is pushed.
            if (!getSupportFragmentManager().popBackStackImmediate(key, 0)) {

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.main_relativeLayout_container, currentFragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.addToBackStack(isAddBackstackRequired ? key : null);
                // commitAllowingStateLoss allows the switch even after state is saved.
                // executePendingTransactions applies it at once instead of on a later pass.
                transaction.commitAllowingStateLoss();
                getSupportFragmentManager().executePendingTransactions();
            }
        } catch (Exception e) {
            // If the pop throws, the same replace-and-push runs without it, so the screen still
            // changes; a name already on the stack is then pushed a second time.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.main_relativeLayout_container, currentFragment);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.addToBackStack(isAddBackstackRequired ? key : null);
            transaction.commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();
        }
    }

}
