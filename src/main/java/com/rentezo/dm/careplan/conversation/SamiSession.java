package com.rentezo.dm.careplan.conversation;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

/**
 * The SAMi session an action belongs to.
 * No caller reads its fields, so none are declared; unknown properties are ignored on reading.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class SamiSession {
}
