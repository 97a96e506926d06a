package com.selvero.samiconnect.helper.recyclerview;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * The list's item animations: the default ones, without the cross-fade when a row only changes.
 */
public class RVItemAnimator extends DefaultItemAnimator {

    public RVItemAnimator() {
        // A row changed in place is redrawn without the fade between its old and new view.
        setSupportsChangeAnimations(false);
    }
}
