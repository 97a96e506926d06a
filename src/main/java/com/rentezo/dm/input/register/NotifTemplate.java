/*
 * Pairs an SMS text template with a voice template for one notification. Lombok generates the
 * accessors.
 */
package com.rentezo.dm.input.register;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class NotifTemplate {
    private String smsTemplate;
    private VoiceTemplate voiceTemplate;
}
