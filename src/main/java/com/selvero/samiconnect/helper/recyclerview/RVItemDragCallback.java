package com.selvero.samiconnect.helper.recyclerview;

import android.support.v7.widget.RecyclerView;

/**
 * Told when the user starts dragging a row (for example by its handle).
 */
public interface RVItemDragCallback {

    /**
     * Receives the holder of the row whose drag should begin.
     */
    void onDrag(RecyclerView.ViewHolder viewHolder);
}
