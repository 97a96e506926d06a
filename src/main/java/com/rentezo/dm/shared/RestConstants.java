package com.rentezo.dm.shared;

/**
 * Constants shared by the REST types.
 */
public interface RestConstants {
    /**
     * Least fraction of a minute that a gap under one minute must reach to count as one minute of
     * activity.
     */
    Float MIN_REQUIRED_MINUTES_ON_ACTIVITY = 0.5f;
}
