/*
 * Shows video feed entries in a RecyclerView from a private copy of the list passed in. Each row
 * is inflated from one item layout, and its holder receives the feed, the handler and the drag
 * callback. Drag and swipe gestures, and the public add, remove and move methods, change that copy
 * and then send the matching notify call for the same index.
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
import com.selvero.samiconnect.fragments.adapter.viewholder.HealthVideosViewHolder;
import com.selvero.samiconnect.helper.recyclerview.RVAdapterCallback;
import com.selvero.samiconnect.helper.recyclerview.RVItemDragCallback;
import com.rentezo.dm.careplan.Feed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HealthVideosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RVAdapterCallback, AppConstants {

    private static final String TAG = HealthVideosAdapter.class.getSimpleName();
    private List<Feed> feeds = null;
    private MainHandler mainHandler = null;
    private final RVItemDragCallback rvItemDragCallback;
    private Context context = null;

    public HealthVideosAdapter(List<Feed> feeds, MainHandler mainHandler, RVItemDragCallback rvItemDragCallback) {
        // The copy keeps reordering and removal done here out of the caller's list.
        this.feeds = new ArrayList<>(feeds);
        this.mainHandler = mainHandler;
        this.rvItemDragCallback = rvItemDragCallback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.context = parent.getContext();

        View view = LayoutInflater.from(context).inflate(R.layout.fragment_health_videos_item, parent, false);

        return new HealthVideosViewHolder(context, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Setting this keeps the holder from being reused for another position while the flag is
        // set.
        holder.setIsRecyclable(false);
        final Feed feed = this.feeds.get(position);
        ((HealthVideosViewHolder) holder).populateData(feed, mainHandler, rvItemDragCallback);
    }

    @Override
    public int getItemCount() {
        return feeds.size();
    }


    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Adjacent swaps shift the feeds in between by one. Moving 0 to 3 in [A, B, C, D] swaps
        // (0,1), (1,2), then (2,3), giving [B, C, D, A].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(this.feeds, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(this.feeds, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }


    @Override
    public void onItemDismiss(RecyclerView.ViewHolder holder, int position, boolean isCurrentlyActive) {
        // Remove from data-set
        this.removeItem(position);
    }

    public Feed removeItem(int position) {
        final Feed item = this.feeds.remove(position);
        notifyItemRemoved(position);
        return item;
    }


    public void addItem(int position, Feed item) {
        // Inserting at a position shifts later feeds up by one. A position past the end throws
        // IndexOutOfBoundsException.
        this.feeds.add(position, item);
        notifyItemInserted(position);
    }


    public void addItem(Feed item) {
        this.feeds.add(item);
        notifyItemInserted(this.feeds.size() - 1);
    }

    public void moveItem(int fromPosition, int toPosition) {
        // toPosition counts in the list after removal. Moving 0 to 3 first leaves [B, C, D], then
        // appends A, giving [B, C, D, A].
        final Feed item = this.feeds.remove(fromPosition);
        this.feeds.add(toPosition, item);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it follows the slot rather than the feed.
        return position;
    }
}
