/*
 * Holds one reminder time: a day offset (startDay), a 12-hour hour and minute, and an AM/PM
 * period, and converts it to a 24-hour hour. Lombok generates the other accessors; the
 * hand-written setters replace Lombok's.
 */
package com.rentezo.dm.input.register;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.rentezo.dm.util.Period;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class Interval {
    private int startDay;

    // 12-hour value; AM/PM is kept in period
    private Integer hour;
    private Integer minute;
    private Period period;

    public Interval(int startDay, Integer hour, Integer minute) {
        this.startDay = startDay;
        this.hour = hour;
        this.minute = minute;
    }

    /**
     * Stores the hour mod 12, so setHour(12) stores 0, while the constructor keeps 12 as given.
     */
    public void setHour(Integer hour) {
        this.hour = hour % 12;
    }

    public void setPeriod(Period period) {
        this.period = period;
    }

    /**
     * Needs a non-null hour and period, as checked by isValid. Example: hour 3 with PM gives 3 %
     * 12 + 12 = 15; with AM it gives 3.
     */
    @JsonIgnore
    public Integer getHour24HFormat() {
        Integer convertHour;
        if (period.equals(Period.PM)) {
            convertHour = hour % 12 + 12;
        } else {
            convertHour = hour % 12;
        }

        // Hour 12 stored unreduced by the constructor is reduced above: 12 AM gives 0, 12 PM gives 12.
        convertHour = convertHour == 24 ? 0 : convertHour;
        return convertHour;
    }

    /**
     * startDay is a primitive, so only these three boxed fields can be missing.
     */
    @JsonIgnore
    public boolean isValid() {
        return hour != null && minute != null && period != null;
    }

}
