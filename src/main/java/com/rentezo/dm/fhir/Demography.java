/*
 * Identifiable record carrying an open-ended String-to-Object map, with accessors generated by
 * Lombok @Data.
 */
package com.rentezo.dm.fhir;

import com.rentezo.dm.input.Identifiable;
import lombok.Data;

import java.util.Map;

@Data
public class Demography extends Identifiable {
    private Map<String, Object> data;
}
