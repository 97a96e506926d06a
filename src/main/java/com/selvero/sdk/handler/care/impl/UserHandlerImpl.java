/*
 * Turns each user call into a request: it picks the path segments, starts a query list from
 * makeParams, adds the call's own query values, and hands body, receiver and expected answer type
 * to the HandlerBase send method for its HTTP verb, returning that method's long result. Generic
 * answer types are built with Jackson TypeReference subclasses, since a Class object cannot carry
 * type arguments. The methods keep no state between calls; every call makes its own params and
 * path.
 */
package com.selvero.sdk.handler.care.impl;

import com.fasterxml.jackson.core.type.TypeReference;
import com.selvero.sdk.Sdk;
import com.selvero.sdk.handler.care.UserHandler;
import com.selvero.sdk.handler.common.impl.HandlerBase;
import com.selvero.sdk.http.Param;
import com.selvero.sdk.http.QueryParam;
import com.selvero.sdk.http.ResponseDataReceiver;
import com.selvero.sdk.http.ResponseTypeInfo;
import com.selvero.sdk.util.Util;
import com.rentezo.dm.admin.VitalsDevice;
import com.rentezo.dm.careplan.Feed;
import com.rentezo.dm.input.Achievement;
import com.rentezo.dm.input.register.User;
import com.rentezo.dm.output.ContactInfo;
import com.rentezo.dm.output.PatientInfo;
import com.rentezo.dm.output.UserInfo;
import com.rentezo.dm.timetracking.TimeTrackingEvent;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Calls on the signed-in user. Map-typed answers carry their value under "data" (or "message"),
 * which the caller takes out itself. changePassword and resetPasswordForMobileNumber are also used
 * before sign-in, and then go out without a token.
 */
public class UserHandlerImpl extends HandlerBase implements UserHandler {

    @Override
    public long achievementsStreak(ResponseDataReceiver<Map<String, Achievement>> responseDataRx) {
        final Object[] pathSegments = new Object[]{"user", "achievements", "streak"};
        // The empty anonymous subclass keeps Map<String, Achievement> past erasure, so getType
        // hands the decoder the full generic type rather than a raw Map.
        Type tp = (new TypeReference<Map<String, Achievement>>() {
        }).getType();
        return sendGet(makeParams(), responseDataRx, ResponseTypeInfo.newStyle(tp), pathSegments);
    }

    @Override
    public long addContactWithUserInfo(ContactInfo contactInfo, ResponseDataReceiver<Void> responseReceiver) {
        final Object[] pathSegments = new Object[]{"user", "contacts"};
        // The ContactInfo goes out as the request body, and nothing is decoded from the answer.
        return sendPost(makeParams(), contactInfo, responseReceiver, ResponseTypeInfo.newStyle(Void.class), pathSegments);
    }

    @Override
    public long changePassword(String oldPassword, String newPassword, ResponseDataReceiver<Void> responseDataRx) {
        final Object[] pathSegments = new Object[]{"user", "password"};
        // LinkedHashMap keeps insertion order, so the body lists oldPassword before newPassword
        // when serialized.
        Map<String, String> body = new LinkedHashMap<>();
        body.put("oldPassword", oldPassword);
        body.put("newPassword", newPassword);
        return sendPut(makeParams(), body, responseDataRx, ResponseTypeInfo.newStyle(Void.class), pathSegments);
    }

    @Override
    public long changePasswordSamiCare(String newPassword, ResponseDataReceiver<String> responseReceiver) {
        final Object[] pathSegments = new Object[]{"user", "password", "samicare"};
        Map<String, String> body = new LinkedHashMap<>();
        body.put("newPassword", newPassword);
        // Same body shape as changePasswordSamiConnect, but this path's answer is decoded as a
        // String while that one expects nothing.
        return sendPut(makeParams(), body, responseReceiver, ResponseTypeInfo.newStyle(String.class), pathSegments);
    }

    @Override
    public long changePasswordSamiConnect(String newPassword, ResponseDataReceiver<Void> responseReceiver) {
        final Object[] pathSegments = new Object[]{"user", "password", "samiconnect"};
        Map<String, String> body = new LinkedHashMap<>();
        body.put("newPassword", newPassword);
        return sendPut(makeParams(), body, responseReceiver, ResponseTypeInfo.newStyle(Void.class), pathSegments);
    }

    @Override
    public long fetchContacts(ResponseDataReceiver<Collection<UserInfo>> responseReceiver) {
        final Object[] pathSegments = new Object[]{"user", "contacts"};
        // The receiver takes a Collection, but the answer is decoded as a List of UserInfo through
        // userInfosType.
        return sendGet(makeParams(), responseReceiver, ResponseTypeInfo.newStyle(userInfosType()), pathSegments);
    }

    @Override
    public long fetchContactsWithAppInstalled(ResponseDataReceiver<Collection<UserInfo>> responseReceiver) {
        // Same path as fetchContacts; the query narrows it to users with the app.
        final Object[] pathSegments = new Object[]{"user", "contacts"};
        List<Param> params = makeParams();
        params.add(QueryParam.from("appInstalled", Boolean.TRUE));
        return sendGet(params, responseReceiver, ResponseTypeInfo.newStyle(userInfosType()), pathSegments);
    }

    @Override
    public long fetchContactsWithAppInstalledExcludingRole(String role, ResponseDataReceiver<Collection<UserInfo>> responseReceiver) {
        final Object[] pathSegments = new Object[]{"user", "contacts"};
        List<Param> params = makeParams();
        params.add(QueryParam.from("appInstalled", Boolean.TRUE));
        // Both filters go out together: appInstalled is always true here, and excludeRole carries
        // the role exactly as given.
        params.add(QueryParam.from("excludeRole", role));
        return sendGet(params, responseReceiver, ResponseTypeInfo.newStyle(userInfosType()), pathSegments);
    }

    @Override
    public long fetchFeeds(ResponseDataReceiver<List<Feed>> responseReceiver) {
        final Object[] pathSegments = new Object[]{"user", "feeds"};
        Type tp = (new TypeReference<List<Feed>>() {
        }).getType();
        return sendGet(makeParams(), responseReceiver, ResponseTypeInfo.newStyle(tp), pathSegments);
    }

    @Override
    public long fetchPatientInfosFor(String role, boolean noRelationShip, ResponseDataReceiver<Collection<PatientInfo>> responseReceiver) {
        final Object[] pathSegments = new Object[]{"user", "patientInfos"};
        List<Param> params = makeParams();
        params.add(QueryParam.from("role", role));
        // Unlike the contact calls, both query values are added on every call, including a false
        // noRelationShip.
        params.add(QueryParam.from("noRelationShip", noRelationShip));
        Type tp = (new TypeReference<List<PatientInfo>>() {
        }).getType();
        return sendGet(params, responseReceiver, ResponseTypeInfo.newStyle(tp), pathSegments);
    }

    @Override
    public long fetchUser(ResponseDataReceiver<? extends User> responseDataRx) {
        // Throws if there is no auth output or no user yet.
        final Object[] pathSegments = new Object[]{"user", Sdk.getInstance().getAuthOutput().getUser().getId()};
        // The answer is decoded as User whatever subtype the receiver declares.
        return sendGet(makeParams(), responseDataRx, ResponseTypeInfo.newStyle(User.class), pathSegments);
    }

    @Override
    public long fetchUserInfoFor(String userId, ResponseDataReceiver<UserInfo> responseReceiver) {
        // The target user's id sits between "user" and "info", giving user/{userId}/info.
        final Object[] pathSegments = new Object[]{"user", userId, "info"};
        return sendGet(makeParams(), responseReceiver, ResponseTypeInfo.newStyle(UserInfo.class), pathSegments);
    }

    @Override
    public long fetchUserInfosFor(List<String> userIds, ResponseDataReceiver<Collection<? extends UserInfo>> responseReceiver) {
        final Object[] pathSegments = new Object[]{"user", "infos"};
        List<Param> params = makeParams();
        // All ids go out as the single "ids" query value built by Util.toCSV; the answer is
        // decoded as a List of UserInfo.
        params.add(QueryParam.from("ids", Util.toCSV(userIds)));
        return sendGet(params, responseReceiver, ResponseTypeInfo.newStyle(userInfosType()), pathSegments);
    }

    @Override
    public long fetchUserVitalDevices(ResponseDataReceiver<Map<String, List<VitalsDevice>>> responseReceiver) {
        final Object[] pathSegments = new Object[]{"user", "vitalDevices"};
        Type tp = (new TypeReference<Map<String, List<VitalsDevice>>>() {
        }).getType();
        // Decoded as a map from a String key to a list of devices.
        return sendGet(makeParams(), responseReceiver, ResponseTypeInfo.newStyle(tp), pathSegments);
    }

    @Override
    public long ignoreAnnouncement(String message, String subject, ResponseDataReceiver<Void> responseReceiver) {
        final Object[] pathSegments = new Object[]{"user", "announcement", "ignore"};
        List<Param> params = makeParams();
        params.add(QueryParam.from("message", message));
        params.add(QueryParam.from("subject", subject));
        // Message and subject travel as query values, so the POST has a null body.
        return sendPost(params, null, responseReceiver, ResponseTypeInfo.newStyle(Void.class), pathSegments);
    }

    @Override
    public long removeContactWithContactId(String userId, ResponseDataReceiver<Void> responseReceiver) {
        final Object[] pathSegments = new Object[]{"user", "contacts", userId};
        // DELETE on the same contacts path used to add and list, with the contact's id as the last
        // segment.
        return sendDelete(makeParams(), responseReceiver, ResponseTypeInfo.newStyle(Void.class), pathSegments);
    }

    @Override
    public long resetPasswordForMobileNumber(String mobile, ResponseDataReceiver<Map<String, Object>> responseReceiver) {
        final Object[] pathSegments = new Object[]{"user", "password", "reset"};
        List<Param> params = makeParams();
        params.add(QueryParam.from("mobileNumber", mobile));
        Type tp = (new TypeReference<Map<String, Object>>() {
        }).getType();
        // Posts with a null body and the number as a query value; the answer is an untyped map of
        // String to Object.
        return sendPost(params, null, responseReceiver, ResponseTypeInfo.newStyle(tp), pathSegments);
    }

    @Override
    public long startTimeTracking(String targetId, TimeTrackingEvent.TimeTrackingActivity type, ResponseDataReceiver<Void> responseDataRx) {
        // These paths start with "timetracking", not "user"; startTimeTracking and
        // stopTimeTracking differ only in the last segment and send the same two query values.
        final Object[] pathSegments = new Object[]{"timetracking", "start"};
        List<Param> params = makeParams();
        params.add(QueryParam.from("targetId", targetId));
        // The activity enum value is handed to QueryParam.from directly.
        params.add(QueryParam.from("activity", type));
        return sendPost(params, null, responseDataRx, ResponseTypeInfo.newStyle(Void.class), pathSegments);
    }

    @Override
    public long stopTimeTracking(String targetId, TimeTrackingEvent.TimeTrackingActivity type, ResponseDataReceiver<Void> responseDataRx) {
        final Object[] pathSegments = new Object[]{"timetracking", "stop"};
        List<Param> params = makeParams();
        params.add(QueryParam.from("targetId", targetId));
        params.add(QueryParam.from("activity", type));
        return sendPost(params, null, responseDataRx, ResponseTypeInfo.newStyle(Void.class), pathSegments);
    }

    @Override
    public long toggleVacationMode(String employerId, ResponseDataReceiver<Void> responseReceiver) {
        final Object[] pathSegments = new Object[]{"user", "vacationMode"};
        List<Param> params = makeParams();
        params.add(QueryParam.from("employerId", employerId));
        // PUT on user/vacationMode with only the employer id as query value; vacationModeStatus
        // reads the same path with GET.
        return sendPut(params, null, responseReceiver, ResponseTypeInfo.newStyle(Void.class), pathSegments);
    }

    @Override
    public long updateAvatarFileId(String fileId, ResponseDataReceiver<Void> responseReceiver) {
        // Only the file id is sent, as a query value with a null body; no image data goes in this
        // call.
        final Object[] pathSegments = new Object[]{"user", "avatar"};
        List<Param> params = makeParams();
        params.add(QueryParam.from("fileId", fileId));
        return sendPut(params, null, responseReceiver, ResponseTypeInfo.newStyle(Void.class), pathSegments);
    }

    @Override
    public long updateEmail(String emailId, ResponseDataReceiver<Boolean> responseReceiver) {
        final Object[] pathSegments = new Object[]{"user", "email"};
        List<Param> params = makeParams();
        params.add(QueryParam.from("email", emailId));
        // The new address goes as the "email" query value and the answer is decoded as a Boolean.
        return sendPut(params, null, responseReceiver, ResponseTypeInfo.newStyle(Boolean.class), pathSegments);
    }

    @Override
    public long vacationModeStatus(ResponseDataReceiver<Map<String, Map<String, String>>> responseReceiver) {
        final Object[] pathSegments = new Object[]{"user", "vacationMode"};
        Type tp = (new TypeReference<Map<String, Map<String, String>>>() {
        }).getType();
        // Nested maps: an outer String key to an inner map of String to String.
        return sendGet(makeParams(), responseReceiver, ResponseTypeInfo.newStyle(tp), pathSegments);
    }

    /**
     * Shared by fetchContacts, fetchContactsWithAppInstalled,
     * fetchContactsWithAppInstalledExcludingRole and fetchUserInfosFor; each call creates a new
     * TypeReference.
     */
    private static Type userInfosType() {
        return (new TypeReference<List<UserInfo>>() {
        }).getType();
    }
}
