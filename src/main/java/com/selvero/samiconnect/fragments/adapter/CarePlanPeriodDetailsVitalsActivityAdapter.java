/*
 * Shows key-value readings in a RecyclerView from a private copy of the list passed in. Each row
 * is inflated from one item layout, and its view holder receives the entry, the cell type, the
 * handler, the drag callback and the current position. Drag and swipe gestures reach the data
 * through onItemMove and onItemDismiss. Those and the public add, remove and move methods each
 * change the copy first and then notify RecyclerView for the same index.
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
import com.selvero.samiconnect.data.CarePlanPeriodCellType;
import com.selvero.samiconnect.data.KeyValue;
import com.selvero.samiconnect.fragments.adapter.viewholder.CarePlanPeriodDetailsVitalActivityViewHolder;
import com.selvero.samiconnect.helper.recyclerview.RVAdapterCallback;
import com.selvero.samiconnect.helper.recyclerview.RVItemDragCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CarePlanPeriodDetailsVitalsActivityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements RVAdapterCallback, AppConstants {

    private static final String TAG = CarePlanPeriodDetailsVitalsActivityAdapter.class.getSimpleName();
    private List<KeyValue> keyValues = null;
    private CarePlanPeriodCellType carePlanPeriodCellType = null;
    private MainHandler mainHandler = null;
    private final RVItemDragCallback rvItemDragCallback;
    private Context context = null;

    public CarePlanPeriodDetailsVitalsActivityAdapter(List<KeyValue> keyValues,
                                                      CarePlanPeriodCellType carePlanPeriodCellType,
                                                      MainHandler mainHandler, RVItemDragCallback rvItemDragCallback) {
        // The copy keeps reordering and removal done here from touching the caller's list.
        this.keyValues = new ArrayList<>(keyValues);
        this.carePlanPeriodCellType = carePlanPeriodCellType;
        this.mainHandler = mainHandler;
        this.rvItemDragCallback = rvItemDragCallback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.context = parent.getContext();

        View view = LayoutInflater.from(context).inflate(R.layout.fragment_care_plan_period_details_vitals_activity_item_item, parent, false);

        return new CarePlanPeriodDetailsVitalActivityViewHolder(context, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // While this flag is set the holder is not reused for another row, so each position keeps
        // the views it was populated with.
        holder.setIsRecyclable(false);
        KeyValue keyValue = keyValues.get(position);
        ((CarePlanPeriodDetailsVitalActivityViewHolder) holder).populateData(keyValue, carePlanPeriodCellType, mainHandler, rvItemDragCallback, position);
    }

    @Override
    public int getItemCount() {
        return keyValues.size();
    }


    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Adjacent swaps move the entry one slot at a time and shift the entries in between.
        // Moving 3 to 0 in [A, B, C, D] swaps (3,2), (2,1), then (1,0), giving [D, A, B, C].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(this.keyValues, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(this.keyValues, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }


    @Override
    public void onItemDismiss(RecyclerView.ViewHolder holder, int position, boolean isCurrentlyActive) {
        // Remove from data-set
        this.removeItem(position);
    }

    public KeyValue removeItem(int position) {
        final KeyValue item = this.keyValues.remove(position);
        // The entry is removed before the notification, so getItemCount already reflects the
        // removal when RecyclerView reacts.
        notifyItemRemoved(position);
        return item;
    }


    public void addItem(int position, KeyValue item) {
        this.keyValues.add(position, item);
        notifyItemInserted(position);
    }


    public void addItem(KeyValue item) {
        this.keyValues.add(item);
        // size() - 1 is the index the appended entry landed at.
        notifyItemInserted(this.keyValues.size() - 1);
    }

    public void moveItem(int fromPosition, int toPosition) {
        // toPosition counts in the shortened list, so moving 3 to 0 here also yields [D, A, B, C].
        final KeyValue item = this.keyValues.remove(fromPosition);
        this.keyValues.add(toPosition, item);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an entry's id changes whenever it moves.
        return position;
    }
}
