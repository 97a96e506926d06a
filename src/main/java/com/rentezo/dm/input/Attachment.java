package com.rentezo.dm.input;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

/**
 * A file attached to a secure mail or fax.
 * No caller reads its fields, so none are declared; unknown properties are ignored on reading.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class Attachment {
}
