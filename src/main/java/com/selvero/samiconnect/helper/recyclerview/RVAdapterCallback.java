package com.selvero.samiconnect.helper.recyclerview;

import android.support.v7.widget.RecyclerView;

/**
 * Adapter side of RVItemTouchHelper: told when a row is dragged to another place or swiped away.
 */
public interface RVAdapterCallback {

    /**
     * Called at each step of a drag, with the adapter positions of the two rows being swapped.
     */
    void onItemMove(int fromPosition, int toPosition);

    /**
     * RVItemTouchHelper always passes false for isCurrentlyActive.
     */
    void onItemDismiss(RecyclerView.ViewHolder viewHolder, int position, boolean isCurrentlyActive);
}
