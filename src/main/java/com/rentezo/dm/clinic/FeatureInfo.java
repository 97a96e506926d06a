/*
 * Pairs a display title with a nullable enabled flag. The title can be set directly or derived
 * from a FeatureName through a fixed mapping to human-readable text.
 */
package com.rentezo.dm.clinic;

public class FeatureInfo {
    private String title;

    private Boolean enabled;

    /**
     * Leaves both fields null until the setters are called.
     */
    public FeatureInfo() {
    }

    public FeatureInfo(String title, Boolean enabled) {
        super();
        this.title = title;
        this.enabled = enabled;
    }

    /**
     * Looks up the title for each named feature, so appts gives "Appointments" and sami gives
     * "SAMi". Names with no case, such as fax, email or voicemail, leave the title null. A null
     * name throws NullPointerException at the switch.
     */
    public FeatureInfo(FeatureName name, Boolean enabled) {
        switch (name) {
            case addVitals:
                this.title = "Add Vitals";
                break;
            case appts:
                this.title = "Appointments";
                break;
            case billing:
                this.title = "Billing";
                break;
            case broadcast:
                this.title = "Broadcast Message";
                break;
            case carePlan:
                this.title = "CarePlan";
                break;
            case chat:
                this.title = "Chat";
                break;
            case messages:
                this.title = "Messages";
                break;
            case myMeds:
                this.title = "My Meds";
                break;
            case myProgress:
                this.title = "My Progress";
                break;
            case myVitals:
                this.title = "My Vitals";
                break;
            case sami:
                this.title = "SAMi";
                break;
            case survey:
                this.title = "Survey";
                break;
            case report:
                this.title = "Report";
                break;
            case supportChat:
                this.title ="Support Chat";
                break;
            case tips:
                this.title = "Tips";
                break;
            case videos:
                this.title = "Videos";
                break;
        }
        // Runs whether or not the switch matched, so an unmapped feature still keeps its enabled
        // flag.
        this.enabled = enabled;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the boxed value, which may be null when it was never set. Callers that unbox it need
     * to handle that case.
     */
    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

}
