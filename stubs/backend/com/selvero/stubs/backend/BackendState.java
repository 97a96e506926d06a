package com.selvero.stubs.backend;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.rentezo.dm.admin.VitalsDevice;
import com.rentezo.dm.careplan.Activity;
import com.rentezo.dm.careplan.ActivityTask;
import com.rentezo.dm.careplan.ActivityTaskExecution;
import com.rentezo.dm.careplan.Feed;
import com.rentezo.dm.careplan.MedicationTask;
import com.rentezo.dm.careplan.Period;
import com.rentezo.dm.careplan.PhysicalTask;
import com.rentezo.dm.careplan.StatisticsEntry;
import com.rentezo.dm.careplan.Tip;
import com.rentezo.dm.careplan.VitalsMeasurement;
import com.rentezo.dm.careplan.VitalsTask;
import com.rentezo.dm.careplan.dto.CarePlanDTO;
import com.rentezo.dm.clinic.Announcement;
import com.rentezo.dm.dynamicgroup.DynamicGroup;
import com.rentezo.dm.input.register.Patient;
import com.rentezo.dm.output.ClinicInfo;
import com.rentezo.dm.output.UserInfo;
import com.rentezo.dm.questionnaire.ScheduledQuestionnaire;
import com.rentezo.dm.tips.TipCategory;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's REST server (its state): everything the back-end replacement knows,
 * held in memory and seeded from the JSON files in stubs/backend/seed (read with Jackson into the
 * project's DTOs). Times in the seed files are milliseconds relative to local midnight of the day
 * the server starts (e.g. 32400000 = today 09:00, -54000000 = yesterday 09:00): task join times
 * and repeatUntil, period start/end, vitals timestamps, announcement from/to.
 * The care-plan schedule, the adherence stats and the SAMi script are computed here.
 */
public class BackendState {

    /** A patient as seeded: the DTO plus what only the server knows. */
    public static class PatientSeed {
        public Patient user;
        public String password;
        public String activationCode;
    }

    /** Tip tree: top categories, sub-categories and tips by category id. */
    public static class TipsSeed {
        public List<TipCategory> categories = new ArrayList<>();
        public Map<String, List<TipCategory>> subcategories = new LinkedHashMap<>();
        public Map<String, List<Tip>> tips = new LinkedHashMap<>();
    }

    /** A dynamic group (chat room) with its member patients and their unread chat counts. */
    public static class GroupSeed {
        public DynamicGroup group;
        public List<String> members = new ArrayList<>();
        public Map<String, Integer> unread = new ConcurrentHashMap<>();
    }

    /** One "mark as done": a day (yyyyMMdd), a period name and a module. */
    static class Completion {
        String patientId, day, period, module;
        long time;
    }

    /** One posted SAMi questionnaire answer. */
    static class AnswerRecord {
        String patientId, questionnaireId, day;
        int score;
        long time;
    }

    static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    final long midnight = startOfDay(System.currentTimeMillis());
    final Map<String, ClinicInfo> clinics;
    final List<PatientSeed> patients;
    final Map<String, List<UserInfo>> contacts;
    final List<Feed> feeds;
    final TipsSeed tips;
    final Map<String, CarePlanDTO> carePlans;
    final List<VitalsDevice> devices;
    final List<GroupSeed> groups;
    final List<ScheduledQuestionnaire> questionnaires;
    final List<Announcement> announcements;
    final List<VitalsMeasurement> vitals;
    final Map<String, String> sessions = new ConcurrentHashMap<>();
    final List<Completion> completions = Collections.synchronizedList(new ArrayList<>());
    final List<AnswerRecord> answers = Collections.synchronizedList(new ArrayList<>());
    final List<Object> outbox = Collections.synchronizedList(new ArrayList<>());

    BackendState(File dir) throws IOException {
        clinics = read(dir, "clinics.json", new TypeReference<Map<String, ClinicInfo>>() {});
        patients = read(dir, "patients.json", new TypeReference<List<PatientSeed>>() {});
        contacts = read(dir, "contacts.json", new TypeReference<Map<String, List<UserInfo>>>() {});
        feeds = read(dir, "feeds.json", new TypeReference<List<Feed>>() {});
        tips = read(dir, "tips.json", new TypeReference<TipsSeed>() {});
        carePlans = read(dir, "careplans.json", new TypeReference<Map<String, CarePlanDTO>>() {});
        devices = read(dir, "devices.json", new TypeReference<List<VitalsDevice>>() {});
        groups = read(dir, "groups.json", new TypeReference<List<GroupSeed>>() {});
        questionnaires = read(dir, "questionnaires.json", new TypeReference<List<ScheduledQuestionnaire>>() {});
        announcements = read(dir, "announcements.json", new TypeReference<List<Announcement>>() {});
        vitals = Collections.synchronizedList(read(dir, "vitals.json", new TypeReference<List<VitalsMeasurement>>() {}));
        String zone = TimeZone.getDefault().getID();
        for (CarePlanDTO plan : carePlans.values()) {
            for (Period p : plan.getPeriods()) {
                p.setStart(midnight + p.getStart());
                p.setEnd(midnight + p.getEnd());
            }
            for (Activity<ActivityTask> a : plan.getScheduledActivities())
                for (ActivityTask t : a.getTasks()) {
                    List<Long> join = new ArrayList<>();
                    for (Long j : t.getJoin()) join.add(midnight + j);
                    t.setJoin(join);
                    if (t.getRepeatUntil() != null) t.setRepeatUntil(midnight + t.getRepeatUntil());
                    t.setTimeZone(zone);
                }
        }
        for (VitalsMeasurement v : vitals) v.setTimestamp(midnight + v.getTimestamp());
        for (Announcement a : announcements) {
            if (a.getFrom() != null) a.setFrom(midnight + a.getFrom());
            if (a.getTo() != null) a.setTo(midnight + a.getTo());
        }
    }

    private static <T> T read(File dir, String name, TypeReference<T> type) throws IOException {
        return MAPPER.readValue(new File(dir, name), type);
    }

    // Look-ups
    // =============================================================================================

    PatientSeed byMobile(String mobile) {
        for (PatientSeed p : patients) if (p.user.getMobileNumber().equals(mobile)) return p;
        return null;
    }

    PatientSeed byCode(String code) {
        for (PatientSeed p : patients) if (code != null && code.equals(p.activationCode)) return p;
        return null;
    }

    PatientSeed byId(String id) {
        for (PatientSeed p : patients) if (p.user.getId().equals(id)) return p;
        return null;
    }

    List<GroupSeed> groupsOf(String patientId) {
        List<GroupSeed> list = new ArrayList<>();
        for (GroupSeed g : groups) if (g.members.contains(patientId)) list.add(g);
        return list;
    }

    List<VitalsMeasurement> vitalsOf(String userId, long start, Long end) {
        List<VitalsMeasurement> list = new ArrayList<>();
        synchronized (vitals) {
            for (VitalsMeasurement v : vitals)
                if (v.getUserId().equals(userId) && v.getTimestamp() >= start && (end == null || v.getTimestamp() <= end))
                    list.add(v);
        }
        list.sort(VitalsMeasurement.TIMESTAMP_COMPARATOR);
        return list;
    }

    // Care plan: schedule and stats
    // =============================================================================================

    /** Module name the app sends in CompletionParameter for a task, or null (consultations). */
    static String moduleOf(ActivityTask task) {
        if (task instanceof MedicationTask) return "Medication";
        if (task instanceof VitalsTask) return "Vitals";
        if (task instanceof PhysicalTask) return "Physical";
        return null;
    }

    /** The period whose hours hold the given time, matched by hour as the app does. */
    static Period periodAt(CarePlanDTO plan, long time) {
        int hour = hour(time);
        for (Period p : plan.getPeriods())
            if (hour(p.getStart()) <= hour && hour < hour(p.getEnd())) return p;
        return null;
    }

    /**
     * Every occurrence of every task of the plan inside [start, end], each a copy of its task with
     * the one join time and, when done, its completion time and value.
     */
    List<ActivityTaskExecution> schedule(String patientId, long start, long end) {
        CarePlanDTO plan = carePlans.get(patientId);
        List<ActivityTaskExecution> list = new ArrayList<>();
        for (Activity<ActivityTask> activity : plan.getScheduledActivities()) {
            for (ActivityTask task : activity.getTasks()) {
                Date next = task.next(new Date(start));
                while (next != null && next.getTime() <= end) {
                    ActivityTask copy = MAPPER.convertValue(task, ActivityTask.class);
                    copy.setJoin(new ArrayList<>(Collections.singletonList(next.getTime())));
                    complete(patientId, plan, copy);
                    ActivityTaskExecution execution = new ActivityTaskExecution();
                    execution.setId(activity.getId() + "-" + activity.getTasks().indexOf(task) + "-" + next.getTime());
                    execution.setResidentId(patientId);
                    execution.setActivityScheduleId(activity.getId());
                    execution.setTask(copy);
                    execution.setAcknowledged(copy.getActualCompletion());
                    list.add(execution);
                    next = task.next(new Date(next.getTime() + 1));
                }
            }
        }
        return list;
    }

    /**
     * Fills completion of one occurrence: a vitals task is done by a reading of its measurement
     * that day (value = latest reading) or by "mark as done"; medication and physical tasks by
     * "mark as done" for the day and period of the occurrence.
     */
    private void complete(String patientId, CarePlanDTO plan, ActivityTask task) {
        long time = task.getJoin().get(0);
        String day = day(time);
        if (task instanceof VitalsTask) {
            long from = startOfDay(time);
            List<VitalsMeasurement> readings = vitalsOf(patientId, from, from + DAY - 1);
            for (VitalsMeasurement v : readings)
                if (v.getMeasurement().equals(((VitalsTask) task).getMeasurement())) {
                    task.setActualCompletion(v.getTimestamp());
                    task.setCompletionValue(v.getValue());
                }
        }
        Period period = periodAt(plan, time);
        String module = moduleOf(task);
        synchronized (completions) {
            for (Completion c : completions)
                if (c.patientId.equals(patientId) && c.day.equals(day) && c.module.equals(module)
                        && period != null && c.period.equals(period.getName()) && task.getCompletionValue() == null) {
                    task.setActualCompletion(c.time);
                    task.setCompletionValue("done");
                }
        }
    }

    /**
     * Per day of [start, end]: scheduled and done medication and vitals instances (as-needed
     * medication is not expected), and the SAMi questionnaire as "knowledge".
     */
    List<StatisticsEntry> stats(String patientId, long start, long end, boolean noVitals) {
        Map<String, StatisticsEntry> entries = new LinkedHashMap<>();
        for (ActivityTaskExecution e : schedule(patientId, start, end)) {
            ActivityTask task = e.getTask();
            String type = task instanceof MedicationTask && !Boolean.TRUE.equals(((MedicationTask) task).getException())
                    ? "medication" : task instanceof VitalsTask && !noVitals ? "vitals" : null;
            if (type == null) continue;
            StatisticsEntry entry = entry(entries, day(task.getJoin().get(0)), type);
            entry.setExpectedInstances(entry.getExpectedInstances() + 1);
            if (task.getCompletionValue() != null) entry.setTotalInstances(entry.getTotalInstances() + 1);
        }
        for (ScheduledQuestionnaire q : questionnairesOf(patientId))
            for (long t = startOfDay(start); t <= end; t += DAY) {
                StatisticsEntry entry = entry(entries, day(t), "knowledge");
                entry.setExpectedInstances(entry.getExpectedInstances() + 1);
                if (answerOn(patientId, q.getId(), day(t)) != null) entry.setTotalInstances(entry.getTotalInstances() + 1);
            }
        return new ArrayList<>(entries.values());
    }

    private static StatisticsEntry entry(Map<String, StatisticsEntry> entries, String day, String type) {
        return entries.computeIfAbsent(day + type, k -> {
            StatisticsEntry e = new StatisticsEntry();
            e.setDate(day);
            e.setType(type);
            return e;
        });
    }

    // SAMi questionnaires
    // =============================================================================================

    List<ScheduledQuestionnaire> questionnairesOf(String patientId) {
        List<ScheduledQuestionnaire> list = new ArrayList<>();
        for (ScheduledQuestionnaire q : questionnaires)
            if (q.isActive() && q.getPatients().contains(patientId)) list.add(q);
        return list;
    }

    AnswerRecord answerOn(String patientId, String questionnaireId, String day) {
        AnswerRecord found = null;
        synchronized (answers) {
            for (AnswerRecord a : answers)
                if (a.patientId.equals(patientId) && a.questionnaireId.equals(questionnaireId) && a.day.equals(day))
                    found = a;
        }
        return found;
    }

    /** Names of the vitals measurements the patient's care plan asks for. */
    Set<String> plannedVitals(String patientId) {
        Set<String> names = new java.util.LinkedHashSet<>();
        CarePlanDTO plan = carePlans.get(patientId);
        if (plan != null)
            for (Activity<ActivityTask> a : plan.getScheduledActivities())
                for (ActivityTask t : a.getTasks())
                    if (t instanceof VitalsTask) names.add(((VitalsTask) t).getMeasurement());
        return names;
    }

    // Time helpers (the JVM's zone, which the app on the same machine uses too)
    // =============================================================================================

    static final long DAY = 24L * 3600 * 1000;

    static long startOfDay(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    static int hour(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c.get(Calendar.HOUR_OF_DAY);
    }

    static String day(long time) {
        return new SimpleDateFormat("yyyyMMdd").format(new Date(time));
    }
}
