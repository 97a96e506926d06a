/*
 * Contract for the app's SDK operations, grouped by area: password, registration, account, calls,
 * care plan, chat, feed, tips, vitals, other settings and SAMi conversation. All but
 * forgotPassword and sendForgotPasswordText take a trailing Task, which delivers either a success
 * flag or data typed to the call, such as a List of feeds or a Map of devices.
 */
package com.selvero.samiconnect;

import com.selvero.samiconnect.helper.Task;
import com.rentezo.dm.admin.DeviceManufacturer;
import com.rentezo.dm.admin.DeviceType;
import com.rentezo.dm.careplan.ActivityTaskExecution;
import com.rentezo.dm.careplan.CompletionParameter;
import com.rentezo.dm.careplan.Feed;
import com.rentezo.dm.careplan.StatisticsEntry;
import com.rentezo.dm.careplan.Tip;
import com.rentezo.dm.careplan.VitalsMeasurement;
import com.rentezo.dm.careplan.dto.CarePlanDTO;
import com.rentezo.dm.dynamicgroup.DynamicGroup;
import com.rentezo.dm.input.OutboundCallParameters;
import com.rentezo.dm.input.register.ActivationCode;
import com.rentezo.dm.output.ClinicInfo;
import com.rentezo.dm.output.UserInfo;
import com.rentezo.dm.sami.chat.SamiChatAnswer;
import com.rentezo.dm.sami.chat.SamiChatBubble;
import com.rentezo.dm.tips.TipCategory;
import com.rentezo.dm.voicemail.dto.VoicemailDTO;

import java.util.List;
import java.util.Map;

public interface SDKHandler {
    /*============================PASSWORD=======================*/
    void signIn(String mobileNumber, String password, Task<Boolean> handler);
    /**
     * Returns nothing and takes no Task, so success or failure is not reported to the caller
     * through this interface.
     */
    void forgotPassword(String number);
    /**
     * Every argument before the handler is a String. If the passwords, answer, questionId and
     * mobile number are passed in the wrong order, the call still compiles.
     */
    void createPassword(String password, String confirmPassword, String answer, String questionId ,String mobileNumber, Task<Boolean> handler);
    void sendForgotPasswordText(String mobileNumber);
    void changePassword(String oldPassword, String newPassword, String confirmPassword, Task<Boolean> handler);

    /*============================REGISTER=======================*/
    void verifyActivationCode(String verificationCode, Task<ActivationCode>  verificationCodeTask);
    /**
     * Both registration steps report through Task<ActivationCode>, so updating patient info hands
     * back an ActivationCode rather than a flag.
     */
    void updateReviewPatientInfo(String fName, String lName, String dob, String email, Task<ActivationCode> activationCodeTask);

    /*============================ACCOUNT=======================*/
    void getClinicDetails(String clinicId, Task<ClinicInfo> task);
    void updateEmail(String email, Task<Boolean> task);
    /*============================CALLS=======================*/
    void call(OutboundCallParameters data, Task<Boolean> messageCallback);
    /*============================CAREPLAN=======================*/
    void getCarePlan(String start, long beginDate, long endDate, Task<List<ActivityTaskExecution>> taskExecutionHandler);
    void getCarePlan(String tenantId, Task<CarePlanDTO> taskExecutionsCallback);
    void getCarePlanStats(String start, long begin, long end, Task<List<StatisticsEntry>> entries);
    void markTaskAsDone(String taskId, CompletionParameter completionParameter, Task<Boolean> booleanHandler);
    /**
     * The result maps each DeviceType to a single DeviceManufacturer, so it holds at most one
     * manufacturer per type.
     */
    void fetchUserVitalDevices(Task<Map<DeviceType, DeviceManufacturer>> task);
    void fetchVitalsFromCareplan(Task<List<String>> taskHandler);
    void fetchVoiceMails(Task<List<VoicemailDTO>> task);

    /*============================CHAT=======================*/
    void fetchContacts(Task<List<UserInfo>> userInfoTask);
    void getDynamicGroup(Task<List<DynamicGroup>> taskHandler);
    /**
     * isDynamicGroup and read are adjacent booleans, so passing them swapped still compiles.
     */
    void markChatAsRead(String senderName, boolean isDynamicGroup, boolean read, Task<Boolean> booleanHandler);

    /*============================FEED=======================*/
    void fetchFeed(Task<List<Feed>> listHandler);
    void ignoreAnnouncement(String announcementId, String senderName, Task<Boolean> booleanHandler);

    /*============================TIPS=======================*/
    void fetchTipCategories(Task<List<TipCategory>> taskHandler);
    void fetchTipSubCategoriesWithId(String pageName, Task<List<TipCategory>> taskHandler);
    void fetchTipsWithId(String pageName, Task<List<Tip>> taskHandler);

    /*============================VITALS=======================*/
    void addVitals(VitalsMeasurement vitalsMeasurement, Task<Boolean> booleanHandler);
    void getVitals(String taskId, long limit, Task<List<VitalsMeasurement>> taskHandler);

    /*============================OTHER=======================*/
    void signOut(Task<Boolean> booleanHandler);
    void initSDK(Task<Boolean> handler);
    void vacationModeStatus(Task<Boolean> handler);
    /**
     * Two booleans in a row, privacy policy then professional content, easy to swap without a
     * compile error.
     */
    void privacyPolicy(boolean privacyPolicy, boolean professionalContent, Task<Boolean> handler);
    void toggleVacationMode(String userId, Task<Boolean> handler);

    /*============================SAMI-CONVERSATION============*/
    void startSAMiConversation(String message, Task<SamiChatBubble> task);
    /**
     * Answering carries both the free-text message and a SamiChatAnswer and reports only success,
     * whereas startSAMiConversation yields a SamiChatBubble.
     */
    void answerSAMiConversation(String message, SamiChatAnswer answer, Task<Boolean> task);
}
