/*
 * Holds one clinic's registration record. Jackson reads it, and the clinicType property picks
 * Clinic or one of its hospital and OEM-partner subtypes. The boolean constructor can seed a
 * per-app feature map with default flags, which enableFeature and disableFeature then edit in
 * place. toDetail copies a subset of the fields into a ClinicInfo output view, and toOEMPartner
 * copies every field into a new OEMPartner with the same id and timestamps. Lombok's @Data
 * supplies the getters and setters that callers and these copy methods rely on.
 */
package com.rentezo.dm.input.register;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.rentezo.dm.clinic.ClinicSettingsProvider;
import com.rentezo.dm.clinic.FeatureInfo;
import com.rentezo.dm.clinic.FeatureName;
import com.rentezo.dm.clinic.KencorApp;
import com.rentezo.dm.exceptions.RDException;
import com.rentezo.dm.input.AchievementStatus;
import com.rentezo.dm.input.Identifiable;
import com.rentezo.dm.output.ClinicInfo;
import com.rentezo.dm.output.DetailProvider;
import com.rentezo.dm.output.OEMPartnerInfo;
import com.rentezo.dm.shared.Address;
import com.rentezo.dm.timetracking.BillingCode;
import lombok.Data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Get the clinics information
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "clinicType", visible = true)
@JsonSubTypes({@JsonSubTypes.Type(value = Hospital.class, name = "hospital"),
    @JsonSubTypes.Type(value = OEMPartner.class, name = "oem"),
    @JsonSubTypes.Type(value = Clinic.class, name = "skilled_facility"),
    @JsonSubTypes.Type(value = Clinic.class, name = "regular")})
@Data
public class Clinic extends Identifiable implements ClinicSettingsProvider, DetailProvider<ClinicInfo> {
    /**
     * threshold per achievement status
     */
    protected Map<AchievementStatus, Integer> achievementsThreshold;

    protected Address address;

    // Starts as an empty list so callers can append without a null check, though the Lombok setter
    // or incoming JSON can still replace it, including with null.
    protected List<String> admin = new ArrayList<>();

    protected NotifTemplate appointmentTemplate;

    protected List<BillingCode> billingCodes;

    // Bound from the same clinicType JSON property that selects the subtype, because the type info
    // is declared visible. Both "regular" and "skilled_facility" deserialize to a plain Clinic and
    // differ only in the value stored here.
    protected ClinicType clinicType;

    protected NotifTemplate complianceTemplate;

    protected List<Contact> defaultContacts;

    protected String defaultOnCallFlow;

    protected String defaultUserCallFlow;

    protected String description;

    /**
     * features to show for different apps
     */
    protected Map<KencorApp, Map<FeatureName, Object>> features;

    protected Map<String, String> holidays;

    protected String logoUrl;

    protected ClinicSettings settings;

    protected String videoUrl;

    protected String twilioContactNumber;

    protected String mainContactNumber;

    protected String name;

    protected Map<String, String> officeHours;

    protected String partnerId;

    protected String phoneNumber;

    /**
     * path orders for sami chat
     */
    protected List<String> samiChatOrder;

    protected String subscriberNumber;

    /**
     * survey intro
     */
    protected String surveyIntro;

    protected String textToSpeechName;

    protected List<String> tips;

    // Applied by both constructors and kept unless input or a setter overrides it; it is a
    // time-zone ID string, not an offset.
    protected String timeZone = "US/Pacific";

    // Used by Jackson. It leaves clinicType and features null, so enableFeature and disableFeature
    // throw NullPointerException on such an instance until features is populated.
    public Clinic() {
    }

    // Always marks the clinic regular. With withDefaultSettings false, features stays null, just
    // as with the no-arg constructor.
    public Clinic(boolean withDefaultSettings) {
        super();
        this.clinicType = ClinicType.regular;
        // Builds three app entries. samiConnect and samiCare hold only FeatureInfo values, while
        // samiConnectHomeScreen also holds a plain String under FeatureName.type, which is why the
        // inner map's value type is Object.
        if (withDefaultSettings) {
            this.features = new HashMap<>();
            // Each app's inner map must be put before the get(...).put(...) calls that follow,
            // since get on a missing app returns null. For example, samiConnect gets appts true
            // and myMeds false, while samiConnectHomeScreen flips both (appts false, myMeds true)
            // and also turns myProgress off.
            this.features.put(KencorApp.samiConnect, new HashMap<>());
            this.features.get(KencorApp.samiConnect).put(FeatureName.addVitals, new FeatureInfo("Add Vitals", true));
            this.features.get(KencorApp.samiConnect).put(FeatureName.appts, new FeatureInfo("Appointments", true));
            this.features.get(KencorApp.samiConnect).put(FeatureName.carePlan, new FeatureInfo("CarePlan", true));
            this.features.get(KencorApp.samiConnect).put(FeatureName.contacts, new FeatureInfo("Contacts", true));
            this.features.get(KencorApp.samiConnect).put(FeatureName.messages, new FeatureInfo("Messages", true));
            this.features.get(KencorApp.samiConnect).put(FeatureName.myMeds, new FeatureInfo("My Meds", false));
            this.features.get(KencorApp.samiConnect).put(FeatureName.myProgress, new FeatureInfo("My Progress", true));
            this.features.get(KencorApp.samiConnect).put(FeatureName.myVitals, new FeatureInfo("My Vitals", true));
            this.features.get(KencorApp.samiConnect).put(FeatureName.sami, new FeatureInfo("SAMi", true));
            this.features.get(KencorApp.samiConnect).put(FeatureName.survey, new FeatureInfo("Survey", true));
            this.features.get(KencorApp.samiConnect).put(FeatureName.tips, new FeatureInfo("Tips", true));
            this.features.get(KencorApp.samiConnect).put(FeatureName.videos, new FeatureInfo("Videos", false));
            // samiCare gets five features, all enabled, and none of them appear under the two
            // samiConnect entries.
            this.features.put(KencorApp.samiCare, new HashMap<>());
            this.features.get(KencorApp.samiCare).put(FeatureName.billing, new FeatureInfo("Billing", true));
            this.features
                .get(KencorApp.samiCare).put(FeatureName.broadcast, new FeatureInfo("Broadcast Message", true));
            this.features.get(KencorApp.samiCare).put(FeatureName.chat, new FeatureInfo("Chat", true));
            this.features.get(KencorApp.samiCare).put(FeatureName.report, new FeatureInfo("Report", true));
            this.features.get(KencorApp.samiCare).put(FeatureName.supportChat, new FeatureInfo("Support Chat", true));
            this.features.put(KencorApp.samiConnectHomeScreen, new HashMap<>());
            // This is a display type rather than a FeatureInfo, so code that reads the home-screen
            // map cannot cast every value to FeatureInfo.
            this.features.get(KencorApp.samiConnectHomeScreen).put(FeatureName.type, "SAMI");
            this.features
                .get(KencorApp.samiConnectHomeScreen).put(FeatureName.addVitals, new FeatureInfo("Add Vitals", true));
            this.features
                .get(KencorApp.samiConnectHomeScreen).put(FeatureName.appts, new FeatureInfo("Appointments", false));
            this.features
                .get(KencorApp.samiConnectHomeScreen).put(FeatureName.carePlan, new FeatureInfo("CarePlan", true));
            this.features
                .get(KencorApp.samiConnectHomeScreen).put(FeatureName.contacts, new FeatureInfo("Contacts", true));
            this.features
                .get(KencorApp.samiConnectHomeScreen).put(FeatureName.messages, new FeatureInfo("Messages", true));
            this.features
                .get(KencorApp.samiConnectHomeScreen).put(FeatureName.myMeds, new FeatureInfo("My Meds", true));
            this.features
                .get(KencorApp.samiConnectHomeScreen).put(FeatureName.myProgress, new FeatureInfo("My Progress", false));
            this.features
                .get(KencorApp.samiConnectHomeScreen).put(FeatureName.myVitals, new FeatureInfo("My Vitals", true));
            this.features
                .get(KencorApp.samiConnectHomeScreen).put(FeatureName.sami, new FeatureInfo("SAMi", true));
            this.features
                .get(KencorApp.samiConnectHomeScreen).put(FeatureName.survey, new FeatureInfo("Survey", true));
            this.features
                .get(KencorApp.samiConnectHomeScreen).put(FeatureName.tips, new FeatureInfo("Tips", true));
            this.features
                .get(KencorApp.samiConnectHomeScreen).put(FeatureName.videos, new FeatureInfo("Videos", false));
        }
    }

    // Replaces whatever entry the feature had under app with a new disabled FeatureInfo rather
    // than editing the old one. It requires features to already contain app; a missing app or a
    // null features map throws NullPointerException.
    @JsonIgnore
    public void disableFeature(KencorApp app, FeatureName feature) {
        FeatureInfo featureInfo = new FeatureInfo(feature, false);
        this.features.get(app).put(feature, featureInfo);
    }

    // Mirrors disableFeature with the flag set to true and has the same precondition. A feature
    // not yet present under the app is added rather than rejected.
    @JsonIgnore
    public void enableFeature(KencorApp app, FeatureName feature) {
        FeatureInfo featureInfo = new FeatureInfo(feature, true);
        this.features.get(app).put(feature, featureInfo);
    }

    // Builds the output view by copying fields one at a time, and params is never read. admin,
    // achievementsThreshold, defaultContacts, both call flows, partnerId, samiChatOrder,
    // textToSpeechName and tips are not carried into the result.
    @Override
    public ClinicInfo toDetail(Object ...params) throws RDException {
        ClinicInfo info = new ClinicInfo();
        // createTime, updateTime and id are inherited from Identifiable; the id is published under
        // the name clinicId.
        info.setCreateTime(createTime);
        info.setClinicId(id);
        info.setClinicType(clinicType);
        info.setName(name);
        info.setUpdateTime(updateTime);
        info.setPhoneNumber(phoneNumber);
        info.setHolidays(holidays);
        info.setFeatures(features);
        info.setOfficeHours(officeHours);
        info.setAddress(address);
        info.setSettings(settings);
        info.setMainContactNumber(mainContactNumber);
        info.setTwilioContactNumber(twilioContactNumber);
        info.setSubscriberNumber(subscriberNumber);
        info.setSurveyIntro(surveyIntro);
        info.setComplianceTemplate(complianceTemplate);
        info.setAppointmentTemplate(appointmentTemplate);
        info.setDescription(description);
        info.setBillingCodes(billingCodes);
        info.setLogoUrl(logoUrl);
        info.setVideoUrl(videoUrl);
        info.setDescription(description);
        info.setTimeZone(timeZone);
        if (info instanceof OEMPartnerInfo) {
            ((OEMPartnerInfo) info).setManagedClinics(((OEMPartner) this).getManagedClinics());
        }
        return info;
    }

    // Copies all 28 fields declared in Clinic, plus the inherited id, createTime and updateTime,
    // so the partner carries the same identity as this clinic. clinicType is copied unchanged, and
    // OEMPartner's own data, such as its managed clinics, is not set here.
    public OEMPartner toOEMPartner() {
        OEMPartner partner = new OEMPartner();
        partner.setAdmin(admin);
        partner.setAchievementsThreshold(achievementsThreshold);
        partner.setAddress(address);
        partner.setAppointmentTemplate(appointmentTemplate);
        partner.setBillingCodes(billingCodes);
        partner.setClinicType(clinicType);
        partner.setComplianceTemplate(complianceTemplate);
        partner.setDefaultContacts(defaultContacts);
        partner.setDefaultOnCallFlow(defaultOnCallFlow);
        partner.setDefaultUserCallFlow(defaultUserCallFlow);
        partner.setPartnerId(partnerId);
        partner.setDescription(description);
        partner.setFeatures(features);
        partner.setHolidays(holidays);
        partner.setLogoUrl(logoUrl);
        partner.setVideoUrl(videoUrl);
        partner.setName(name);
        partner.setSettings(settings);
        partner.setMainContactNumber(mainContactNumber);
        partner.setTwilioContactNumber(twilioContactNumber);
        partner.setOfficeHours(officeHours);
        partner.setPhoneNumber(phoneNumber);
        partner.setSamiChatOrder(samiChatOrder);
        partner.setSubscriberNumber(subscriberNumber);
        partner.setTextToSpeechName(textToSpeechName);
        partner.setSurveyIntro(surveyIntro);
        partner.setTips(tips);
        partner.setId(id);
        partner.setCreateTime(createTime);
        partner.setUpdateTime(updateTime);
        partner.setTimeZone(timeZone);
        return partner;
    }
}
