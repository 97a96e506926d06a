package com.selvero.sdk.handler.care;

import com.selvero.sdk.http.ResponseDataReceiver;
import com.rentezo.dm.admin.VitalsDevice;
import com.rentezo.dm.careplan.Feed;
import com.rentezo.dm.input.Achievement;
import com.rentezo.dm.input.register.User;
import com.rentezo.dm.output.ContactInfo;
import com.rentezo.dm.output.PatientInfo;
import com.rentezo.dm.output.UserInfo;
import com.rentezo.dm.timetracking.TimeTrackingEvent;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Every method returns a long request id. Where the receiver is typed Void, only completion is
 * reported. There are three password changes: changePassword needs both old and new passwords,
 * changePasswordSamiCare answers with a String, and changePasswordSamiConnect answers with
 * nothing. startTimeTracking and stopTimeTracking take identical parameters, so a stop names its
 * activity only by targetId and type. toggleVacationMode takes no target state and flips it; read
 * the current state with vacationModeStatus, which answers with a nested string map. fetchUser and
 * fetchUserInfosFor use wildcard types, so callers receive a subtype of User or UserInfo.
 * achievementsStreak keys its map by achievement type. fetchContactsWithAppInstalledExcludingRole
 * drops contacts of the given role. resetPasswordForMobileNumber answers with a loose key-value
 * map. fetchPatientInfosFor takes a role plus a flag; when the flag is set, providers without a
 * relationship are included along with the doctors.
 */
public interface UserHandler {

    /**
     * <p>To display the achievements scored by the current user<br>
     *
     * @param responseDataRx the achievements where key =  type achievement
     * @return request id to track request
     */
    long achievementsStreak(ResponseDataReceiver<Map<String, Achievement>> responseDataRx);

    /**
     * Add a contact
     *
     * @param responseReceiver the contact added
     * @return request id to track request
     */
    long addContactWithUserInfo(ContactInfo contactInfo, ResponseDataReceiver<Void> responseReceiver);

    /**
     * Change password at sami care server
     *
     * @param oldPassword password that was being used by the server before
     * @param newPassword new password that the user needs to change to
     * @param responseDataRx response data receiver
     * @return request id
     */
    long changePassword(String oldPassword, String newPassword, ResponseDataReceiver<Void> responseDataRx);

    /**
     * This will request for sami care
     *
     * @param newPassword      The password that will be changed to samicare
     * @param responseReceiver Changed password instance would be returned
     * @return request id to track request
     */
    long changePasswordSamiCare(String newPassword, ResponseDataReceiver<String> responseReceiver);

    /**
     * This will request for sami connect
     *
     * @param newPassword      The password that will be changed
     * @param responseReceiver response callback
     * @return request id to track request
     */
    long changePasswordSamiConnect(String newPassword, ResponseDataReceiver<Void> responseReceiver);

    /**
     * Fetches all contacts of a user
     *
     * @param responseReceiver response data processor
     * @return request id
     */
    long fetchContacts(ResponseDataReceiver<Collection<UserInfo>> responseReceiver);

    /**
     * All contacts with mobile applications installed
     *
     * @param responseReceiver response data receiver
     * @return request id
     */
    long fetchContactsWithAppInstalled(ResponseDataReceiver<Collection<UserInfo>> responseReceiver);

    /**
     * Retrieves the contacts that has app installed except one of this type
     *
     * @param role             role to be excluded
     * @param responseReceiver response that will contain user info
     * @return request id to track request
     */
    long fetchContactsWithAppInstalledExcludingRole(String role, ResponseDataReceiver<Collection<UserInfo>> responseReceiver);

    /**
     * Retrieves the feeds from the server
     *
     * @param responseReceiver returns list of {@link Feed}
     * @return request id
     */
    long fetchFeeds(ResponseDataReceiver<List<Feed>> responseReceiver);

    /**
     * Fetch the linked care providers of the adult
     *
     * @param noRelationShip   show providers without relationship + the doctors
     * @param responseReceiver the providers data
     * @return request id to track request
     */
    long fetchPatientInfosFor(String role, boolean noRelationShip, ResponseDataReceiver<Collection<PatientInfo>> responseReceiver);

    /**
     * Fetches the current user
     *
     * @param responseDataRx response listener
     * @return request id to track request
     */
    long fetchUser(ResponseDataReceiver<? extends User> responseDataRx);

    /**
     * Query for user info
     *
     * @param userId           user id of the person you want user info for
     * @param responseReceiver returns user info
     * @return request id to track request
     */
    long fetchUserInfoFor(String userId, ResponseDataReceiver<UserInfo> responseReceiver);

    /**
     * Retrieve different user infos using id
     *
     * @param responseReceiver {@link ResponseDataReceiver}
     * @return request id
     */
    long fetchUserInfosFor(List<String> userIds, ResponseDataReceiver<Collection<? extends UserInfo>> responseReceiver);

    /**
     * Retrieves devices associated with the user's vitals
     *
     * @param responseReceiver returns the devices list associated with vitals measuring tools.
     * @return request id to track request
     */
    long fetchUserVitalDevices(ResponseDataReceiver<Map<String, List<VitalsDevice>>> responseReceiver);

    /**
     * ignore announcement and notify the server about it
     *
     * @param message          message of announcement
     * @param subject          subject or caption for announcement
     * @param responseReceiver response callback
     * @return request id
     */
    long ignoreAnnouncement(String message, String subject, ResponseDataReceiver<Void> responseReceiver);

    /**
     * Remove contact
     *
     * @param userId id of the contact to remove
     * @return request id to track request
     */
    long removeContactWithContactId(String userId, ResponseDataReceiver<Void> responseReceiver);

    /**
     * Resets password for mobile
     *
     * @param mobile           mobile number for which the password needs to be reset
     * @param responseReceiver response callback
     * @return request id to track request
     */
    long resetPasswordForMobileNumber(String mobile, ResponseDataReceiver<Map<String, Object>> responseReceiver);

    /**
     * start tracking type
     *
     * @param targetId       the id of the entity for having a particular activity
     * @param type           the type of the activity
     * @param responseDataRx response listener
     * @return request id for further identification
     */
    long startTimeTracking(String targetId, TimeTrackingEvent.TimeTrackingActivity type,
                           ResponseDataReceiver<Void> responseDataRx);


    /**
     * end tracking type
     *
     * @param targetId       the id of the entity for having a particular activity
     * @param type           the type of the activity
     * @param responseDataRx response listener
     * @return request id for further identification
     */
    long stopTimeTracking(String targetId, TimeTrackingEvent.TimeTrackingActivity type,
                          ResponseDataReceiver<Void> responseDataRx);

    /**
     * Enables/disables the vacation mode for employer
     *
     * @param employerId       {@link String}
     * @param responseReceiver {@link ResponseDataReceiver}
     * @return request id to track request
     */
    long toggleVacationMode(String employerId, ResponseDataReceiver<Void> responseReceiver);

    /**
     * Update avatar for the user
     *
     * @param fileId           record id of the file
     * @param responseReceiver avatar receiver
     * @return request id to track the request
     */
    long updateAvatarFileId(String fileId, ResponseDataReceiver<Void> responseReceiver);

    /**
     * Updating email of the user
     *
     * @param emailId email to be updated
     * @param responseReceiver receipt for updation
     * @return request id to track request
     */
    long updateEmail(String emailId, ResponseDataReceiver<Boolean> responseReceiver);

    /**
     * Checks if the user's employer has vacations mode on for user
     *
     * @param responseReceiver {@link ResponseDataReceiver}
     * @return request id to track request
     */
    long vacationModeStatus(ResponseDataReceiver<Map<String, Map<String, String>>> responseReceiver);

}
