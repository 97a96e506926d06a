/*
 * Gathers the app's server and chat calls behind one set of activity methods and turns each SDK
 * reply into a single callback on a Task. Most request methods first check connectivity, showing a
 * settings dialog and returning without calling the task when offline. They then show a shared
 * progress dialog and call an SDK handler, whose reply goes through one of the dispatch helpers:
 * that helper closes the dialog, toasts or stores any error, and hands the task a value, null or
 * false. getMasterData chains seven fetches in a fixed order, each storing its result before
 * starting the next, and only the last one completes the task. Lifecycle hooks keep a push
 * receiver registered between onStart and onStop, clear toasts and the dialog on pause, and run a
 * fifteen-minute inactivity timer that restarts on each touch or text edit.
 */
package com.selvero.samiconnect;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.iid.FirebaseInstanceId;
import com.selvero.samiconnect.activity.MainActivity;
import com.selvero.samiconnect.data.Address;
import com.selvero.samiconnect.dialog.AlertDialog;
import com.selvero.samiconnect.dialog.AlertDialogManager;
import com.selvero.samiconnect.fragments.ChatFragment;
import com.selvero.samiconnect.fragments.SignInFragment;
import com.selvero.samiconnect.helper.Task;
import com.selvero.samiconnect.helper.permission.PermissionActivity;
import com.selvero.samiconnect.helper.preference.PreferenceHelper;
import com.selvero.samiconnect.utils.AddressUtil;
import com.selvero.samiconnect.utils.ConnectivityUtil;
import com.selvero.samiconnect.utils.DisplayUtil;
import com.selvero.samiconnect.utils.Logger;
import com.selvero.samiconnect.utils.PushUtil;
import com.selvero.samiconnect.utils.ToastUtil;
import com.selvero.samiconnect.utils.Validator;
import com.selvero.samiconnect.utils.VersionUtil;
import com.selvero.sdk.KHConstants;
import com.selvero.sdk.Sdk;
import com.selvero.sdk.SdkInput;
import com.selvero.sdk.chat.ChatException;
import com.selvero.sdk.chat.data.ChatMessage;
import com.selvero.sdk.chat.helper.ChatXMPP;
import com.selvero.sdk.chat.provider.MessageReceiver;
import com.selvero.sdk.http.ResponseData;
import com.selvero.sdk.model.EndpointPayload;
import com.rentezo.dm.admin.DeviceManufacturer;
import com.rentezo.dm.admin.DeviceType;
import com.rentezo.dm.admin.VitalsDevice;
import com.rentezo.dm.careplan.Activity;
import com.rentezo.dm.careplan.ActivityTask;
import com.rentezo.dm.careplan.ActivityTaskExecution;
import com.rentezo.dm.careplan.CompletionParameter;
import com.rentezo.dm.careplan.Feed;
import com.rentezo.dm.careplan.StatisticsEntry;
import com.rentezo.dm.careplan.Tip;
import com.rentezo.dm.careplan.VitalsMeasurement;
import com.rentezo.dm.careplan.VitalsTask;
import com.rentezo.dm.careplan.dto.CarePlanDTO;
import com.rentezo.dm.dynamicgroup.DynamicGroup;
import com.rentezo.dm.input.DeviceInfo;
import com.rentezo.dm.input.DimInfo;
import com.rentezo.dm.input.LoginInput;
import com.rentezo.dm.input.OutboundCallParameters;
import com.rentezo.dm.input.VerifyAccountInput;
import com.rentezo.dm.input.register.ActivationCode;
import com.rentezo.dm.input.register.RegularSignUpInput;
import com.rentezo.dm.input.register.User;
import com.rentezo.dm.output.ClinicInfo;
import com.rentezo.dm.output.ErrorInfo;
import com.rentezo.dm.output.UserInfo;
import com.rentezo.dm.sami.chat.SamiChatAnswer;
import com.rentezo.dm.sami.chat.SamiChatBubble;
import com.rentezo.dm.tips.TipCategory;
import com.rentezo.dm.voicemail.dto.VoicemailDTO;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Subclasses must supply init() and may override the empty hooks, such as toPortraitMode,
 * inactiveSignOut, newMessageReceived and loadSAMiConversation. The activity registers itself as
 * the SDK's message receiver in initSDK and passes itself to PushUtil as the handler when a push
 * broadcast arrives.
 */
public abstract class AppBaseActivity extends PermissionActivity implements TextWatcher, MessageReceiver, AppDataHandler, SDKHandler, AppConstants {

    private static final String TAG = AppBaseActivity.class.getSimpleName();
    /**
     * Fifteen minutes in milliseconds: 15 * 60 * 1000 = 900000, the idle delay before the
     * inactivity runnable fires.
     */
    private static final long INACTIVE_TIMEOUT = 15 * 60 * 1000;
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * A Handler built with no Looper argument binds to the thread that constructs the activity,
     * normally the main thread; it holds the one pending inactivity callback, so removing and
     * reposting that callback resets the countdown.
     */
    private Handler handlerForUserIntractionDetector = new Handler();
    /**
     * Runs inactiveSignOut on the UI thread. The same instance is used for posting and for
     * removing, which is what lets removeCallbacks find the pending post.
     */
    private Runnable runnableForUserIntractionDetector = () -> runOnUiThread(() -> inactiveSignOut());

    private ProgressDialog progressDialog;
    /**
     * Replaced by a new instance on each onStart and unregistered on each onStop.
     */
    private PushReceiver pushReceiver;
    /**
     * When false, the plain dismissProgressBar() leaves the dialog showing and only
     * dismissProgressBar(true) can close it. Only showProgressBar(boolean) writes it, so it keeps
     * its last value across later calls to the no-argument showProgressBar.
     */
    private boolean progressDialogDismissible = true;

    /**
     * Lower-cased measurement names from the care plan's vitals tasks, filled by
     * doFetchVitalsFromCareplan; null before that step runs, and null when the plan has no vitals
     * or the request fails.
     */
    protected List<String> careplanVitals;
    /**
     * Chat messages grouped by key. Lists are created lazily in setChatMessages, and a removed key
     * reads as null afterwards.
     */
    protected Map<String, List<ChatMessage>> chatMessages = new HashMap<>();
    /**
     * Groups whose ids joinChatRooms uses as room ids; null until doGetDynamicGroup stores the
     * reply, so joining before then does nothing.
     */
    protected List<DynamicGroup> dynamicGroups;
    protected List<Feed> feeds;
    protected List<TipCategory> tipsFeed;
    /**
     * Voicemail entries, each carrying an unread chat count for one contact, read by the two
     * unread-count methods.
     */
    protected List<UserInfo> userInfos;
    protected List<VoicemailDTO> voicemailDTOs;
    /**
     * Public fragment registry keyed by string; nothing in this class reads or writes it.
     */
    public Map<String, AppBaseFragment> fragments = new HashMap<>();
    protected Fragment currentFragment = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the window first appears, even if a text field takes
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The countdown starts at creation, so a screen left untouched for the whole timeout still
        // reaches inactiveSignOut.
        startUserIntractionDetector(INACTIVE_TIMEOUT);

        // Built once per activity and reused by every request. Not cancelable, so the back key
        // cannot close it and only the dismiss methods remove it.
        progressDialog = new ProgressDialog(this, R.style.ProgressBar);
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);

        //location client used to look up the user's last known location
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        // Reads the launching intent's extras to decide the entry transition.
        processBundleData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The push receiver is live only while the activity is started, so push broadcasts sent
        // while the screen is stopped are not handled by this activity.
        registerPushReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes a dialog left open by a pending request, unless it was shown as non-dismissible.
        // Toasts are cleared so they do not linger over the next screen.
        dismissProgressBar();
        ToastUtil.clearAllToast();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with registerPushReceiver in onStart.
        unregisterPushReceiver();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Each touch, key or trackball event restarts the idle countdown from zero.
        restartUserIntractionDetector();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only landscape and portrait are forwarded; any other orientation value calls neither
        // hook. Both hooks are empty here, so subclasses override them to relayout.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
            toLandscapeMode();
        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
            toPortraitMode();
    }

    /**
     * Setup hook for subclasses; this class never calls it.
     */
    public abstract void init();


    /**
     * Records whether later plain dismissProgressBar() calls may close the dialog, then shows it
     * if it is not already visible. signIn passes false, so the plain dismiss in
     * getGatewayEndpoint's success path leaves the dialog showing while the login request runs.
     */
    public void showProgressBar(boolean isDismissible) {
        progressDialogDismissible = isDismissible;

        // A second request while the dialog is visible leaves it as it is instead of stacking
        // another. The custom layout is applied only after show(), every time the dialog opens.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
            progressDialog.setContentView(R.layout.view_custom_progressbar);
        }
    }

    /**
     * Shows the dialog without touching the dismissible flag, so it inherits whatever
     * showProgressBar(boolean) last set, true before any such call.
     */
    public void showProgressBar() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
            progressDialog.setContentView(R.layout.view_custom_progressbar);
        }
    }

    /**
     * true closes the dialog whatever the flag says; false behaves exactly like the plain
     * dismissProgressBar().
     */
    public void dismissProgressBar(boolean isWithoutCondition) {
        if (isWithoutCondition) {
            progressDialog.dismiss();
        } else {
            dismissProgressBar();
        }
    }

    /**
     * Does nothing while the flag is false; the dispatch helpers' failure paths call
     * dismissProgressBar(true) instead. An IllegalArgumentException from dismiss is logged rather
     * than thrown to the caller.
     */
    public void dismissProgressBar() {
        try {
            if (progressDialogDismissible) {
                progressDialog.dismiss();
            }
        } catch (IllegalArgumentException ex) {
            Logger.logError(TAG, ex);
        }
    }

    /**
     * A new receiver is made on each onStart. The filter only matches broadcasts that use this
     * exact action string, and priority 999 puts this receiver early among ordered-broadcast
     * receivers for that action.
     */
    private void registerPushReceiver() {
        pushReceiver = new PushReceiver();
        IntentFilter intentFilter = new IntentFilter("com.selvero.samiconnect.PUSH_RECEIVER");
        intentFilter.setPriority(999);
        registerReceiver(pushReceiver, intentFilter);
    }

    /**
     * Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
     * registered; that case is logged and ignored.
     */
    private void unregisterPushReceiver() {
        try {
            unregisterReceiver(pushReceiver);
        } catch (IllegalArgumentException ex) {
            Logger.logError(TAG, ex);
        }
    }

    /**
     * Empty hook run from onConfigurationChanged for portrait.
     */
    public void toPortraitMode() {
    }

    /**
     * Empty hook run from onConfigurationChanged for landscape.
     */
    public void toLandscapeMode() {
    }

    /**
     * Returns true when ConnectivityUtil reports internet access. Otherwise it shows dialog 1 and
     * returns false; callers return at once on false, so their task gets no callback in the
     * offline case.
     */
    public boolean checkNetwork() {
        if (!ConnectivityUtil.isInternetEnabled(getApplicationContext())) {
            AlertDialogManager.show(AppBaseActivity.this, 1, new AlertDialog.AlertDialogClickListener() {
                // Only the neutral button acts, opening the system wireless settings. The original
                // request has already been abandoned, so the user must repeat it after connecting.
                @Override public void alertDialogNeutralButtonClicked() {
                    Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    startActivity(intent);
                }

                @Override public void alertDialogPositiveButtonClicked() {
                }

                @Override public void alertDialogNegativeButtonClicked() {
                }

                @Override public void alertDialogOutsideClicked() {
                }
            });
            return false;
        }
        return true;
    }

    /**
     * Asks the fused location client for its cached last location and, in a success listener tied
     * to this activity, reverse-geocodes it through AddressUtil and hands the task an Address
     * carrying the location details. Any exception, including the one thrown when the device has
     * no cached location and the result is null, gives task.receiveData(null). If the location
     * request itself fails, no success listener runs and the task is not called. The lint
     * suppression leaves the permission check to the caller.
     */
    @SuppressLint("MissingPermission")
    public void getLastKnownLocation(@NonNull Task<Address> task) {
        fusedLocationClient.getLastLocation()
                .addOnSuccessListener(this, location -> {

                    try {
                        //get user current location
                        com.selvero.samiconnect.data.Location fusedLocation =
                                new com.selvero.samiconnect.data.Location(location.getLatitude(), location.getLongitude());
                        // Accuracy, bearing, speed and provider are copied into the app's own
                        // Location type so the returned Address carries them.
                        fusedLocation.setAccuracy(location.getAccuracy());
                        fusedLocation.setBearings(location.getBearing());
                        fusedLocation.setSpeed(location.getSpeed());
                        fusedLocation.setProvider(location.getProvider());

                        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

                        // Reverse geocoding; an exception here falls into the catch below and
                        // yields null.
                        Address currentAddress = AddressUtil.getAddress(this, latLng);
                        currentAddress.setLocation(fusedLocation);

                        // The task is called once, either here or in the catch.
                        task.receiveData(currentAddress);

                    } catch (Exception ex) {
                        task.receiveData(null);
                        Logger.logWarn(TAG, "getLastKnownLocation -> " + ex.getLocalizedMessage());
                    }
                });
    }

    /**
     * Applies a fade-in/fade-out transition unless the extras carry extraOverrideTransition set to
     * false; a missing key defaults to true. Intents whose extras fail Validator.isValid get no
     * override at all.
     */
    private void processBundleData() {
        Bundle bundle = getIntent().getExtras();
        if (Validator.isValid(bundle)) {
            if (bundle.getBoolean("extraOverrideTransition", true)) {
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }
    }

    /**
     * Removing before reposting keeps at most one pending callback, so the timeout always counts
     * from the latest interaction: a touch at minute 10 moves the sign-out from minute 15 to
     * minute 25.
     */
    private void restartUserIntractionDetector() {
        stopUserIntractionDetector();
        startUserIntractionDetector(INACTIVE_TIMEOUT);
    }

    /**
     * Delay in milliseconds; every call site in this class passes INACTIVE_TIMEOUT.
     */
    private void startUserIntractionDetector(long delay) {
        handlerForUserIntractionDetector.postDelayed(runnableForUserIntractionDetector, delay);
    }

    private void stopUserIntractionDetector() {
        handlerForUserIntractionDetector.removeCallbacks(runnableForUserIntractionDetector);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Typing in a field that uses this activity as its TextWatcher counts as activity too and
     * restarts the countdown; the other two TextWatcher callbacks do nothing.
     */
    @Override
    public void afterTextChanged(Editable s) {
        restartUserIntractionDetector();
    }

    /**
     * Unpacks a HashMap of string pairs from the broadcast extras into a new Bundle and passes it
     * to PushUtil with this activity as the handler. Broadcasts without extras, without the map,
     * or with an empty map stop after the log line.
     */
    class PushReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.logInfo(TAG, "Push notification received...");

            Bundle extras = intent.getExtras();
            if (Validator.isValid(extras)) {
                // The sender must store a HashMap<String, String> under this key; the cast is
                // unchecked.
                HashMap<String, String> extraData = (HashMap<String, String>) extras.getSerializable("com.selvero.samiconnect.PUSH_RECEIVER_EXTRA_DATA");
                if (Validator.isValid(extraData) && !extraData.isEmpty()) {

                    // Sized to the map; every entry becomes a string extra under the same key.
                    Bundle pushData = new Bundle(extraData.size());
                    for (HashMap.Entry<String, String> entry : extraData.entrySet()) {
                        pushData.putString(entry.getKey(), entry.getValue());
                    }

                    PushUtil.processReceivedPush(AppBaseActivity.this, pushData, AppBaseActivity.this);
                }
            }
        }
    }


    /**
     * Empty hook run by the inactivity runnable once the timeout passes with no interaction;
     * subclasses override it.
     */
    public void inactiveSignOut() {
    }

    /**
     * Empty hook for subclasses; messageReceived forwards every incoming chat message here.
     */
    public void newMessageReceived(ChatMessage chatMessage){

    }

    @Override
    public void messageReceived(ChatMessage chatMessage) {
        newMessageReceived(chatMessage);
    }

    /**
     * Counts voicemail entries with at least one unread chat, so it counts contacts, not messages:
     * entries with 3, 0 and 1 unread give 2. Returns 0 before voicemails are fetched or when the
     * list is empty.
     */
    @Override
    public int myContactChatUnreadUserCount(){
        int temp = 0;
        if (!Validator.isValid(voicemailDTOs) || voicemailDTOs.isEmpty())
            return temp;

        for (VoicemailDTO voicemailDTO : voicemailDTOs) {
            if (voicemailDTO.getUnreadChat() > 0)
                temp++;
        }

        return temp;
    }

    /**
     * Returns the unread chat count of the first entry whose id equals userId, or 0 when none
     * matches or the list is missing or empty. equals is called on each entry's id, so each id
     * read before the match must be non-null.
     */
    @Override
    public int myContactChatUnreadCount(String userId){
        int temp = 0;
        if (!Validator.isValid(voicemailDTOs) || voicemailDTOs.isEmpty())
            return temp;

        for (VoicemailDTO voicemailDTO : voicemailDTOs) {
            if (voicemailDTO.getId().equals(userId))
                return voicemailDTO.getUnreadChat();
        }

        return temp;
    }

    /**
     * Empty hook that doFetchVoiceMails calls after it has completed the task.
     */
    public void fixContactChatCount(){

    }

    /**
     * Runs the chain contacts, dynamic groups, feed, tip categories, care plan vitals, vital
     * devices, voicemails; each step's callback stores its result and calls the next, so the
     * requests run one after another and never in parallel. A step that returns early because the
     * device is offline never calls its callback, so the chain stops there and the task is not
     * called. A step whose request fails still passes null, so the chain continues with null
     * stored for that step.
     */
    @Override
    public void getMasterData(@NonNull Task<Boolean> task) {
        doFetchContacts(task);
    }

    @Override
    public void doFetchContacts(@NonNull Task<Boolean> task) {
        fetchContacts(userInfos -> {
            this.userInfos = userInfos;
            doGetDynamicGroup(task);
        });
    }

    @Override
    public void doGetDynamicGroup(@NonNull Task<Boolean> task) {
        getDynamicGroup(dynamicGroups -> {
            this.dynamicGroups = dynamicGroups;
            doFetchFeed(task);
        });
    }

    @Override
    public void doFetchFeed(@NonNull Task<Boolean> task) {
        fetchFeed(feeds -> {
            this.feeds = feeds;
            doFetchTips(task);
        });
    }

    @Override
    public void doFetchTips(@NonNull Task<Boolean> task) {
        fetchTipCategories(tipsFeed -> {
            this.tipsFeed = tipsFeed;
            doFetchVitalsFromCareplan(task);
        });
    }

    @Override
    public void doFetchVitalsFromCareplan(@NonNull Task<Boolean> task) {
        fetchVitalsFromCareplan(careplanVitals -> {
            this.careplanVitals = careplanVitals;
            doFetchVitalDevices(task);
        });
    }

    @Override
    public void doFetchVitalDevices(@NonNull Task<Boolean> task) {
        // Copies the manufacturer for each of the four device types into static fields on
        // MainActivity; a type the user has no device for gets null. When the map is null, which
        // happens for no devices or a failed request, the statics keep their previous values. The
        // chain continues either way.
        fetchUserVitalDevices(devices -> {
            if (Validator.isValid(devices)) {
                MainActivity.weightScaleManufacturer = devices.get(DeviceType.weighing_scale);
                MainActivity.bpMonitorManufacturer = devices.get(DeviceType.bp_monitor);
                MainActivity.spo2Manufacturer = devices.get(DeviceType.spo2);
                MainActivity.glucoseManufacturer = devices.get(DeviceType.blood_glucose);
            }
            doFetchVoiceMails(task);
        });
    }

    @Override
    public void doFetchVoiceMails(@NonNull Task<Boolean> task) {
        // Last link of the chain: stores the voicemails and sends true to the task even when the
        // list came back null, then runs the unread-count hook.
        fetchVoiceMails(voicemailDTOs -> {
            this.voicemailDTOs = voicemailDTOs;
            task.receiveData(true);
            fixContactChatCount();
        });
    }

    /**
     * Empty hook taking a chat id; subclasses override it.
     */
    public void loadSAMiConversation(String chatId) {}

    /**
     * Sends an answer into an existing conversation. dispatchVoid gives true when the reply
     * carries no error info and false otherwise. No dialog is shown here, but dispatchVoid still
     * force-closes any dialog that is open.
     */
    @Override
    public void answerSAMiConversation(@NonNull String conversationId, @NonNull SamiChatAnswer chatAnswer, @NonNull Task<Boolean> task) {
        if (!checkNetwork())
            return;

        Sdk.getInstance().getHandlers().getSamiHandler().answerConversation(conversationId, chatAnswer, data ->
            dispatchVoid(data, task));
    }



    /**
     * Starts a conversation with an opening message. A reply that passes Validator.isValid hands
     * its bubble to the task; any other reply toasts its error message and hands null. No dialog
     * is shown here, and the plain dismiss leaves one up if it was shown as non-dismissible.
     */
    @Override
    public void startSAMiConversation(String message, @NonNull Task<SamiChatBubble> task) {
        if (!checkNetwork())
            return;

        Sdk.getInstance().getHandlers().getSamiHandler().startConversation(message, data -> {
            dismissProgressBar();

            if (Validator.isValid(data))
                task.receiveData(data.getData());
            else {
                ToastUtil.toast(getApplicationContext(), data.getErrorInfo().getErrorMessage(), true);
                task.receiveData(null);
            }
        });
    }

    /**
     * Joins one chat room per dynamic group, using the group id as the room id, and requests its
     * history. Nothing happens until there is an XMPP connection object and doGetDynamicGroup has
     * stored a non-empty group list. A ChatException on one room is logged, and the loop moves on
     * to the next room.
     */
    @Override
    public void joinChatRooms() {
        ChatXMPP chatXMPP = AppApplication.getInstance().getChatXMPP();

        if (Validator.isValid(chatXMPP) && Validator.isValid(dynamicGroups) && !dynamicGroups.isEmpty()) {
            for (DynamicGroup dynamicGroup : dynamicGroups) {
                try {
                    chatXMPP.joinRoomAndRequestHistory(dynamicGroup.getId());
                } catch (ChatException ex) {
                    Logger.logError(TAG, ex);
                }
            }
        }
    }

    /**
     * Sends the text to the room over the shared XMPP connection, with an empty string as the
     * second argument. On ChatException it logs the error, asks the SDK to reconnect and appends
     * the text to ChatFragment's static buffer, so the resend is left to whatever reads that
     * buffer. Without a connection object nothing is sent or buffered.
     */
    @Override
    public void sendChatMessage(String roomId, String message) {
        ChatXMPP chatXMPP = AppApplication.getInstance().getChatXMPP();

        if (Validator.isValid(chatXMPP)) {
            try {
                chatXMPP.sendMessageToRoom(roomId, "", message);
            } catch (ChatException ex) {
                Logger.logError(TAG, ex);
                Sdk.getInstance().reconnectXMPP();
                ChatFragment.buffer.add(message);
            }
        }
    }

    /**
     * Appends to the list for key, creating a LinkedList the first time a key is seen; messages
     * keep their insertion order and duplicates are kept.
     */
    @Override
    public void setChatMessages(String key, ChatMessage chatMessage) {
        List<ChatMessage> chatMessages = this.chatMessages.get(key);

        if (!Validator.isValid(chatMessages)) {
            chatMessages = new LinkedList<>();
            this.chatMessages.put(key, chatMessages);
        }

        chatMessages.add(chatMessage);
    }

    /**
     * Returns the stored list itself, not a copy, or null for an unknown or removed key; changes
     * the caller makes show up in later reads.
     */
    @Override
    public List<ChatMessage> getChatMessages(String key) {
        return this.chatMessages.get(key);
    }

    /**
     * Drops the whole list for key; the next setChatMessages for that key starts a fresh one.
     */
    @Override
    public void removeChatMessages(String key) {
        this.chatMessages.remove(key);
    }

    /**
     * Initialises the SDK with this activity as the context and as the receiver of incoming chat
     * messages. The outcome goes through dispatchBoolean, so the task gets true only when the SDK
     * answers Boolean.TRUE.
     */
    @Override
    public void initSDK(@NonNull Task<Boolean> task) {
        if (!checkNetwork())
            return;

        showProgressBar();

        SdkInput input = new SdkInput();
        input.setAppContext(AppBaseActivity.this);
        input.setMessageReceiver(AppBaseActivity.this);

        Sdk.init(input, data -> {
            if (data.getData())
                Logger.logInfo(TAG, "initSDK -> SDK initialised successfully");

            dispatchBoolean(data, task);
        });
    }

    /**
     * Local check only, with no SDK call, though it still needs a network connection to pass.
     * Terms are checked before the privacy box; at the first unticked one a toast is shown and the
     * task gets no callback.
     */
    @Override
    public void privacyPolicy(boolean termsChecked, boolean hipaaChecked, @NonNull Task<Boolean> task) {
        if (!checkNetwork())
            return;

        if (!termsChecked) {
            ToastUtil.toast(getApplicationContext(), "Please agree to the Terms of Use", true);
            return;
        }

        if (!hipaaChecked) {
            ToastUtil.toast(getApplicationContext(), "Please agree to the HIPAA Privacy Policy", true);
            return;
        }

        task.receiveData(true);
    }

    /**
     * Looks up the gateway endpoint for the activation code, points the SDK's static gateway
     * settings at it, then verifies the code through the auth handler and passes the
     * ActivationCode result through dispatch. verify sits inside the endpoint callback because it
     * must run after those settings change. When getGatewayEndpoint passes null, the task gets
     * null and dialog 17 is shown.
     */
    @Override
    public void verifyActivationCode(@NonNull String activationCode, @NonNull Task<ActivationCode> task) {
        if (!checkNetwork())
            return;

        if (!Validator.isValid(activationCode)) {
            ToastUtil.toast(getApplicationContext(), "Enter activation code", true);
            return;
        }

        showProgressBar();

        // Built before the lookup and captured by the callback below.
        VerifyAccountInput input = new VerifyAccountInput();
        input.setActivationCode(activationCode);

        getGatewayEndpoint(activationCode, endpointPayload -> {
            if (endpointPayload != null) {
                // Process-wide settings. This path leaves gatewayEndpointRcvd alone, and that is
                // the flag signIn tests before doing its own endpoint lookup.
                KHConstants.gatewayBaseURL = endpointPayload.getBaseURL();
                KHConstants.gatewayApiPath = endpointPayload.getApiPath();
                KHConstants.instanceActivation = false;
                KHConstants.activationEndpointRcvd = true;

                Sdk.getInstance().getHandlers().getAuthHandler().verify(input, data ->
                        dispatch(data, task));
            }
            else {
                task.receiveData(null);

                AlertDialogManager.show(AppBaseActivity.this, 17, new AlertDialog.AlertDialogClickListener() {
                    @Override public void alertDialogNeutralButtonClicked() {}

                    @Override public void alertDialogPositiveButtonClicked() {}

                    @Override public void alertDialogNegativeButtonClicked() {}

                    @Override public void alertDialogOutsideClicked() {}
                });
            }
        });
    }

    /**
     * Checks name, email and mobile number in that order; the first failure shows a toast and the
     * task gets no callback. The mobile number must be exactly 10 characters long. On success the
     * name is split and a sign-up update with the activation code goes through dispatch.
     */
    @Override
    public void updateReviewPatientInfo(@NonNull String activationCode, @NonNull String patientName, @NonNull String patientEmail,
                                        @NonNull String patientMobileNumber, @NonNull Task<ActivationCode> task) {
        if (!checkNetwork())
            return;

        if (!Validator.isValid(patientName)) {
            ToastUtil.toast(getApplicationContext(), "Enter patient name", true);
            return;
        }

        if (!Validator.isValid(patientEmail)) {
            ToastUtil.toast(getApplicationContext(), "Enter email", true);
            return;
        }

        if (!Validator.isValidEmail(patientEmail)) {
            ToastUtil.toast(getApplicationContext(), "Enter valid email", true);
            return;
        }

        if (!Validator.isValid(patientMobileNumber)) {
            ToastUtil.toast(getApplicationContext(), "Enter mobile number", true);
            return;
        }

        if (patientMobileNumber.length() != 10) {
            ToastUtil.toast(getApplicationContext(), "Enter valid mobile number", true);
            return;
        }

        showProgressBar();

        String firstName = "";
        String lastName = "";

        // The first space-separated word becomes the first name and the rest, joined by spaces,
        // the last name: "alpha beta gamma" gives first "alpha" and last "beta gamma" after trim.
        // A leading space leaves the first name empty, because split yields an empty first piece.
        if (patientName.contains(" ")) {
            String[] splittedName = patientName.split(" ");

            for (int i = 0; i < splittedName.length; i++) {
                if (i == 0)
                    firstName = splittedName[i];
                else
                    lastName += splittedName[i] + " ";
            }
        } else {
            // a single-word name is taken as the first name
            firstName = patientName;
        }

        RegularSignUpInput input = new RegularSignUpInput();
        input.setActivationCode(activationCode);
        // trim removes the trailing space the loop adds after each last-name word.
        input.setFirstName(firstName.trim());
        input.setLastName(lastName.trim());
        input.setEmail(patientEmail);
        input.setMobileNumber(patientMobileNumber);

        Sdk.getInstance().getHandlers().getAuthHandler().updateUserInfo(input, data ->
                dispatch(data, task));
    }

    /**
     * Checks that both fields are present, equal and at least 6 characters, in that order, then
     * sets the password through the user handler together with the verification code. The task
     * gets true only when the reply carries no error info.
     */
    @Override
    public void createPassword(@NonNull String activationCode, @NonNull String verificationCode, @NonNull String confirmationCode,
                               @NonNull String password, @NonNull String confirmPassword, @NonNull Task<Boolean> task) {
        if (!checkNetwork())
            return;

        if (!Validator.isValid(password)) {
            ToastUtil.toast(getApplicationContext(), "Enter password", true);
            return;
        }

        if (!Validator.isValid(confirmPassword)) {
            ToastUtil.toast(getApplicationContext(), "Please confirm your password", true);
            return;
        }

        if (!password.equals(confirmPassword)) {
            ToastUtil.toast(getApplicationContext(), "Passwords do not match", true);
            return;
        }

        // Length is counted in chars: "abc12" (5) is rejected, "abc123" (6) passes.
        if (password.length() < 6) {
            ToastUtil.toast(getApplicationContext(), getResources().getString(R.string.change_password_hint), true);
            return;
        }

        showProgressBar();

        Sdk.getInstance().getHandlers().getUserHandler().changePassword(password, verificationCode, data ->
                dispatchVoid(data, task));
    }
    
    /**
     * Checks, in order: all three fields present, the current password equal to the one signIn
     * saved, new and confirm equal, and the new password at least 6 characters. Only the new
     * password goes to the SDK; the current one is compared locally.
     */
    @Override
    public void changePassword(@NonNull String oldPassword, @NonNull String newPassword, @NonNull String confirmNewPassword, @NonNull Task<Boolean> task) {
        if (!checkNetwork())
            return;

        if (!Validator.isValid(oldPassword)) {
            ToastUtil.toast(getApplicationContext(), "Enter current password", true);
            return;
        }

        if (!Validator.isValid(newPassword)) {
            ToastUtil.toast(getApplicationContext(), "Enter new password", true);
            return;
        }

        if (!Validator.isValid(confirmNewPassword)) {
            ToastUtil.toast(getApplicationContext(), "Please confirm your password", true);
            return;
        }

        // prefLoginPassword is written by signIn before each sign-in request. When the static
        // firstTimeLogin flag is true, the comparison is skipped.
        if (!SignInFragment.firstTimeLogin &&
                !oldPassword.equals(AppApplication.getInstance().getPreferenceHelper().getString("prefLoginPassword"))) {
            ToastUtil.toast(getApplicationContext(), "Your current password is incorrect", true);
            return;
        }

        if (!newPassword.equals(confirmNewPassword)) {
            ToastUtil.toast(getApplicationContext(), "Passwords do not match", true);
            return;
        }

        if (newPassword.length() < 6) {
            ToastUtil.toast(getApplicationContext(), getResources().getString(R.string.change_password_hint), true);
            return;
        }

        showProgressBar();

        Sdk.getInstance().getHandlers().getUserHandler().changePasswordSamiConnect(newPassword, data ->
                dispatchVoid(data, task));
    }

    /**
     * Checks for presence first, then the platform email pattern. dispatchBoolean gives true only
     * for a Boolean.TRUE reply.
     */
    @Override
    public void updateEmail(@NonNull String email, @NonNull Task<Boolean> task) {
        if (!checkNetwork())
            return;

        if (!Validator.isValid(email)) {
            ToastUtil.toast(getApplicationContext(), "Enter email address", true);
            return;
        }

        if (!isEmailValid(email)) {
            ToastUtil.toast(getApplicationContext(), "Email address is not valid", true);
            return;
        }

        showProgressBar();

        Sdk.getInstance().getHandlers().getUserHandler().updateEmail(email, data ->
                dispatchBoolean(data, task));
    }

    /**
     * Matches the whole sequence against the platform email pattern, so a trailing space makes it
     * fail.
     */
    boolean isEmailValid(CharSequence email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Routes by length: 10 or more characters sends the reset text, an empty string shows dialog
     * 6, and 1 to 9 characters show dialog 7, so "12345" lands on dialog 7. There is no network
     * check here; sendForgotPasswordText does that.
     */
    @Override
    public void forgotPassword(@NonNull String patientMobileNumber) {
        if (patientMobileNumber.length() >= 10)
            sendForgotPasswordText(patientMobileNumber);
        else if (patientMobileNumber.length() == 0) {
            AlertDialogManager.show(this, 6, new AlertDialog.AlertDialogClickListener() {
                @Override public void alertDialogNeutralButtonClicked() {}

                @Override public void alertDialogPositiveButtonClicked() {}

                @Override public void alertDialogNegativeButtonClicked() {}

                @Override public void alertDialogOutsideClicked() {}
            });
        } else {
            AlertDialogManager.show(this, 7, new AlertDialog.AlertDialogClickListener() {
                @Override public void alertDialogNeutralButtonClicked() {}

                @Override public void alertDialogPositiveButtonClicked() {}

                @Override public void alertDialogNegativeButtonClicked() {}

                @Override public void alertDialogOutsideClicked() {}
            });
        }
    }

    /**
     * Takes no task; the outcome appears in a custom dialog with one OK button. A non-null reply
     * map shows the server's message field, or a default SMS notice when that field is absent. A
     * null map shows a fixed not-found error.
     */
    @Override
    public void sendForgotPasswordText(@NonNull String patientMobileNumber) {
        if (!checkNetwork())
            return;

        showProgressBar();

        Sdk.getInstance().getHandlers().getUserHandler().resetPasswordForMobileNumber(patientMobileNumber, data -> {

            Map<String, Object> responseMap = data.getData();
            if (Validator.isValid(responseMap)) {
                dismissProgressBar(true);
                String headerMessage = "Sami";
                Object statusMessage = responseMap.get("message");
                // Concatenating with "" turns a non-string message object into its toString text.
                AlertDialogManager.showCustom(AppBaseActivity.this, 0, headerMessage, "" + (statusMessage != null ? statusMessage : "We have sent an SMS to your phone number with a link to reset your password."), null, "OK", null, true,
                        null);
            } else {
                dismissProgressBar(true);
                String headerMessage = "Error";
                String statusMessage = "This mobile number was not found";
                AlertDialogManager.showCustom(AppBaseActivity.this, 0, headerMessage, statusMessage, null, "OK", null, true,
                        null);
            }
        });
    }

    /**
     * Looks up the gateway for an identifier, which is the activation code or the mobile number at
     * the call sites here, and hands the task the reply's "data" entry. On an error reply it
     * force-closes the dialog, toasts any error message and passes null. On success it uses the
     * plain dismiss, which leaves a non-dismissible dialog showing for the call that follows.
     */
    public void getGatewayEndpoint(@NonNull String so, @NonNull Task<EndpointPayload> task) {
        Sdk.getInstance().getHandlers().getAuthHandler().getGatewayEndpoint(so, data -> {

            Map<String, EndpointPayload> responseMap = data.getData();
            if (Validator.isValid(responseMap)) {
                EndpointPayload endpointPayload = responseMap.get("data");

                if (Validator.isValid(endpointPayload)){
                    dismissProgressBar();
                    task.receiveData(endpointPayload);
                }
            } else {
                dismissProgressBar(true);

                ErrorInfo errInfo = data.getErrorInfo();
                if (Validator.isValid(errInfo))
                    ToastUtil.toast(getApplicationContext(), errInfo.getErrorMessage(), true);
                task.receiveData(null);
            }
        });
    }

    /**
     * After the field checks it shows a non-dismissible dialog, stores the credentials in
     * preferences, collects device details and builds a LoginInput. The endpoint lookup, keyed by
     * the mobile number, runs only while gatewayEndpointRcvd is false; once a lookup has set it,
     * later sign-ins in the same process go straight to the auth handler. The reply goes through
     * dispatchVoidLogin, which turns known error messages into dialogs.
     */
    @Override
    public void signIn(@NonNull String contactNumber, @NonNull String password, @NonNull Task<Boolean> task) {
        if (!checkNetwork())
            return;

        if (!Validator.isValid(contactNumber)) {
            ToastUtil.toast(getApplicationContext(), "Enter mobile number", Toast.LENGTH_LONG, true);
            return;
        }

        if (!Validator.isValid(password)) {
            ToastUtil.toast(getApplicationContext(), "Enter password", Toast.LENGTH_LONG, true);
            return;
        }

        showProgressBar(false);

        //save login credentials in prefs for later use
        PreferenceHelper helper = AppApplication.getInstance().getPreferenceHelper();

        // Saved before the network call, so these hold the last entered values even when sign-in
        // fails; changePassword compares the current password against the saved one.
        helper.setString("prefLoginMobileNumber", contactNumber);
        helper.setString("prefLoginPassword", password);

        //load device info
        DimInfo dimInfo = new DimInfo();
        // DimInfo gets DisplayUtil's pixel size, which is separate from the raw size measured
        // below that feeds screenSize.
        dimInfo.setWidth(DisplayUtil.getDeviceWidthInPixel(getApplicationContext()));
        dimInfo.setHeight(DisplayUtil.getDeviceHeightInPixel(getApplicationContext()));

        int x = 0, y = 0;
        double screenSize = 0;
        DisplayMetrics dm = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        try {
            // API 17 and later report the full physical size through getRealMetrics; earlier
            // versions call getRawWidth and getRawHeight through reflection. If those methods do
            // not exist, NoSuchMethodException skips the diagonal and screenSize stays 0.
            if (Build.VERSION.SDK_INT >= 17) {
                display.getRealMetrics(dm);
                x = dm.widthPixels;
                y = dm.heightPixels;
            } else {
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                x = 0;
                y = 0;
                try {
                    x = (Integer) mGetRawW.invoke(display);
                    y = (Integer) mGetRawH.invoke(display);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
            // Diagonal in inches from pixels divided by dots per inch: 1080 px at 420 dpi is about
            // 2.57 in and 2340 px at 420 dpi about 5.57 in, so sqrt(2.57² + 5.57²) ≈ 6.14.
            double X = Math.pow(x / dm.xdpi, 2);
            double Y = Math.pow(y / dm.ydpi, 2);
            screenSize = Math.sqrt(X + Y);
        } catch (NoSuchMethodException e) {

            e.printStackTrace();
        }

        String version = VersionUtil.getVersionCode(getApplicationContext());
        String versionName = VersionUtil.getVersionName(getApplicationContext());
        Map<String, String> appVersion = new HashMap<>();
        // Reads as the version name followed by the version code in parentheses.
        appVersion.put("Sami", versionName + " (" + version + ")");
        appVersion.put("manufacturer", Build.MANUFACTURER);
        appVersion.put("model", Build.MODEL);
        appVersion.put("osVersion", Build.VERSION.RELEASE);
        // Two decimals in the default locale, so 6.136 becomes "6.14", or "6,14" in locales that
        // use a decimal comma.
        appVersion.put("screenSize", String.format(Locale.getDefault(), "%.2f", screenSize));

        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setAppVersion(appVersion);

        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceInfo.setDeviceId(android_id);

        // FirebaseInstanceId.getToken() returns null while no token has been generated yet, and
        // the device token is then sent as null.
        deviceInfo.setDeviceToken(FirebaseInstanceId.getInstance().getToken());
        deviceInfo.setDeviceType(2);
        deviceInfo.setDimInfo(dimInfo);

        LoginInput loginInput = new LoginInput();
        loginInput.setMobileNumber(contactNumber);
        // The password goes in LoginInput's token field.
        loginInput.setToken(password);
        loginInput.setDeviceInfo(deviceInfo);

        String appName = getResources().getString(R.string.app_name);

        // Unlike the activation path, this lookup also stores the chat URL and sets
        // gatewayEndpointRcvd.
        if (!KHConstants.gatewayEndpointRcvd) {
            getGatewayEndpoint(contactNumber, endpointPayload -> {
                if (endpointPayload != null) {
                    KHConstants.gatewayBaseURL = endpointPayload.getBaseURL();
                    KHConstants.gatewayApiPath = endpointPayload.getApiPath();
                    KHConstants.chatURL = endpointPayload.getChatURL();
                    KHConstants.gatewayEndpointRcvd = true;

                    Sdk.getInstance().getHandlers().getAuthHandler().signIn(loginInput, appName, data -> {
                        dispatchVoidLogin(data, task);
                    });
                }
                else {
                    // With no endpoint, dialog 15 is shown and the task is not called; the
                    // progress dialog was already force-closed inside getGatewayEndpoint.
                    AlertDialogManager.show(AppBaseActivity.this, 15, new AlertDialog.AlertDialogClickListener() {
                        @Override public void alertDialogNeutralButtonClicked() {}

                        @Override public void alertDialogPositiveButtonClicked() {}

                        @Override public void alertDialogNegativeButtonClicked() {}

                        @Override public void alertDialogOutsideClicked() {}
                    });
                }
            });
        } else {
            Sdk.getInstance().getHandlers().getAuthHandler().signIn(loginInput, appName, data -> {
                dispatchVoidLogin(data, task);
            });
        }
    }

    /**
     * Signs out through the auth handler; success needs a Boolean.TRUE reply.
     */
    @Override
    public void signOut(@NonNull Task<Boolean> task) {
        if (!checkNetwork())
            return;

        showProgressBar();

        Sdk.getInstance().getHandlers().getAuthHandler().signOut(data -> dispatchBoolean(data, task));
    }

    /**
     * dispatch hands the ClinicInfo to the task, or null after the error toast.
     */
    @Override
    public void getClinicDetails(String clinicId, @NonNull Task<ClinicInfo> task) {
        if (!checkNetwork())
            return;

        showProgressBar();

        Sdk.getInstance().getHandlers().getAuthHandler().getClinicDetail(clinicId, data -> dispatch(data, task));
    }

    /**
     * Goes through dispatchCollection, so an empty contact list reaches the task as null, not as
     * an empty list.
     */
    @Override
    public void fetchContacts(@NonNull Task<List<UserInfo>> task) {
        if (!checkNetwork())
            return;

        showProgressBar();

        Sdk.getInstance().getHandlers().getUserHandler().fetchContacts(data -> dispatchCollection(data, task));
    }

    /**
     * The reply nests the categories as data, then key, then list; the loop keeps the list of the
     * last entry it iterates, whatever its key. An empty result is passed on as null, and an error
     * reply toasts its message and passes null.
     */
    @Override
    public void fetchTipCategories(@NonNull Task<List<TipCategory>> task) {
        if (!checkNetwork())
            return;

        showProgressBar();

        Sdk.getInstance().getHandlers().getKhHandler().fetchTipCategories(data -> {
            Map<String, Map<String, List<TipCategory>>> responseMap = data.getData();
            if (Validator.isValid(responseMap)) {
                Map<String, List<TipCategory>> response = responseMap.get("data");
                List<TipCategory> tipCategories = new ArrayList<>();
                for (Map.Entry<String, List<TipCategory>> entry : response.entrySet()) {
                    tipCategories = entry.getValue();
                }

                dismissProgressBar();
                task.receiveData(tipCategories.isEmpty() ? null : tipCategories);
            } else {
                dismissProgressBar(true);

                ErrorInfo errInfo = data.getErrorInfo();
                if (Validator.isValid(errInfo))
                    ToastUtil.toast(getApplicationContext(), errInfo.getErrorMessage(), true);
                task.receiveData(null);
            }
        });
    }

    /**
     * Same reply shape as fetchTipCategories, but only the entry keyed "categories" is taken;
     * without it the result stays empty and the task gets null.
     */
    @Override
    public void fetchTipSubCategoriesWithId(String id, @NonNull Task<List<TipCategory>> task) {
        if (!checkNetwork())
            return;

        showProgressBar();

        Sdk.getInstance().getHandlers().getKhHandler().fetchTipSubCategoriesWithId(id, data -> {
            Map<String, Map<String, List<TipCategory>>> responseMap = data.getData();
            if (Validator.isValid(responseMap)) {
                Map<String, List<TipCategory>> response = responseMap.get("data");
                List<TipCategory> tipCategories = new ArrayList<>();
                for (Map.Entry<String, List<TipCategory>> entry : response.entrySet()) {
                    if (entry.getKey().equals("categories"))
                        tipCategories = entry.getValue();
                }

                dismissProgressBar();
                task.receiveData(tipCategories.isEmpty() ? null : tipCategories);
            } else {
                dismissProgressBar(true);

                ErrorInfo errInfo = data.getErrorInfo();
                if (Validator.isValid(errInfo))
                    ToastUtil.toast(getApplicationContext(), errInfo.getErrorMessage(), true);
                task.receiveData(null);
            }
        });
    }

    /**
     * Takes the "tips" entry from the nested reply. The whole reply is checked first: a valid
     * reply without a map gives null with no toast, and a reply that fails Validator.isValid takes
     * the outer error branch.
     */
    @Override
    public void fetchTipsWithId(String id, @NonNull Task<List<Tip>> task) {
        if (!checkNetwork())
            return;

        showProgressBar();

        Sdk.getInstance().getHandlers().getKhHandler().fetchTipsWithId(id, data -> {
            if (Validator.isValid(data)) {
                Map<String, Map<String, List<Tip>>> responseMap = data.getData();
                if (Validator.isValid(responseMap)) {
                    Map<String, List<Tip>> response = responseMap.get("data");
                    // This local shadows the tipsFeed field, so the field is left unchanged.
                    List<Tip> tipsFeed = new ArrayList<>();
                    for (Map.Entry<String, List<Tip>> entry : response.entrySet()) {
                        if (entry.getKey().equals("tips"))
                            tipsFeed = entry.getValue();
                    }

                    dismissProgressBar();
                    task.receiveData(tipsFeed.isEmpty() ? null : tipsFeed);
                } else {
                    dismissProgressBar(true);
                    task.receiveData(null);
                }
            } else {
                dismissProgressBar(true);

                ErrorInfo errInfo = data.getErrorInfo();
                if (Validator.isValid(errInfo))
                    ToastUtil.toast(getApplicationContext(), errInfo.getErrorMessage(), true);
                task.receiveData(null);
            }
        });
    }

    /**
     * Fetches the current user's care plan and collects the lower-cased measurement name of every
     * VitalsTask across all scheduled activities, in plan order. Duplicates are kept, so two
     * weight tasks give ["weight", "weight"]. A plan with no vitals, or a failed fetch, gives
     * null. getCurrentUser() must return a user, because its id is read before the request is
     * made.
     */
    @Override
    public void fetchVitalsFromCareplan(@NonNull Task<List<String>> task) {
        if (!checkNetwork())
            return;

        showProgressBar();

        getCarePlan(getCurrentUser().getId(), dto -> {
            if (Validator.isValid(dto)) {
                List<String> vitalsTasks = new ArrayList<>();

                List<Activity<ActivityTask>> activities = dto.getScheduledActivities();
                if (Validator.isValid(activities) && !activities.isEmpty()) {
                    // Using the raw Activity type makes getTasks() yield plain objects, so the
                    // instanceof test picks the vitals tasks out from the other task kinds.
                    for (Activity activity : activities) {

                        if (Validator.isValid(activity.getTasks()) && !activity.getTasks().isEmpty()) {

                            for (Object object : activity.getTasks()) {

                                if (object instanceof VitalsTask) {
                                    VitalsTask vitalsTask = (VitalsTask) object;
                                    vitalsTasks.add(vitalsTask.getMeasurement().toLowerCase());
                                }
                            }
                        }
                    }
                }

                dismissProgressBar();
                task.receiveData(vitalsTasks.isEmpty() ? null : vitalsTasks);
            } else {
                dismissProgressBar(true);
                task.receiveData(null);
            }
        });
    }

    /**
     * Stores the full device list in MainActivity.myDevices and builds a map from device type to
     * manufacturer; when two devices share a type, the later one in the list wins. An empty list
     * leaves myDevices unchanged and gives null. On failure a fixed toast is shown and null
     * passed.
     */
    @Override
    public void fetchUserVitalDevices(@NonNull Task<Map<DeviceType, DeviceManufacturer>> task) {
        if (!checkNetwork())
            return;

        showProgressBar();

        Sdk.getInstance().getHandlers().getUserHandler().fetchUserVitalDevices(data -> {
            Map<String, List<VitalsDevice>> responseMap = data.getData();
            if (Validator.isValid(responseMap)) {
                List<VitalsDevice> vitalsDevice = responseMap.get("data");
                Map<DeviceType, DeviceManufacturer> deviceManufacturers = new HashMap<>();
                if (!vitalsDevice.isEmpty()) {
                    MainActivity.myDevices = vitalsDevice;
                    for (VitalsDevice device : vitalsDevice) {
                        deviceManufacturers.put(device.getDeviceType(),  device.getManufacturer());
                    }
                }

                dismissProgressBar();
                task.receiveData(deviceManufacturers.isEmpty() ? null : deviceManufacturers);
            } else {
                dismissProgressBar(true);
                ToastUtil.toast(getApplicationContext(), "Error getting devices", true);

                task.receiveData(null);
            }
        });
    }

    /**
     * Shows no dialog of its own, unlike the other fetches; dispatchList still closes any
     * dismissible dialog on success.
     */
    @Override
    public void getDynamicGroup(@NonNull Task<List<DynamicGroup>> task) {
        if (!checkNetwork())
            return;

        Sdk.getInstance().getHandlers().getKhHandler().retrieveDynamicGroupsForSelf(data -> dispatchList(data, task));
    }

    /**
     * dispatchList turns an empty feed into null.
     */
    @Override
    public void fetchFeed(@NonNull Task<List<Feed>> task) {
        if (!checkNetwork())
            return;

        showProgressBar();

        Sdk.getInstance().getHandlers().getUserHandler().fetchFeeds(data -> dispatchList(data, task));
    }

    /**
     * showProgressBar(true) resets the dismissible flag, so a dialog that signIn made
     * non-dismissible can again be closed by plain dismiss calls from here on.
     */
    @Override
    public void fetchVoiceMails(@NonNull Task<List<VoicemailDTO>> task) {
        if (!checkNetwork())
            return;

        showProgressBar(true);

        Sdk.getInstance().getHandlers().getConversationHandler().fetchVoicemails(data ->
            dispatchCollection(data, task));
    }

    /**
     * dispatch passes the whole CarePlanDTO, or null.
     */
    @Override
    public void getCarePlan(String patientId, @NonNull Task<CarePlanDTO> task) {
        if (!checkNetwork())
            return;

        showProgressBar();

        Sdk.getInstance().getHandlers().getKhHandler().getCareplanForPatientWithId(patientId, data -> dispatch(data, task));
    }

    /**
     * Overload with a time window; since and till go to the schedule request unchanged, and the
     * executions come back as a list through dispatchList.
     */
    @Override
    public void getCarePlan(String patientId, long since, long till, @NonNull Task<List<ActivityTaskExecution>> task) {
        if (!checkNetwork())
            return;

        showProgressBar();

        Sdk.getInstance().getHandlers().getKhHandler().getScheduleForPatientWithId(patientId, since, till, data -> {
             dispatchList(data, task);
        });
    }

    /**
     * Same window for statistics; the result list passes through dispatchList, so an empty list
     * becomes null.
     */
    @Override
    public void getCarePlanStats(String patientId, long since, long till, @NonNull Task<List<StatisticsEntry>> task) {
        if (!checkNetwork())
            return;

        showProgressBar();

        Sdk.getInstance().getHandlers().getKhHandler().getStatsForPatientWithId(patientId, since, till, false, data -> {
            dispatchList(data, task);
        });
    }

    /**
     * Sends one measurement without showing a dialog. dispatchVoid gives true when no error info
     * comes back; otherwise it gives false after storing the error detail in two static fields.
     */
    @Override
    public void addVitals(@NonNull VitalsMeasurement vitalsMeasurement, @NonNull Task<Boolean> task) {
        if (!checkNetwork())
            return;

        Sdk.getInstance().getHandlers().getKhHandler().inputVitals(vitalsMeasurement, data -> dispatchVoid(data, task));
    }

    /**
     * The SDK takes since before the patient id, the reverse of this method's parameter order.
     */
    @Override
    public void getVitals(String patientId, long since, @NonNull Task<List<VitalsMeasurement>> task) {
        if (!checkNetwork())
            return;

        showProgressBar();

        Sdk.getInstance().getHandlers().getKhHandler().getPatientDataSince(since, patientId, data -> {
            dispatchList(data, task);
        });
    }

    /**
     * Places an outbound call; any reply payload that passes Validator.isValid counts as success.
     * On failure the error message is toasted and the task gets false, where most other methods
     * here pass null.
     */
    @Override
    public void call(@NonNull OutboundCallParameters parameters, @NonNull Task<Boolean> task) {
        if (!checkNetwork())
            return;

        showProgressBar();

        Sdk.getInstance().getHandlers().getKhHandler().call(parameters, data -> {
            dismissProgressBar();

            if (Validator.isValid(data.getData())) {
                task.receiveData(true); }
            else {
                ToastUtil.toast(getApplicationContext(), data.getErrorInfo().getErrorMessage(), true);
                task.receiveData(false);
            }
        });
    }

    /**
     * Shows no dialog; success needs Boolean.TRUE from the SDK.
     */
    @Override
    public void markChatAsRead(@NonNull String conversationId, boolean isGroupChat, boolean seen, @NonNull Task<Boolean> task) {
        if (!checkNetwork())
            return;

        Sdk.getInstance().getHandlers().getConversationHandler().markAsRead(conversationId, isGroupChat, seen, data ->
            dispatchBoolean(data, task));
    }

    /**
     * The SDK takes the completion parameter before the patient id.
     */
    @Override
    public void markTaskAsDone(String patientId, @NonNull CompletionParameter completionParameter, @NonNull Task<Boolean> task) {
        if (!checkNetwork())
            return;

        showProgressBar();

        Sdk.getInstance().getHandlers().getKhHandler().markTaskAsDone(completionParameter, patientId, data ->
                dispatchVoid(data, task));
    }

    /**
     * Flips the mode on the server without showing a dialog; the reply carries no state, and
     * vacationModeStatus is what reads it.
     */
    @Override
    public void toggleVacationMode(String patientId, @NonNull Task<Boolean> task) {
        if (!checkNetwork())
            return;

        Sdk.getInstance().getHandlers().getUserHandler().toggleVacationMode(patientId, data ->
            dispatchVoid(data, task));
    }

    /**
     * Reads data.status as a string: exactly "true" gives true, and any other value such as
     * "false" or "TRUE" gives false. An error reply toasts its message and passes null, so callers
     * must treat null as unknown rather than as false.
     */
    @Override
    public void vacationModeStatus(@NonNull Task<Boolean> task) {
        if (!checkNetwork())
            return;

        Sdk.getInstance().getHandlers().getUserHandler().vacationModeStatus(data -> {
            Map<String, Map<String, String>> responseMap = data.getData();
            if (Validator.isValid(responseMap)) {
                Map<String, String> vacationModeStatus = responseMap.get("data");
                if (vacationModeStatus.get("status").equals("true"))
                    task.receiveData(true);
                else
                    task.receiveData(false);
            }
            else {
                ErrorInfo errInfo = data.getErrorInfo();
                if (Validator.isValid(errInfo))
                    ToastUtil.toast(getApplicationContext(), errInfo.getErrorMessage(), true);
                task.receiveData(null);
            }
        });
    }

    /**
     * Shows no dialog; the task gets true when no error info comes back.
     */
    @Override
    public void ignoreAnnouncement(@NonNull String patientId, @NonNull String announcementId, @NonNull Task<Boolean> task) {
        if (!checkNetwork())
            return;

        Sdk.getInstance().getHandlers().getUserHandler().ignoreAnnouncement(patientId, announcementId, data -> {
                    dispatchVoid(data, task);
        });
    }

    /**
     * Reads the user from the SDK's auth output on each call; nothing is cached here.
     */
    public User getCurrentUser() {
        return Sdk.getInstance().getAuthOutput().getUser();
    }

    /**
     * The signed-in user, as getCurrentUser().
     */
    public User getUser_2() {
        return getCurrentUser();
    }

    /**
     * Callback for a yes/no outcome, passed where a Task of Boolean is expected; a null result
     * counts as failure.
     */
    public interface AppBaseActivityListener extends Task<Boolean> {

        void appBaseActivityListener(boolean success);

        @Override
        default void receiveData(Boolean data) {
            appBaseActivityListener(Boolean.TRUE.equals(data));
        }
    }

    /**
     * Reply handler for single objects. Valid data closes the dialog and is passed on; a valid
     * reply with missing data toasts the error message, if there is one, and passes null; an
     * invalid reply toasts "Invalid" and passes null. Every path force-closes the dialog, even one
     * shown as non-dismissible.
     */
    private <T> void dispatch(@NonNull ResponseData<T> data, @NonNull Task<T> task) {
        if (Validator.isValid(data)) {
            T dto = data.getData();

            if (Validator.isValid(dto)) {
                dismissProgressBar(true);
                task.receiveData(dto);
            } else {
                dismissProgressBar(true);

                ErrorInfo errInfo = data.getErrorInfo();
                if (Validator.isValid(errInfo))
                    ToastUtil.toast(getApplicationContext(), errInfo.getErrorMessage(), true);
                task.receiveData(null);
            }
        } else {
            dismissProgressBar(true);

            ToastUtil.toast(getApplicationContext(), "Invalid", true);
            task.receiveData(null);
        }
    }

    /**
     * The raw ResponseData parameter accepts any reply type; it forwards to dispatchList
     * unchanged.
     */
    private <T> void dispatchCollection(@NonNull ResponseData data, @NonNull Task<T> task) {
        this.dispatchList(data, task);
    }

    /**
     * Hands the payload on as a list, with an empty list turned into null, so tasks see either a
     * non-empty list or null. Success uses the plain dismiss, so a non-dismissible dialog stays,
     * while failures force-close it. An invalid reply only logs a warning and shows no toast.
     */
    private <T> void dispatchList(@NonNull ResponseData<T> data, @NonNull Task<T> task) {
        if (Validator.isValid(data)) {
            // The payload must be a List; anything else fails this cast with ClassCastException.
            List<T> collection = (List<T>) data.getData();

            if (Validator.isValid(collection)) { // may be a case when no data is there, but response is valid
                dismissProgressBar();
                task.receiveData(collection.isEmpty() ? null : (T) collection);
            } else {
                dismissProgressBar(true);

                ErrorInfo errInfo = data.getErrorInfo();
                if (Validator.isValid(errInfo))
                    ToastUtil.toast(getApplicationContext(), errInfo.getErrorMessage(), true);

                task.receiveData(null);
            }
        } else {
            dismissProgressBar(true);

            Logger.logWarn(TAG, "Invalid response");
            task.receiveData(null);
        }
    }

    /**
     * Void replies carry no data, so success is judged only by the absence of error info. On error
     * the error detail is copied into AlertDialogManager.errDetails and MainActivity.errDetails,
     * and the task gets false. Every path force-closes the dialog.
     */
    private void dispatchVoid(@NonNull ResponseData<Void> data, @NonNull Task<Boolean> task) {
        if (Validator.isValid(data)) {
            ErrorInfo errInfo = data.getErrorInfo();
            if (data.getErrorInfo() == null) {
                dismissProgressBar(true);
                task.receiveData(true);
            } else {
                dismissProgressBar(true);

                if (Validator.isValid(errInfo)) {
                    AlertDialogManager.errDetails = errInfo.getErrorDetail();
                    MainActivity.errDetails = errInfo.getErrorDetail();
                }
                task.receiveData(false);
            }
        } else {
            dismissProgressBar(true);

            Logger.logWarn(TAG, "Invalid response");
            task.receiveData(false);
        }
    }

    /**
     * Like dispatchVoid, but success uses the plain dismiss and errors are matched by message
     * text, in order: "Forbidden" anywhere or an empty message shows dialog 8, "Failed to connect"
     * dialog 11, exactly "Role not allowed" dialog 14, "Could not parse" is stored in
     * SignInFragment.errMsg with no dialog, and anything else toasts a fixed connection message.
     * For example "HTTP 403 Forbidden" lands on dialog 8. Every error path gives the task false.
     */
    private void dispatchVoidLogin(@NonNull ResponseData<Void> data, @NonNull Task<Boolean> task) {
        if (Validator.isValid(data)) {
            ErrorInfo errInfo = data.getErrorInfo();
            if (data.getErrorInfo() == null) {
                dismissProgressBar();
                task.receiveData(true);
            } else {
                dismissProgressBar(true);

                if (Validator.isValid(errInfo)) {
                    if (errInfo.getErrorMessage().contains("Forbidden") || errInfo.getErrorMessage().equals("")) {
                        AlertDialogManager.show(this, 8, new AlertDialog.AlertDialogClickListener() {
                            @Override public void alertDialogNeutralButtonClicked() {}

                            @Override public void alertDialogPositiveButtonClicked() {}

                            @Override public void alertDialogNegativeButtonClicked() {}

                            @Override public void alertDialogOutsideClicked() {}
                        });
                    } else if (errInfo.getErrorMessage().contains("Failed to connect")) {
                        AlertDialogManager.show(AppBaseActivity.this, 11, new AlertDialog.AlertDialogClickListener() {
                            @Override public void alertDialogNeutralButtonClicked() {}

                            @Override public void alertDialogPositiveButtonClicked() {}

                            @Override public void alertDialogNegativeButtonClicked() {}

                            @Override public void alertDialogOutsideClicked() {}
                        });
                    } else if (errInfo.getErrorMessage().equals("Role not allowed")){
                        AlertDialogManager.show(AppBaseActivity.this, 14, new AlertDialog.AlertDialogClickListener() {
                            @Override public void alertDialogNeutralButtonClicked() {}

                            @Override public void alertDialogPositiveButtonClicked() {}

                            @Override public void alertDialogNegativeButtonClicked() {}

                            @Override public void alertDialogOutsideClicked() {}
                        });
                    } else if (errInfo.getErrorMessage().contains("Could not parse")) {
                        SignInFragment.errMsg = errInfo.getErrorMessage();
                    } else {
                        ToastUtil.toast(this, "Could not connect", true);
                    }
                }
                task.receiveData(false);
            }
        } else {
            dismissProgressBar(true);

            Logger.logWarn(TAG, "Invalid response");
            task.receiveData(false);
        }
    }

    /**
     * Only Boolean.TRUE counts as success; false or null data take the error branch, which toasts
     * any message and passes false. Success uses the plain dismiss, while failures force the
     * dialog closed.
     */
    private void dispatchBoolean(@NonNull ResponseData<Boolean> data, @NonNull Task<Boolean> task) {
        if (Validator.isValid(data)) {
            Boolean success = data.getData();

            if (Boolean.TRUE.equals(success)) {
                dismissProgressBar();
                task.receiveData(true);
            } else {
                dismissProgressBar(true);

                ErrorInfo errInfo = data.getErrorInfo();
                if (Validator.isValid(errInfo))
                    ToastUtil.toast(getApplicationContext(), errInfo.getErrorMessage(), true);
                task.receiveData(false);
            }
        } else {
            dismissProgressBar(true);

            Logger.logWarn(TAG, "Invalid response");
            task.receiveData(false);
        }
    }
}
