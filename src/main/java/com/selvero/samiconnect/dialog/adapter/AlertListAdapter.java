/*
 * Shows the text of each AlertListData as a row in a RecyclerView. Tapping a row first closes the
 * owning AlertList, then reports the item and its position to the listener if there is one.
 */
package com.selvero.samiconnect.dialog.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvero.samiconnect.R;
import com.selvero.samiconnect.dialog.AlertList;
import com.selvero.samiconnect.dialog.data.AlertListData;
import com.selvero.samiconnect.utils.Validator;

import java.util.List;

/**
 * Adapter for @AlertList
 */
public class AlertListAdapter extends RecyclerView.Adapter<AlertListAdapter.ViewHolder> {

    private Context context;
    /**
     * Holds only the most recently created holder; binding uses the holder passed in.
     */
    private ViewHolder viewHolder;
    private AlertList alertList;
    /**
     * Kept as passed, not copied, so changes to this list appear only after the adapter is
     * notified.
     */
    private List<AlertListData> data;
    private AlertList.AlertListListener alertListListener;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;


        public ViewHolder(View itemView) {
            super(itemView);

            textView = itemView.findViewById(R.id.alert_list_item_textView);
            // Lets links inside the row text respond to taps.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public AlertListAdapter(Context context, AlertList alertList, List<AlertListData> data,
                            AlertList.AlertListListener alertListListener) {
        this.context = context;
        this.alertList = alertList;
        this.data = data;
        this.alertListListener = alertListListener;
    }

    @Override
    public AlertListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.alert_list_item, parent, false);
        viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        final AlertListData currentObject = data.get(position);

        String alertText = currentObject.getData();
        viewHolder.textView.setText(alertText);

        // The reported position is the one captured at bind time, and the list is dismissed before
        // the listener is called.
        viewHolder.textView.setOnClickListener((View view) -> {
            alertList.dismissDialog();
            if (Validator.isValid(alertListListener)) {
                alertListListener.alertListOnSelected(currentObject, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
