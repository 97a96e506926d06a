/*
 * Action subtype that adds callback and no-result strings through Lombok-generated accessors.
 */
package com.rentezo.dm.careplan.conversation;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class QuestionsReminder extends Action {
    protected String callback;
    protected String noResult;
}
