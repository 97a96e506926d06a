package com.selvero.samiconnect.helper.recyclerview;

import android.content.Context;

/**
 * View-holder side of RVItemTouchHelper: told when its row is picked up and when it is let go.
 */
public interface RVViewHolderCallback {

    /**
     * Called when its row is picked up by a drag or swipe.
     */
    void onItemSelected(Context context);

    /**
     * Called once its row is let go and its view reset.
     */
    void onItemClear(Context context);
}
