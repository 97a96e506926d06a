package com.rentezo.dm.careplan.conversation;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

/**
 * A SAMi conversation that an action starts.
 * No caller reads its fields, so none are declared; unknown properties are ignored on reading.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class SamiConversation {
}
