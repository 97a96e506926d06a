/*
 * Implements KHHandler by turning each call into one HTTP request through HandlerBase. A method
 * builds an Object[] of path segments, takes the parameter list from makeParams, appends any query
 * parameters, and passes them with an optional body to sendGet or sendPost. A ResponseTypeInfo
 * built from a Class, or from a TypeReference when the result is generic, tells the base how to
 * read the reply for the receiver. Two pieces of handler state are touched: raw, set only around
 * the host-config request, and the version, which the tip methods set to v2. Only sendResponse
 * takes its path from data, the callback URL carried by an Interaction.
 */
package com.selvero.sdk.handler.connect.impl;

import com.fasterxml.jackson.core.type.TypeReference;
import com.selvero.sdk.HostConfig;
import com.selvero.sdk.Sdk;
import com.selvero.sdk.handler.common.impl.HandlerBase;
import com.selvero.sdk.handler.connect.KHHandler;
import com.selvero.sdk.http.Param;
import com.selvero.sdk.http.QueryParam;
import com.selvero.sdk.http.ResponseDataReceiver;
import com.selvero.sdk.http.ResponseTypeInfo;
import com.rentezo.dm.careplan.ActivityTaskExecution;
import com.rentezo.dm.careplan.Alert;
import com.rentezo.dm.careplan.CarePlan;
import com.rentezo.dm.careplan.CompletionParameter;
import com.rentezo.dm.careplan.StatisticsEntry;
import com.rentezo.dm.careplan.Timeline;
import com.rentezo.dm.careplan.Tip;
import com.rentezo.dm.careplan.VitalsMeasurement;
import com.rentezo.dm.careplan.dto.CarePlanDTO;
import com.rentezo.dm.chat.Callback;
import com.rentezo.dm.chat.Interaction;
import com.rentezo.dm.dynamicgroup.DynamicGroup;
import com.rentezo.dm.input.NotificationData;
import com.rentezo.dm.input.OutboundCallParameters;
import com.rentezo.dm.input.RACParameter;
import com.rentezo.dm.input.RescheduleParameter;
import com.rentezo.dm.output.AlertSummary;
import com.rentezo.dm.tips.TipCategory;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class KHHandlerImpl extends HandlerBase implements KHHandler {
    /**
     * Posts with no body; the patient id sits in the middle of the path, user/{id}/rac.
     */
    public void sendRacForPatientWithId(String patientId, ResponseDataReceiver<Void> receiver) {
        Object[] pathSegments = new Object[]{"user", patientId, "rac"};
        this.sendPost(this.makeParams(), null, receiver, ResponseTypeInfo.newStyle(Void.class), pathSegments);
    }

    public void sendVitalsRequestToPatientWithId(String patientId, String module, boolean all, ResponseDataReceiver<Void> receiver) {
        Object[] pathSegments = new Object[]{"careplan", "remind"};
        RescheduleParameter parameter = new RescheduleParameter();
        parameter.setPatientId(patientId);
        // module is wrapped as a one-element list because RescheduleParameter holds a list of
        // modules.
        parameter.setModule(Arrays.asList(module));
        parameter.setAll(all);
        this.sendPost(this.makeParams(), parameter, receiver, ResponseTypeInfo.newStyle(Void.class), pathSegments);
    }

    /**
     * Same body as sendVitalsRequestToPatientWithId but without the all flag, and posted to
     * careplan/confirmation instead of careplan/remind.
     */
    public void sendMedicationRequestToPatientWithId(String patientId, String module, ResponseDataReceiver receiver) {
        Object[] pathSegments = new Object[]{"careplan", "confirmation"};
        RescheduleParameter parameter = new RescheduleParameter();
        parameter.setPatientId(patientId);
        parameter.setModule(Arrays.asList(module));
        this.sendPost(this.makeParams(), parameter, receiver, ResponseTypeInfo.newStyle(Void.class), pathSegments);
    }

    public void getAlertsForPatientWithId(String patientId, ResponseDataReceiver<AlertSummary> receiver) {
        Object[] pathSegments = new Object[]{"careplan", "alert", patientId};
        this.sendGet(this.makeParams(), receiver, ResponseTypeInfo.newStyle(AlertSummary.class), pathSegments);
    }

    public void getAlertsWithReasonForPatientWithId(String patientId, ResponseDataReceiver<AlertSummary> receiver) {
        // Same route as getAlertsForPatientWithId plus a trailing reason segment; both read an
        // AlertSummary.
        Object[] pathSegments = new Object[]{"careplan", "alert", patientId, "reason"};
        this.sendGet(this.makeParams(), receiver, ResponseTypeInfo.newStyle(AlertSummary.class), pathSegments);
    }

    public void sendPushNotificationWithMessage(String message, String toUser, ResponseDataReceiver<Void> receiver) {
        Object[] pathSegments = new Object[]{"user", toUser, "notify"};
        NotificationData data = new NotificationData();
        data.setMessage(message);
        this.sendPost(this.makeParams(), data, receiver, ResponseTypeInfo.newStyle(Void.class), pathSegments);
    }

    public void sendAuthorizeForPatientWithId(String patientId, Alert criteria, ResponseDataReceiver<CarePlan> receiver) {
        // This is the path getAlertsForPatientWithId reads with GET, so only the HTTP method
        // separates the two; the Alert goes as the body.
        Object[] pathSegments = new Object[]{"careplan", "alert", patientId};
        this.sendPost(this.makeParams(), criteria, receiver, ResponseTypeInfo.newStyle(CarePlan.class), pathSegments);
    }

    public void markAlertAsReadForPatientWithId(String patientId, ResponseDataReceiver<Alert> receiver) {
        Object[] pathSegments = new Object[]{"careplan", "alert", patientId, "read"};
        // Null body: the path alone names the patient whose alert is marked read.
        this.sendPost(this.makeParams(), null, receiver, ResponseTypeInfo.newStyle(Alert.class), pathSegments);
    }

    public void getMinimumAllowedVersion(ResponseDataReceiver<Void> receiver) {
        // An empty segment array means nothing is appended to the base path.
        Object[] pathSegments = new Object[0];
        this.sendGet(this.makeParams(), receiver, ResponseTypeInfo.newStyle(Void.class), pathSegments);
    }

    public void getHostInfo(ResponseDataReceiver<HostConfig> receiver) {
        Object[] pathSegments = new Object[]{"config", "host"};
        // raw is a field of the handler, so it is switched on only for this one request and set
        // back to false afterwards, leaving later requests from this handler without it.
        this.raw = true;
        this.sendGet(this.makeParams(), receiver, ResponseTypeInfo.newStyle(HostConfig.class), pathSegments);
        this.raw = false;
    }

    public void inputVitals(VitalsMeasurement vitals, ResponseDataReceiver<Void> receiver) {
        Object[] pathSegments = new Object[]{"vitals"};
        this.sendPost(this.makeParams(), vitals, receiver, ResponseTypeInfo.newStyle(Void.class), pathSegments);
    }

    public void getPatientDataSince(long start, String parent, ResponseDataReceiver<List<VitalsMeasurement>> receiver) {
        Object[] pathSegments = new Object[]{"vitals", "stats"};
        // makeParams must return a mutable list, since query parameters are appended to it here
        // and in the other query methods.
        List<Param> params = this.makeParams();
        params.add(QueryParam.from("start", start));
        // The argument is named parent but is sent as the userId query parameter; this overload
        // sends no end bound.
        params.add(QueryParam.from("userId", parent));
        // The anonymous TypeReference subclass keeps the full List<VitalsMeasurement> type, which
        // a Class literal cannot carry, so each element can be read as a VitalsMeasurement.
        this.sendGet(params, receiver, ResponseTypeInfo.newStyle((new TypeReference<List<VitalsMeasurement>>() {
        }).getType()), pathSegments);
    }

    public void getPatientDataSince(long start, long end, String parent, ResponseDataReceiver<List<VitalsMeasurement>> receiver) {
        Object[] pathSegments = new Object[]{"vitals", "stats"};
        List<Param> params = this.makeParams();
        params.add(QueryParam.from("start", start));
        // The only difference from the other overload: an end bound, added between start and
        // userId.
        params.add(QueryParam.from("end", end));
        params.add(QueryParam.from("userId", parent));
        this.sendGet(params, receiver, ResponseTypeInfo.newStyle((new TypeReference<List<VitalsMeasurement>>() {
        }).getType()), pathSegments);
    }

    public long fetchTipCategories(ResponseDataReceiver<Map<String, Map<String, List<TipCategory>>>> receiver) {
        // The version is set on the handler and, unlike raw in getHostInfo, is not restored before
        // returning.
        this.setVersion("v2");
        Object[] pathSegments = new Object[]{"category"};
        Type tp = (new TypeReference<Map<String, Map<String, List<TipCategory>>>>() {
        }).getType();
        // Returns the long from sendGet; the parsed map still goes to the receiver.
        return this.sendGet(this.makeParams(), receiver, ResponseTypeInfo.newStyle(tp), pathSegments);
    }

    public long fetchTipSubCategoriesWithId(String categoryId, ResponseDataReceiver<Map<String, Map<String, List<TipCategory>>>> receiver) {
        this.setVersion("v2");
        Object[] pathSegments = new Object[]{"category", categoryId};
        Type tp = (new TypeReference<Map<String, Map<String, List<TipCategory>>>>() {
        }).getType();
        return this.sendGet(this.makeParams(), receiver, ResponseTypeInfo.newStyle(tp), pathSegments);
    }

    public long fetchTipsWithId(String categoryId, ResponseDataReceiver<Map<String, Map<String, List<Tip>>>> receiver) {
        this.setVersion("v2");
        // Same category/{id} path as fetchTipSubCategoriesWithId; only the type the reply is read
        // into differs, with Tip lists instead of TipCategory lists at the leaves.
        Object[] pathSegments = new Object[]{"category", categoryId};
        Type tp = (new TypeReference<Map<String, Map<String, List<Tip>>>>() {
        }).getType();
        return this.sendGet(this.makeParams(), receiver, ResponseTypeInfo.newStyle(tp), pathSegments);
    }

    public void markTaskAsDone(CompletionParameter param, String patientId, ResponseDataReceiver<Void> receiver) {
        // Shares careplan/{id}/execution with getScheduleForPatientWithId: this POST carries a
        // completion, the GET there reads executions.
        Object[] pathSegments = new Object[]{"careplan", patientId, "execution"};
        this.sendPost(this.makeParams(), param, receiver, ResponseTypeInfo.newStyle(Void.class), pathSegments);
    }

    public void getScheduleForPatientWithId(String patientId, long start, long end, ResponseDataReceiver<List<ActivityTaskExecution>> receiver) {
        Object[] pathSegments = new Object[]{"careplan", patientId, "execution"};
        List<Param> params = this.makeParams();
        // start and end are passed through unchecked; no order between them is enforced here.
        params.add(QueryParam.from("start", start));
        params.add(QueryParam.from("end", end));
        this.sendGet(params, receiver, ResponseTypeInfo.newStyle((new TypeReference<List<ActivityTaskExecution>>() {
        }).getType()), pathSegments);
    }

    public void getStatsForPatientWithId(String patientId, long start, long end, boolean noVitals, ResponseDataReceiver<List<StatisticsEntry>> receiver) {
        Object[] pathSegments = new Object[]{"careplan", patientId, "execution", "stats"};
        List<Param> params = this.makeParams();
        params.add(QueryParam.from("start", start));
        params.add(QueryParam.from("end", end));
        // noVitals is sent as a boolean query parameter next to the same start/end window the
        // schedule uses, under an extra stats segment.
        params.add(QueryParam.from("noVitals", noVitals));
        this.sendGet(params, receiver, ResponseTypeInfo.newStyle((new TypeReference<List<StatisticsEntry>>() {
        }).getType()), pathSegments);
    }

    public void getPDFForPatientWithId(String parentName, String documentName, ResponseDataReceiver<Void> receiver) {
        // parentName and documentName become the last two segments, and the reply type is Void.
        Object[] pathSegments = new Object[]{"user", "rooms", parentName, documentName};
        this.sendGet(this.makeParams(), receiver, ResponseTypeInfo.newStyle(Void.class), pathSegments);
    }

    public void getTimelineForPatientWithId(String patientId, long start, long end, ResponseDataReceiver<List<Timeline>> receiver) {
        Object[] pathSegments = new Object[]{"timeline"};
        List<Param> params = this.makeParams();
        params.add(QueryParam.from("start", start));
        params.add(QueryParam.from("end", end));
        // Unlike the other per-patient reads, the patient id goes in the query, not the path.
        params.add(QueryParam.from("patientId", patientId));
        this.sendGet(params, receiver, ResponseTypeInfo.newStyle((new TypeReference<List<Timeline>>() {
        }).getType()), pathSegments);
    }

    public void retrieveDynamicGroupsForPatientWithId(String patientId, ResponseDataReceiver<List<DynamicGroup>> receiver) {
        Object[] pathSegments = new Object[]{"dynamicGroup"};
        List<Param> params = this.makeParams();
        params.add(QueryParam.from("forUserId", patientId));
        this.sendGet(params, receiver, ResponseTypeInfo.newStyle((new TypeReference<List<DynamicGroup>>() {
        }).getType()), pathSegments);
    }

    public void retrieveDynamicGroupsForSelf(ResponseDataReceiver<List<DynamicGroup>> receiver) {
        Sdk sdk = Sdk.getInstance();
        // Needs the Sdk singleton to hold auth output with a user; the chain is dereferenced with
        // no null checks, so a missing link throws NullPointerException before any request is
        // made.
        this.retrieveDynamicGroupsForPatientWithId(sdk.getAuthOutput().getUser().getId(), receiver);
    }

    public void getRiskAssessmentTemplates(ResponseDataReceiver<List<String>> receiver) {
        Object[] pathSegments = new Object[]{"riskassessment", "template"};
        Type tp = (new TypeReference<List<String>>() {
        }).getType();
        this.sendGet(this.makeParams(), receiver, ResponseTypeInfo.newStyle(tp), pathSegments);
    }

    public void sendRiskAssessmentTemplate(String patientId, String templateName, ResponseDataReceiver<Void> receiver) {
        Object[] pathSegments = new Object[]{"riskassessment", "template", "send"};
        RACParameter racparameter = new RACParameter();
        // templateName goes out as the title field and the patient id as patient.
        racparameter.setPatient(patientId);
        racparameter.setTitle(templateName);
        this.sendPost(this.makeParams(), racparameter, receiver, ResponseTypeInfo.newStyle(Void.class), pathSegments);
    }

    public void getCareplanForPatientWithId(String patientId, ResponseDataReceiver<CarePlanDTO> receiver) {
        Object[] pathSegments = new Object[]{"careplan", patientId};
        this.sendGet(this.makeParams(), receiver, ResponseTypeInfo.newStyle(CarePlanDTO.class), pathSegments);
    }

    public void changeState(Alert alert, ResponseDataReceiver<Void> receiver) {
        // changeState and resetState both post the whole Alert and differ only in the last
        // segment, stateLevel versus resetLevel.
        Object[] pathSegments = new Object[]{"careplan", "alert", "stateLevel"};
        this.sendPost(this.makeParams(), alert, receiver, ResponseTypeInfo.newStyle(Void.class), pathSegments);
    }

    public void resetState(Alert alert, ResponseDataReceiver<Void> receiver) {
        Object[] pathSegments = new Object[]{"careplan", "alert", "resetLevel"};
        this.sendPost(this.makeParams(), alert, receiver, ResponseTypeInfo.newStyle(Void.class), pathSegments);
    }

    public void sendResponse(Interaction interaction, ResponseDataReceiver<Void> responseDataReceiver) {
        // A null callback throws NullPointerException here, before any request.
        Callback callback = interaction.getCallback();
        String callbackUrl = callback.getUrl();
        String httpMethod = callback.getMethod();
        // path segments follow the "/api/v1" prefix of the callback URL
        int idx = callbackUrl.indexOf("/api/v1");
        String uri = callbackUrl.substring(idx + 7);
        // The URI begins with "/", so split keeps a leading empty string: "/chat/5/reply" yields
        // "", "chat", "5", "reply", and all of them are copied as segments.
        String[] split = uri.split("/");
        Object[] pathSegments = new Object[split.length];
        for (int z = 0; z < split.length; ++z)
            pathSegments[z] = split[z];

        // Uppercasing lets the callback name the method in any case, so "post" matches too.
        String upperMethod = httpMethod.toUpperCase();
        byte methodIndex = -1;
        switch (upperMethod.hashCode()) {
            // The hash case only narrows the search; the equals check decides, and only an exact
            // "POST" sets methodIndex to 0.
            case 2461856:
                if (upperMethod.equals("POST")) {
                    methodIndex = 0;
                }
            // The case above falls through into default, where methodIndex picks the request; any
            // method but POST leaves it at -1, so nothing is sent and the receiver is never called
            // from here.
            default:
                switch (methodIndex) {
                    case 0:
                        // The whole Interaction is posted back as the body.
                        this.sendPost(this.makeParams(), interaction, responseDataReceiver, ResponseTypeInfo.newStyle(Void.class), pathSegments);
                        break;
                }
        }

    }

    public void call(OutboundCallParameters callParameters, ResponseDataReceiver<Map<String, Object>> receiver) {
        Object[] pathSegments = new Object[]{"user", "call"};
        // The reply is read into a generic string-keyed map, so its fields are not bound to a
        // fixed class.
        Type tp = (new TypeReference<Map<String, Object>>() {
        }).getType();
        this.sendPost(this.makeParams(), callParameters, receiver, ResponseTypeInfo.newStyle(tp), pathSegments);
    }
}
