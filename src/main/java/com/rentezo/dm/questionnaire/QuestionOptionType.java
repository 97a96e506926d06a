/*
 * Lower-case constants that say how an answer option is shown.
 */
package com.rentezo.dm.questionnaire;

public enum QuestionOptionType {
    button, image, appLink
}
