/*
 * The kinds of question; Questionnaire lower-cases each name to choose the matching chat question
 * type.
 */
package com.rentezo.dm.questionnaire;

public enum QuestionType {
    IMAGE_CHOICE, MULTIPLE_CHOICE, MULTIPLE_PICTURE_CHOICE, OPINION_SCALE,
    RATING, SINGLE_CHOICE, SINGLE_PICTURE_CHOICE, SLIDER, TEXT, YES_NO
}
