/*
 * Shows vital-sign entries in a RecyclerView. It keeps its own copy of the list passed in and
 * hands each entry, with the handler and drag callback, to a view holder built from one item
 * layout. Drag and swipe gestures reach the list through onItemMove and onItemDismiss. Those and
 * the public add, remove, move and update methods each change the copy first and then send the
 * matching notify call for the same index.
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
import com.selvero.samiconnect.data.AddVitalsData;
import com.selvero.samiconnect.data.CarePlanMyReadingsCellType;
import com.selvero.samiconnect.fragments.adapter.viewholder.AddVitalsViewHolder;
import com.selvero.samiconnect.helper.recyclerview.RVAdapterCallback;
import com.selvero.samiconnect.helper.recyclerview.RVItemDragCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddVitalsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements RVAdapterCallback, AppConstants {

    private static final String TAG = AddVitalsAdapter.class.getSimpleName();
    private List<AddVitalsData> addVitalsData = null;
    private MainHandler mainHandler = null;
    private final RVItemDragCallback rvItemDragCallback;
    private Context context = null;

    public AddVitalsAdapter(List<AddVitalsData> addVitalsData, MainHandler mainHandler, RVItemDragCallback rvItemDragCallback) {
        // Copying means moves and removals made here never change the caller's list, and the copy
        // stays resizable even if the caller's list is not.
        this.addVitalsData = new ArrayList<>(addVitalsData);
        this.mainHandler = mainHandler;
        this.rvItemDragCallback = rvItemDragCallback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.context = parent.getContext();

        View view = LayoutInflater.from(context).inflate(R.layout.fragment_add_vitals_item, parent, false);

        return new AddVitalsViewHolder(context, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // While this flag is set RecyclerView does not reuse the holder for another position, so
        // each row keeps the views it was populated with.
        holder.setIsRecyclable(false);
        final AddVitalsData addVitalsData = this.addVitalsData.get(position);
        ((AddVitalsViewHolder) holder).populateData(addVitalsData, mainHandler, rvItemDragCallback);
    }

    @Override
    public int getItemCount() {
        return addVitalsData.size();
    }


    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Adjacent swaps carry the item one slot at a time and shift every entry in between by
        // one. Moving 1 to 3 in [A, B, C, D] swaps (1,2) then (2,3), giving [A, C, D, B].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(this.addVitalsData, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(this.addVitalsData, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }


    @Override
    public void onItemDismiss(RecyclerView.ViewHolder holder, int position, boolean isCurrentlyActive) {
        // Remove from data-set
        this.removeItem(position);
    }

    public AddVitalsData removeItem(int position) {
        final AddVitalsData item = this.addVitalsData.remove(position);
        notifyItemRemoved(position);
        return item;
    }


    public void addItem(int position, AddVitalsData item) {
        this.addVitalsData.add(position, item);
        notifyItemInserted(position);
    }


    public void addItem(AddVitalsData item) {
        this.addVitalsData.add(item);
        // After appending, size() - 1 is the new item's index, for example 4 after a fifth entry
        // is added.
        notifyItemInserted(this.addVitalsData.size() - 1);
    }

    public void moveItem(int fromPosition, int toPosition) {
        // toPosition counts in the list after removal, so moving 1 to 3 in [A, B, C, D] also
        // yields [A, C, D, B].
        final AddVitalsData item = this.addVitalsData.remove(fromPosition);
        this.addVitalsData.add(toPosition, item);
        notifyItemMoved(fromPosition, toPosition);
    }

    public void updateItem(CarePlanMyReadingsCellType carePlanMyReadingsCellType, String newValue) {
        // Only the first entry whose cell type is the very same object as the argument is updated
        // and redrawn. When nothing matches, the list is unchanged and no notification is sent.
        for (int index = 0; index < this.addVitalsData.size(); index++) {
            AddVitalsData addVitalsData1 = this.addVitalsData.get(index);
            if(addVitalsData1.getCarePlanMyReadingsCellType() == carePlanMyReadingsCellType) {
                addVitalsData1.setValue(newValue);
                notifyItemChanged(index);
                break;
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
