package com.rentezo.dm.input;

import lombok.Data;

/**
 * A streak of vital readings reached by a patient, with the count per vital.
 */
@Data
public class Achievement {
    private AchievementStatus status;
    private Integer count;
    private String title;
    private String message;
    /**
     * Per-vital counts are boxed, so each stays null when unset.
     */
    private Integer bloodPressure;
    private Integer weight;
    private Integer spo2;
    private Integer bloodGlucose;
}
