/*
 * Drives drag and swipe on a RecyclerView through ItemTouchHelper. getMovementFlags decides which
 * directions are allowed, onMove and onSwiped pass the result to the adapter's RVAdapterCallback,
 * and onSelectedChanged and clearView tell view holders that implement RVViewHolderCallback when
 * their row is picked up and let go. The swipe settings are plain fields that are read each time
 * the helper asks, so a change applies to the next gesture.
 */
package com.selvero.samiconnect.helper.recyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Drag (by long press) and swipe for a RecyclerView, reported to the adapter's RVAdapterCallback
 * and the holders' RVViewHolderCallback. Swipe is on and goes left unless turned off.
 */
public class RVItemTouchHelper extends ItemTouchHelper.Callback {

    /**
     * Used only to pass on to the view-holder callbacks.
     */
    private final Context context;
    private final RVAdapterCallback adapterCallback;
    private boolean swipeEnabled = true;
    /**
     * false means swipe toward START (left in left-to-right layouts), true means toward END.
     */
    private boolean swipeDirectionRight = false;

    public RVItemTouchHelper(Context context, RVAdapterCallback adapterCallback) {
        this.context = context;
        this.adapterCallback = adapterCallback;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    public void setSwipeDirectionRight(boolean swipeDirectionRight) {
        this.swipeDirectionRight = swipeDirectionRight;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeEnabled;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // A grid allows drag in all four directions so items can move across columns; other
        // layouts allow only up and down.
        int dragFlags = recyclerView.getLayoutManager() instanceof GridLayoutManager
                ? ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END
                : ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        // Exactly one swipe direction is offered, or 0 when swipe is off, so no swipe can start.
        int swipeFlags = swipeEnabled ? (swipeDirectionRight ? ItemTouchHelper.END : ItemTouchHelper.START) : 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Rows of different view types never swap; returning false tells ItemTouchHelper that no
        // move happened.
        if (source.getItemViewType() != target.getItemViewType())
            return false;
        // The adapter is expected to move its data here; returning true lets the drag go on to the
        // next target.
        adapterCallback.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The swipe has already finished, so isCurrentlyActive is always false, and the direction
        // is not passed on.
        adapterCallback.onItemDismiss(viewHolder, viewHolder.getAdapterPosition(), false);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only the start of a drag or swipe notifies the holder; at idle ItemTouchHelper passes no
        // holder.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof RVViewHolderCallback)
            ((RVViewHolderCallback) viewHolder).onItemSelected(context);
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // super runs first and resets the row's drag state, and then the holder restores its own
        // look.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof RVViewHolderCallback)
            ((RVViewHolderCallback) viewHolder).onItemClear(context);
    }
}
