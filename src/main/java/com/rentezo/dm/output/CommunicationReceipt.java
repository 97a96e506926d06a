package com.rentezo.dm.output;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

/**
 * Receipt of a communication sent to a user.
 * No caller reads its fields, so none are declared; unknown properties are ignored on reading.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommunicationReceipt {
}
