/*
 * Declares asynchronous server requests about patients' care plans: alerts, vitals, schedules,
 * statistics, tips, dynamic groups, risk assessments, outbound calls and chat callbacks. Every
 * method takes a ResponseDataReceiver instead of returning data, and the receiver's type argument
 * names the object the reply is read into, with Void where none is read. KHHandlerImpl implements
 * each method as one GET or POST built from path segments and query parameters. Only the three tip
 * fetches return a value, the long handed back by the request call.
 */
package com.selvero.sdk.handler.connect;

import com.selvero.sdk.HostConfig;
import com.selvero.sdk.http.ResponseDataReceiver;
import com.rentezo.dm.careplan.ActivityTaskExecution;
import com.rentezo.dm.careplan.Alert;
import com.rentezo.dm.careplan.CarePlan;
import com.rentezo.dm.careplan.CompletionParameter;
import com.rentezo.dm.careplan.StatisticsEntry;
import com.rentezo.dm.careplan.Timeline;
import com.rentezo.dm.careplan.Tip;
import com.rentezo.dm.careplan.VitalsMeasurement;
import com.rentezo.dm.careplan.dto.CarePlanDTO;
import com.rentezo.dm.chat.Interaction;
import com.rentezo.dm.dynamicgroup.DynamicGroup;
import com.rentezo.dm.input.OutboundCallParameters;
import com.rentezo.dm.output.AlertSummary;
import com.rentezo.dm.tips.TipCategory;

import java.util.List;
import java.util.Map;

public interface KHHandler {

    public void sendRacForPatientWithId(String patientId, ResponseDataReceiver<Void> receiver);

    public void sendVitalsRequestToPatientWithId(String patientId, String module, boolean all, ResponseDataReceiver<Void> receiver);

    /**
     * Unlike its siblings, this receiver is a raw type, so callers get no compile-time check of
     * the delivered type; the implementation still reads the reply as Void.
     */
    public void sendMedicationRequestToPatientWithId(String patientId, String module, ResponseDataReceiver receiver);

    public void getAlertsForPatientWithId(String patientId, ResponseDataReceiver<AlertSummary> receiver);

    public void getAlertsWithReasonForPatientWithId(String patientId, ResponseDataReceiver<AlertSummary> receiver);

    public void sendPushNotificationWithMessage(String message, String toUser, ResponseDataReceiver<Void> receiver);

    /**
     * In KHHandlerImpl this posts criteria as the body to the same path that
     * getAlertsForPatientWithId reads with GET, and reads the reply as a CarePlan.
     */
    public void sendAuthorizeForPatientWithId(String patientId, Alert criteria, ResponseDataReceiver<CarePlan> receiver);

    public void markAlertAsReadForPatientWithId(String patientId, ResponseDataReceiver<Alert> receiver);

    public void getMinimumAllowedVersion(ResponseDataReceiver<Void> receiver);

    public void getHostInfo(ResponseDataReceiver<HostConfig> receiver);

    public void inputVitals(VitalsMeasurement vitals, ResponseDataReceiver<Void> receiver);

    /**
     * The two overloads differ only in whether an end bound is sent; userId travels as a query
     * parameter, not in the path.
     */
    public void getPatientDataSince(long start, String userId, ResponseDataReceiver<List<VitalsMeasurement>> receiver);

    public void getPatientDataSince(long start, long end, String userId, ResponseDataReceiver<List<VitalsMeasurement>> receiver);

    /**
     * The returned long is whatever the base class's sendGet returns; the parsed map still goes to
     * the receiver.
     */
    public long fetchTipCategories(ResponseDataReceiver<Map<String, Map<String, List<TipCategory>>>> receiver);

    public long fetchTipSubCategoriesWithId(String categoryId, ResponseDataReceiver<Map<String, Map<String, List<TipCategory>>>> receiver);

    public long fetchTipsWithId(String categoryId, ResponseDataReceiver<Map<String, Map<String, List<Tip>>>> receiver);

    public void markTaskAsDone(CompletionParameter param, String patientId, ResponseDataReceiver<Void> receiver);

    public void getScheduleForPatientWithId(String patientId, long start, long end, ResponseDataReceiver<List<ActivityTaskExecution>> receiver);

    public void getStatsForPatientWithId(String patientId, long start, long end, boolean noVitals, ResponseDataReceiver<List<StatisticsEntry>> receiver);

    public void getPDFForPatientWithId(String parentName, String documentName, ResponseDataReceiver<Void> receiver);

    public void getTimelineForPatientWithId(String patientId, long start, long end, ResponseDataReceiver<List<Timeline>> receiver);

    public void retrieveDynamicGroupsForPatientWithId(String patientId, ResponseDataReceiver<List<DynamicGroup>> receiver);

    public void retrieveDynamicGroupsForSelf(ResponseDataReceiver<List<DynamicGroup>> receiver);

    public void getRiskAssessmentTemplates(ResponseDataReceiver<List<String>> receiver);

    public void sendRiskAssessmentTemplate(String patientId, String templateName, ResponseDataReceiver<Void> receiver);

    public void getCareplanForPatientWithId(String patientId, ResponseDataReceiver<CarePlanDTO> receiver);

    public void changeState(Alert alert, ResponseDataReceiver<Void> receiver);

    public void resetState(Alert alert, ResponseDataReceiver<Void> receiver);

    public void call(OutboundCallParameters callParameters, ResponseDataReceiver<Map<String, Object>> receiver);

    /**
     * The target path and HTTP method come from the interaction's own callback, not from a fixed
     * route.
     */
    public void sendResponse(Interaction interaction, ResponseDataReceiver<Void> receiver);
}
