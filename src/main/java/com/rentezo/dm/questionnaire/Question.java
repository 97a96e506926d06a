/*
 * Holds one questionnaire question; isValid needs text, a type and a non-empty list of options
 * that each pass their own check, and Jackson leaves it out of JSON.
 */
package com.rentezo.dm.questionnaire;

import com.fasterxml.jackson.annotation.JsonIgnore;
import lombok.Data;

import java.util.List;

@Data
public class Question {
    private String text;
    private QuestionType type;
    private String mediaUrl;
    private List<QuestionOption> options;

    @JsonIgnore
    public boolean isValid() {
        return text != null && type != null && options != null && !options.isEmpty() && options.stream().allMatch(QuestionOption::isValid);
    }
}
