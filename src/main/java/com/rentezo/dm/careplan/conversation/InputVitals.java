/*
 * Action subtype carrying vitals-input settings: measurement, device message, next step, found
 * text and a manual-entry flag.
 */
package com.rentezo.dm.careplan.conversation;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class InputVitals extends Action {
    private String measurement;
    private String deviceMessage;
    private String next;
    private String foundText;
    private boolean forceManual;
}
