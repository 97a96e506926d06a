/*
 * Declares the contract a screen host provides. Most methods return the fragment type for one
 * screen, and the remaining void methods cover sign-out, text size, deep links, feature settings
 * and user selections. The interface extends AppDataHandler, so an implementer must supply both
 * sets of methods. Screens that need input take it as arguments: an ActivationCode, a reading or
 * period type, or the care-plan task lists. The two actions that yield an outcome,
 * addVitalSelected and sendBluetoothData, return nothing and hand their result back through a Task
 * parameter.
 */
package com.selvero.samiconnect.activity.handler;

import com.selvero.samiconnect.AppDataHandler;
import com.selvero.samiconnect.data.CarePlanMyReadingsCellType;
import com.selvero.samiconnect.data.CarePlanPeriodCellType;
import com.selvero.samiconnect.data.FeatureType;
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
import com.calrovia.ble.bean.LsDeviceInfo;
import com.rentezo.dm.careplan.Feed;
import com.rentezo.dm.careplan.MedicationTask;
import com.rentezo.dm.careplan.PhysicalTask;
import com.rentezo.dm.careplan.VitalsTask;
import com.rentezo.dm.clinic.FeatureName;
import com.rentezo.dm.clinic.KencorApp;
import com.rentezo.dm.input.register.ActivationCode;
import com.rentezo.dm.output.UserInfo;
import com.rentezo.dm.tips.TipCategory;

import java.util.List;
import java.util.Map;

public interface MainHandler extends AppDataHandler {

    /**
     * The boolean result is the only signal a caller gets about whether a deep link was acted on;
     * no link or data is passed in.
     */
    boolean processDeepLinkIfAvailable();

    /**
     * Takes the feature group plus a two-level map, keyed first by KencorApp and then by
     * FeatureName, whose values are untyped Objects, so readers must cast each value.
     */
    void setFeatures(FeatureType featureType, Map<KencorApp, Map<FeatureName, Object>> map);

    void signOut();

    void updateSAMiTextSize();

    SignInFragment signIn();

    DashboardFragment dashboard();

    ActivateAccountFragment activateAccount();

    /**
     * Both this method and reviewPatientInfo take an ActivationCode, so a caller needs one before
     * it can request either screen.
     */
    CreatePasswordFragment createPassword(ActivationCode activationCode);

    ReviewPatientInfoFragment reviewPatientInfo(ActivationCode activationCode);

    AccountSettingsFragment accountSettings();

    ChangePasswordFragment changePassword();

    UpdateInfoFragment updateInfo();

    /**
     * The only screen method with a boolean switch; hideAddVitals is passed straight through the
     * call.
     */
    MenusFragment menus(boolean hideAddVitals);

    SAMiConversationFragment samiConversation();

    void healthTipSelected(TipCategory tipCategory);

    HealthTipsFragment healthTips();

    void healthVideoSelected(Feed feed);

    HealthVideosFragment healthVideos();

    ChatFragment myMessages();

    /**
     * Returns the same fragment type as myMessages, but takes a String type that selects among
     * chat kinds.
     */
    ChatFragment chat(String type);

    void myContactCall(UserInfo userInfo);

    MyContactsFragment myContacts();

    /**
     * The reading type says which vital was chosen, and any result arrives later through the
     * String-typed Task rather than as a return value.
     */
    void addVitalSelected(CarePlanMyReadingsCellType carePlanMyReadingsCellType, Task<String> task);

    AddVitalsFragment addVitals();

    /**
     * Each add-vitals screen below takes the reading type, except addVitalsDeviceFragment, which
     * is keyed by a scanned LsDeviceInfo instead.
     */
    AddVitalsBPFragment addVitalsBPFragment(CarePlanMyReadingsCellType carePlanMyReadingsCellType);

    AddVitalsSPO2Fragment addVitalsSPO2Fragment(CarePlanMyReadingsCellType carePlanMyReadingsCellType);

    /**
     * Builds the screen for one BLE device found by the Calrovia scanner.
     */
    DeviceFragment addVitalsDeviceFragment(LsDeviceInfo lsDeviceInfo);

    AddVitalsGGWeightFragment addGGWeight(CarePlanMyReadingsCellType carePlanMyReadingsCellType);

    AddVitalsBluetoothFragment addVitalsBluetooth(CarePlanMyReadingsCellType carePlanMyReadingsCellType);

    /**
     * Reports through a Boolean-typed Task, so the caller learns the outcome only when that
     * callback is invoked.
     */
    void sendBluetoothData(CarePlanMyReadingsCellType carePlanMyReadingsCellType, Task<Boolean> task);

    CarePlanFragment carePlan();

    MyProgressFragment myProgress();

    MyDataFragment myData();

    MyDataGraphFragment myDataGraph();

    MyDevicesFragment myDevices();

    PrivacyPolicyFragment privacyPolicy();

    /**
     * Morning and evening medications come as separate lists, while vitals and physical tasks each
     * come as one list for the whole period.
     */
    CarePlanPeriodDetailsFragment carePlanPeriodDetails(CarePlanPeriodCellType carePlanPeriodCellType,
                                                        List<MedicationTask> morningMeds, List<MedicationTask> eveningMeds,
                                                        List<VitalsTask> periodVitalsTasks, List<PhysicalTask> periodPhysicalTasks);
}
