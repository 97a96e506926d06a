/*
 * Carries one pending count; as an Integer it stays null until set.
 */
package com.rentezo.dm.careplan;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ExecutionSummary {

    private Integer pendingCount;
}
