/*
 * Interaction node with a label and a free-form map of nurse information, mapped to the type
 * "oncall".
 */
package com.rentezo.dm.chat;

import lombok.Getter;
import lombok.Setter;

import java.util.Map;

@Getter
@Setter
public class OnCall extends InteractionNode {
    private String label;
    private Map<String, Object> nurseInfo;
}
