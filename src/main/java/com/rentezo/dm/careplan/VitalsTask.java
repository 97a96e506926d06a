/*
 * Defines a task to take one vital, with a baseline, a green range and instructions for the red
 * level. Tasks match and sort on the measurement name alone.
 */
package com.rentezo.dm.careplan;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
public class VitalsTask extends ActivityTask implements Comparable<VitalsTask> {
    @Data
    @NoArgsConstructor @AllArgsConstructor
    public static class LevelThreshold {
        private double lowerBoundary;
        private double upperBoundary;
        
        /**
         * Both bounds are inclusive. A null argument throws NullPointerException when it is
         * unboxed.
         */
        public boolean contains(Double d) {
            return (d >= lowerBoundary
                    && d <= upperBoundary);
        }
    }

    private String measurement;
    private double baseline;
    private LevelThreshold greenLevel;
    private StandbyInstructions redInstructions;
    private boolean manualInput;
    
    public VitalsTask() {
    }

    @Override
    public int compareTo(VitalsTask vitalsTaskTodo) {
        // The argument is compared to this task rather than the reverse, so sorting gives
        // descending name order, e.g. "Weight" before "SPO2".
        return vitalsTaskTodo.measurement.compareTo(measurement);
    }

    @Override
    public boolean matches(ActivityTask activityTask) {
        if (!(activityTask instanceof VitalsTask)) {
            return false;
        }

        VitalsTask vt = (VitalsTask) activityTask;
        return vt.measurement.equals(measurement);
    }

    @Override
    public String toString() {
        // Names starting with "BP " keep their casing inside the parentheses; other names are
        // lowercased, e.g. "SPO2" gives "Take spo2".
        return "Take " + (measurement.startsWith("BP ") ? "blood pressure (" + measurement + ")" :
                measurement.toLowerCase());
    }
}
