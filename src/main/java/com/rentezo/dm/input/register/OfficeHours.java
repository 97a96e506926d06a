/*
 * A clinic's opening window from begin to end as HourMinute values, plus a message. Lombok
 * generates the accessors.
 */
package com.rentezo.dm.input.register;

import lombok.Data;

@Data
public class OfficeHours {
    private HourMinute begin;
    private HourMinute end;
    private String message;
}
