/*
 * Holds one answer choice; isValid needs text, type, value and score to be non-null, while image
 * can be missing.
 */
package com.rentezo.dm.questionnaire;

import com.fasterxml.jackson.annotation.JsonIgnore;
import lombok.Data;

@Data
public class QuestionOption {
    private String text;
    private QuestionOptionType type;
    private String value;
    private String image;
    private Integer score;

    @JsonIgnore
    public boolean isValid() {
        return text != null && type != null && value != null && score != null;
    }
}
