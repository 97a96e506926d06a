/*
 * Feeds a RecyclerView from the adapter's own copy of a list of untyped items, inflating one row
 * layout for every position and handing each item, together with the shared MainHandler and drag
 * callback, to a MyContactsViewHolder to fill in. Drag and swipe gestures reach the list through
 * the RVAdapterCallback methods, while the public add, remove, move and update methods let other
 * code edit the same list. Every change to the list is followed by the matching notify call, so
 * the RecyclerView's idea of positions stays in step with the list.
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
import com.selvero.samiconnect.fragments.adapter.viewholder.MyContactsViewHolder;
import com.selvero.samiconnect.helper.recyclerview.RVAdapterCallback;
import com.selvero.samiconnect.helper.recyclerview.RVItemDragCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RVAdapterCallback, AppConstants {

    private static final String TAG = "MyContactsAdapter";
    private List<Object> objects;
    private final RVItemDragCallback rvItemDragCallback;
    private MainHandler mainHandler;
    private Context context;

    public MyContactsAdapter(List<Object> myContactsFragmentItems, MainHandler mainHandler, RVItemDragCallback rvItemDragCallback) {

        // The ArrayList copy decouples the adapter from the caller's list, so later edits on
        // either side are not seen by the other.
        objects = new ArrayList<>(myContactsFragmentItems);
        this.mainHandler = mainHandler;
        this.rvItemDragCallback = rvItemDragCallback;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is captured from the parent when a holder is created, so it stays unset
        // until the first row is inflated.
        context = parent.getContext();
        View itemView;

        itemView = LayoutInflater.from(context).inflate(R.layout.fragment_my_contacts_item, parent, false);
        return new MyContactsViewHolder(context, itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Bound holders are marked not recyclable, so RecyclerView will not put these views back
        // in its pool to reuse for other positions.
        holder.setIsRecyclable(false);
        Object item = objects.get(position);
        ((MyContactsViewHolder)holder).populateData(item, mainHandler, rvItemDragCallback);
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Swapping neighbour by neighbour walks the item to its new slot: moving 1 to 3 swaps
        // (1,2) then (2,3), leaving the item at 3 and shifting the old rows 2 and 3 down to 1 and
        // 2.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(objects, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(objects, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemDismiss(RecyclerView.ViewHolder viewHolder, int position, boolean allowRestore) {
        // The view holder and allowRestore are ignored; a swipe always removes the row outright.
        removeItem(position);
    }

    public Object removeItem(int position) {
        Object item = objects.remove(position);
        notifyItemRemoved(position);
        return item;
    }

    public void addItem(int position, Object item) {
        objects.add(position, item);
        notifyItemInserted(position);
    }

    public void addItem(Object item) {
        objects.add(item);
        // After appending, the new item's index is the last one, size minus one.
        notifyItemInserted(objects.size() - 1);
    }

    public void moveItem(int fromPosition, int toPosition) {
        // Removing first shifts later items down by one, so toPosition counts positions in the
        // shortened list.
        Object item = objects.remove(fromPosition);
        objects.add(toPosition, item);
        notifyItemMoved(fromPosition, toPosition);
    }

    public void updateItem(int position, Object item) {
        objects.set(position, item);
        notifyItemChanged(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's current position, so it follows the slot, not the item, and changes
        // whenever rows move.
        return position;
    }
}
