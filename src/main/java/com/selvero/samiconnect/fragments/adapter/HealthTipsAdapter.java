/*
 * Shows health tip categories in a RecyclerView from a private copy of the list passed in. Each
 * row is built from one cell layout, and its holder receives the category, the handler and the
 * drag callback. Drag and swipe gestures, and the public add, remove and move methods, change that
 * copy and then send the matching notify call for the same index.
 */
package com.selvero.samiconnect.fragments.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvero.samiconnect.AppConstants;
import com.selvero.samiconnect.R;
import com.selvero.samiconnect.activity.handler.MainHandler;
import com.selvero.samiconnect.fragments.adapter.viewholder.HealthTipsViewHolder;
import com.selvero.samiconnect.helper.recyclerview.RVAdapterCallback;
import com.selvero.samiconnect.helper.recyclerview.RVItemDragCallback;
import com.rentezo.dm.tips.TipCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HealthTipsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RVAdapterCallback, AppConstants {

    private static final String TAG = HealthTipsAdapter.class.getSimpleName();
    private List<TipCategory> tips = null;
    private MainHandler mainHandler = null;
    private final RVItemDragCallback rvItemDragCallback;
    private Context context = null;

    public HealthTipsAdapter(List<TipCategory> tips, MainHandler mainHandler, RVItemDragCallback rvItemDragCallback) {
        // The copy keeps reordering and removal done here out of the caller's list.
        this.tips = new ArrayList<>(tips);
        this.mainHandler = mainHandler;
        this.rvItemDragCallback = rvItemDragCallback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.context = parent.getContext();

        View view = LayoutInflater.from(context).inflate(R.layout.fragment_health_tips_cell, parent, false);

        return new HealthTipsViewHolder(context, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Setting this keeps the holder from being reused for another position while the flag is
        // set.
        holder.setIsRecyclable(false);
        final TipCategory tipCategory = this.tips.get(position);
        ((HealthTipsViewHolder) holder).populateData(tipCategory, mainHandler, rvItemDragCallback);
    }

    @Override
    public int getItemCount() {
        return tips.size();
    }


    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Adjacent swaps shift the tips in between by one. Moving 2 to 0 in [A, B, C] swaps (2,1)
        // then (1,0), giving [C, A, B].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(this.tips, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(this.tips, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }


    @Override
    public void onItemDismiss(RecyclerView.ViewHolder holder, int position, boolean isCurrentlyActive) {
        // Remove from data-set
        this.removeItem(position);
    }

    public TipCategory removeItem(int position) {
        // Removing before notifying keeps the count RecyclerView reads equal to the new size. A
        // position outside the list throws IndexOutOfBoundsException.
        final TipCategory item = this.tips.remove(position);
        notifyItemRemoved(position);
        return item;
    }


    public void addItem(int position, TipCategory item) {
        this.tips.add(position, item);
        notifyItemInserted(position);
    }


    public void addItem(TipCategory item) {
        this.tips.add(item);
        notifyItemInserted(this.tips.size() - 1);
    }

    public void moveItem(int fromPosition, int toPosition) {
        // toPosition counts in the list after removal, so moving 2 to 0 in [A, B, C] again gives
        // [C, A, B].
        final TipCategory item = this.tips.remove(fromPosition);
        this.tips.add(toPosition, item);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it follows the slot rather than the tip.
        return position;
    }
}
