/*
 * Lombok data holder pairing an answer's id with its answer text, as listed in SamiChatAnswer.
 */
package com.rentezo.dm.sami.chat;

import lombok.Data;

@Data
public class SamiQuestionnaireAnswer {
    private String id;
    private String answer;
}
