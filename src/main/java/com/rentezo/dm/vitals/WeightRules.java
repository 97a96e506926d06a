/*
 * Weight subtype of VitalRules, selected by Jackson for type WEIGHT.
 */
package com.rentezo.dm.vitals;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class WeightRules extends VitalRules {

}
