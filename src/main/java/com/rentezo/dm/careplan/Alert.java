/*
 * Holds one patient's alert state and builds up its text fields by appending, so each change adds
 * to what is already there. The level comes from vitalsWatch: addToVitalsWatch records a level for
 * each vital type, and refreshAlertLevel then takes the highest one by enum declaration order.
 * addDescription puts the newest entry at the top of description and also records it in reasons,
 * so retrieveLastReason gives back the latest entry. clearReasons resets description and reasons
 * only; instructions and vitalsWatch stay as they are.
 */
package com.rentezo.dm.careplan;

import com.fasterxml.jackson.annotation.JsonIgnore;
import lombok.Data;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Data
public class Alert {
    private String activity;
    private boolean approved;
    private String careTeamNotes;
    /**
     * Set when the object is constructed, not when the alert is stored.
     */
    private Long createTime = System.currentTimeMillis();
    private Long updateTime;
    private String description;
    private String execution;
    private String instructions;
    private AlertLevel level;
    private Monitoring monitoring;
    private String patient;
    private String patientName;
    private List<Reason> reasons = new ArrayList<>();
    private List<StandbyInstructions> standByInstructionsList = new ArrayList<>();
    private Long suspendFrom;
    private Long suspendTo;
    /**
     * LinkedHashMap keeps vital types in the order they were first added.
     */
    private Map<String, AlertLevel> vitalsWatch = new LinkedHashMap<>();

    /**
     * Declaration order matters: refreshAlertLevel compares ordinals, so a constant declared later
     * wins.
     */
    public enum AlertLevel {
        new_patient,
        suspended_patient,
        in_progress,
        green,
        vacation,
        yellow_monitor,
        /**
         * Yellow and red each link to a monitor and a read variant. The "read" constant maps its
         * read level to itself because null falls back to this.
         */
        yellow_read(yellow_monitor, null),
        yellow(yellow_monitor, yellow_read),
        red_monitor,
        red_read(red_monitor, null),
        red(red_monitor, red_read),
        ;

        private AlertLevel monitoringLevel;
        private AlertLevel readLevel;

        AlertLevel() {
            this.monitoringLevel = this;
            this.readLevel = this;
        }

        AlertLevel(AlertLevel monitoringLevel, AlertLevel readLevel) {
            if (monitoringLevel != null) {
                this.monitoringLevel = monitoringLevel;
            } else {
                this.monitoringLevel = this;
            }
            if (readLevel != null) {
                this.readLevel = readLevel;
            }  else {
                this.readLevel = this;
            }
        }

        @JsonIgnore
        public boolean isIgnorable() {
            return this.equals(new_patient) || this.equals(suspended_patient) || this.equals(in_progress);
        }

        @JsonIgnore
        public boolean isGreen() {
            return this.equals(green);
        }

        @JsonIgnore
        public boolean isRed() {
            return this.equals(red) || this.equals(red_read) || this.equals(red_monitor);
        }
        
        @JsonIgnore
        public boolean isYellow() {
            return this.equals(yellow) || this.equals(yellow_read) || this.equals(yellow_monitor);
        }

        @JsonIgnore
        public boolean isMonitoringYellow() {
            return this.equals(yellow_monitor);
        }

        public AlertLevel monitorLevel() {
            return this.monitoringLevel;
        }

        public AlertLevel readLevel() {
            return this.readLevel;
        }
    }

    @Data
    public static class Monitoring {
        private Integer hourLimit;
    }

    public void setCareTeamNotes(String careTeamNotes) {
        this.careTeamNotes = careTeamNotes;
    }

    public void addCareTeamNotes(String notes) {
        if (this.careTeamNotes == null) {
            setCareTeamNotes(notes);
        } else {
            setCareTeamNotes(this.careTeamNotes + "\n" + notes);
        }
    }

    public void clearReasons() {
        this.reasons = new ArrayList<>();
        this.description = null;
    }

    public void addDescription(String text) {
        addDescription(text, Calendar.getInstance());
    }

    /**
     * Calendar.MONTH counts from zero, so one is added; month index 0 is written as 1.
     */
    public void addDescription(String text, Calendar calendar) {
        String descriptionEntry = String.format("%d/%d/%d: %s",
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.YEAR),
                text);
        if (this.description == null) {
            setDescription(descriptionEntry);
        } else {
            // The new entry goes first, so the newest entry is always the first line.
            setDescription(descriptionEntry + "\n" + this.description);
        }
        addReason(descriptionEntry);
    }

    /**
     * A positive direction uses the up text; zero or negative uses the down text. Instruction
     * texts are appended, oldest first, which is the opposite order to description.
     */
    public void addInstructions(StandbyInstructions instructions, byte direction) {
        String instructionsText =
                direction > 0 ? instructions.getTextUp() : instructions.getTextDown();
        if (this.instructions == null) {
            setInstructions(instructionsText);
        } else {
            setInstructions(this.instructions + "\n" + instructionsText);
        }
        this.standByInstructionsList.add(instructions);
    }

    /**
     * Only the first level recorded for a type is kept, unless yellow is later upgraded to red.
     * Yellow then red gives red, red then yellow stays red, and green then red stays green.
     */
    public void addToVitalsWatch(String type, AlertLevel level) {
        if (vitalsWatch.get(type) == null ||
                (level.equals(AlertLevel.red) && vitalsWatch.get(type).equals(AlertLevel.yellow)))
            vitalsWatch.put(type, level);
    }

    /**
     * Starts at green, so an empty map gives green, and levels declared before green can never be
     * chosen. If level was null, this returns true.
     */
    public boolean refreshAlertLevel() {
        AlertLevel newLevel = AlertLevel.green;
        for (Map.Entry<String, AlertLevel> entry: vitalsWatch.entrySet()) {
            if (entry.getValue().compareTo(newLevel) > 0) {
                newLevel = entry.getValue();
            }
        }
        boolean changed = this.level != newLevel;
        this.level = newLevel;
        return changed;
    }

    public String retrieveLastReason() {
        // Returns only the text up to the first line break. That is the newest entry, unless its
        // own text contains a newline.
        if (this.description != null && this.description.indexOf('\n') >= 0) {
            return this.description.substring(0, this.description.indexOf('\n'));
        } else {
            return this.description;
        }
    }

    public void addReason(String reason) {
        // A setter can set the list to null, so it is rebuilt before adding.
        if (this.reasons == null) {
            this.reasons = new ArrayList<>();
        }
        this.reasons.add(new Reason(reason));
    }
}
