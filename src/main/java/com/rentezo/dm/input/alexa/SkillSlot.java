package com.rentezo.dm.input.alexa;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

/**
 * A slot filled in a voice skill intent.
 * No caller reads its fields, so none are declared; unknown properties are ignored on reading.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class SkillSlot {
}
