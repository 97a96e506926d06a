/*
 * Binds one health-tip category row. It shows the category name and forwards a tap on the row to
 * the shared MainHandler. A touch-down also starts a drag through an optional callback.
 */
package com.selvero.samiconnect.fragments.adapter.viewholder;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvero.samiconnect.AppConstants;
import com.selvero.samiconnect.R;
import com.selvero.samiconnect.activity.handler.MainHandler;
import com.selvero.samiconnect.helper.recyclerview.RVItemDragCallback;
import com.selvero.samiconnect.helper.recyclerview.RVViewHolderCallback;
import com.selvero.samiconnect.utils.Validator;
import com.rentezo.dm.tips.TipCategory;

public class HealthTipsViewHolder extends RecyclerView.ViewHolder implements RVViewHolderCallback, AppConstants {
	private static final String TAG = "HealthTipsViewHolder";
	
	private Context context;
	
	private LinearLayout linearLayoutContainer;
	private TextView textView;
	
	public HealthTipsViewHolder(Context context, View itemView) {
		super(itemView);
		this.context = context;
		
		linearLayoutContainer = itemView.findViewById(R.id.healthTips_cell_linearLayout_container);
		textView = itemView.findViewById(R.id.healthTips_cell_textView);
	}
	
	/**
	 * The handler is used only inside the click listener, so it must stay non-null for as long as
	 * the row can be tapped.
	 */
	public void populateData(TipCategory data, MainHandler mainHandler, final RVItemDragCallback itemDragCallback) {
		String title = data.getName();
		textView.setText(title);
		
		// Passes the whole category object to the handler, which decides what to show for it.
		linearLayoutContainer.setOnClickListener(v -> {
			mainHandler.healthTipSelected(data);
		});
		
		// Returning false leaves the touch unconsumed, so a tap both starts the drag, when a
		// callback exists, and triggers the click listener above.
		linearLayoutContainer.setOnTouchListener((v, e) -> {
			int action = MotionEventCompat.getActionMasked(e);
			
			switch (action) {
				case MotionEvent.ACTION_DOWN:
					if (Validator.isValid(itemDragCallback)) {
						itemDragCallback.onDrag(HealthTipsViewHolder.this);
						break;
					}
			}
			return false;
		});
	}
	
	@Override
	public void onItemSelected(Context context) {
	}
	
	@Override
	public void onItemClear(Context context) {
	}
}
