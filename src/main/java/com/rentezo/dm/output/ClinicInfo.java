/*
 * Data object for a clinic profile: address, notification templates, billing codes, settings,
 * per-app feature maps, holidays, office hours, contact numbers and create and update timestamps.
 * Lombok @Data generates its accessors, equals, hashCode and toString. It implements
 * ClinicSettingsProvider and ClinicIdProvider. When reading JSON, Jackson picks the concrete class
 * from the clinicType property.
 */
package com.rentezo.dm.output;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.rentezo.dm.clinic.ClinicSettingsProvider;
import com.rentezo.dm.clinic.FeatureName;
import com.rentezo.dm.clinic.KencorApp;
import com.rentezo.dm.input.ClinicIdProvider;
import com.rentezo.dm.input.register.ClinicSettings;
import com.rentezo.dm.input.register.ClinicType;
import com.rentezo.dm.input.register.NotifTemplate;
import com.rentezo.dm.shared.Address;
import com.rentezo.dm.timetracking.BillingCode;
import lombok.Data;

import java.util.List;
import java.util.Map;

/**
 * The names hospital and oem map to their subclasses, while skilled_facility and regular both read
 * as plain ClinicInfo. visible=true also passes the clinicType value on to the field.
 */
@JsonSubTypes({
    @JsonSubTypes.Type(name="hospital", value = HospitalInfo.class),
    @JsonSubTypes.Type(name="oem", value = OEMPartnerInfo.class),
    @JsonSubTypes.Type(name="skilled_facility", value = ClinicInfo.class),
    @JsonSubTypes.Type(name="regular", value = ClinicInfo.class)
})
@JsonTypeInfo(
    include = JsonTypeInfo.As.PROPERTY,
    property = "clinicType",
    use = JsonTypeInfo.Id.NAME,
    visible = true
)
@Data
public class ClinicInfo implements ClinicSettingsProvider, ClinicIdProvider {
    private Address address;
    private NotifTemplate appointmentTemplate;
    private List<BillingCode> billingCodes;
    private String clinicId;
    private ClinicType clinicType;
    private NotifTemplate complianceTemplate;
    private long createTime;
    private ClinicSettings settings;
    private String description;
    private String mainContactNumber;
    private String twilioContactNumber;
    private Map<KencorApp, Map<FeatureName, Object>> features;
    private Map<String, String> holidays;
    private String logoUrl;
    private String videoUrl;
    private String name;
    private Map<String, String> officeHours;
    private String phoneNumber;
    private String subscriberNumber;
    private String surveyIntro;
    private long updateTime;
    // Default kept whenever no time zone is set, including JSON that omits timeZone, but a null in
    // the input replaces it.
    private String timeZone = "US/Pacific";
}
