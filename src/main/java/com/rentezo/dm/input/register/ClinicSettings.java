/*
 * Holds settings for each clinic, with accessors, equals, hashCode and toString generated by
 * Lombok's @Data; makeDefault builds the starting configuration.
 */
package com.rentezo.dm.input.register;

import com.rentezo.dm.clinic.CronSettings;
import lombok.Data;

import java.util.HashSet;
import java.util.Set;

@Data
public class ClinicSettings {
    private boolean dailyReportEnabled;
    private QuestionnaireSettings questionnaireSettings;

    private Set<String> categoryTags;
    private OfficeHours officeHours;
    private CronSettings cronSettings;

    /**
     * Returns a new, independent instance on each call, with daily reports on, default
     * questionnaire settings, an empty mutable tag set, office hours from 9 to 17 with a
     * closed-office message, and a fresh CronSettings. For example, HourMinute.from(17) gives hour
     * 17 and minute 0.
     */
    public static ClinicSettings makeDefault() {
        ClinicSettings settings = new ClinicSettings();
        settings.setDailyReportEnabled(true);
        settings.setQuestionnaireSettings(QuestionnaireSettings.makeDefault());
        settings.setCategoryTags(new HashSet<>());
        
        OfficeHours officeHours = new OfficeHours();
        officeHours.setBegin(HourMinute.from(9));
        officeHours.setEnd(HourMinute.from(17));
        officeHours.setMessage("Our office is currently closed. Any message or vitals will be looked at by the" +
                " care team " +
                " the next business day");
        settings.setOfficeHours(officeHours);
        
        settings.setCronSettings(new CronSettings());
        return settings;
    }
}
