package com.rentezo.dm.input.register;

import lombok.Data;

import java.util.List;

/**
 * When and how a notification is sent.
 */
@Data
public class NotifSetting {
    /**
     * Stays null when the setting carries no intervals.
     */
    private List<Interval> intervals;
    private NotifMethod notifMethod;
}
