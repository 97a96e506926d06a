/*
 * Shows each ManufacturerSummary as a logo image in a RecyclerView, loaded from its URL with
 * Picasso. Tapping a logo first closes the owning SelectManufacturerDialog, then reports the
 * manufacturer and its position to the listener if one was given.
 */
package com.selvero.samiconnect.dialog.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selvero.samiconnect.R;
import com.selvero.samiconnect.dialog.SelectManufacturerDialog;
import com.selvero.samiconnect.utils.Validator;
import com.rentezo.dm.output.ManufacturerSummary;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SelectManufacturerAdapter extends RecyclerView.Adapter<SelectManufacturerAdapter.ViewHolder> {

    private Context context;
    /**
     * Holds only the most recently created holder; binding uses the holder passed in.
     */
    private ViewHolder viewHolder;
    private SelectManufacturerDialog selectManufacturerDialog;
    /**
     * Kept as passed, not copied, so changes to this list appear only after the adapter is
     * notified.
     */
    private List<ManufacturerSummary> data;
    private SelectManufacturerDialog.SelectManufacturerListener selectManufacturerListener;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.selectManufacturer_item_imageView);
        }
    }

    public SelectManufacturerAdapter(Context context, SelectManufacturerDialog selectManufacturerDialog, List<ManufacturerSummary> data,
                                     SelectManufacturerDialog.SelectManufacturerListener selectManufacturerListener) {
        this.context = context;
        this.selectManufacturerDialog = selectManufacturerDialog;
        this.data = data;
        this.selectManufacturerListener = selectManufacturerListener;
    }

    @Override
    public SelectManufacturerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.select_manufacturer_item, parent, false);
        viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        final ManufacturerSummary currentObject = data.get(position);

        String logoUrl = currentObject.getLogoUrl();
        // Picasso loads the image asynchronously. When a recycled holder is rebound, the new load
        // targets the same view, so the logo shown follows the latest bind.
        Picasso.get().load(logoUrl).into(viewHolder.imageView);
        // The tap target is the image itself, and the reported position is the one captured at
        // bind time.
        viewHolder.imageView.setOnClickListener((View view) -> {
            selectManufacturerDialog.dismissDialog();
            if (Validator.isValid(selectManufacturerListener)) {
                selectManufacturerListener.selectManufacturerOnSelected(currentObject, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
