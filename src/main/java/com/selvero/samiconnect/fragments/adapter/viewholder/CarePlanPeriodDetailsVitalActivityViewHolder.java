/*
 * Binds one key/value row of a care-plan period's details, with row colours that alternate by
 * position. It also reports a touch-down to an optional drag callback without consuming the event.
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
import com.selvero.samiconnect.data.CarePlanPeriodCellType;
import com.selvero.samiconnect.data.KeyValue;
import com.selvero.samiconnect.helper.recyclerview.RVItemDragCallback;
import com.selvero.samiconnect.helper.recyclerview.RVViewHolderCallback;
import com.selvero.samiconnect.utils.Validator;

public class CarePlanPeriodDetailsVitalActivityViewHolder extends RecyclerView.ViewHolder implements RVViewHolderCallback, AppConstants {
	private static final String TAG = "CarePlanPeriodDetailsVitalActivityViewHolder";
	
	private Context context;
	
	private TextView textViewKey, textViewValue;
	private LinearLayout linearLayoutContainer;
	
	public CarePlanPeriodDetailsVitalActivityViewHolder(Context context, View itemView) {
		super(itemView);
		this.context = context;
		
		linearLayoutContainer = itemView.findViewById(R.id.carePlanPeriodDetailsVitalsActivity_Item_linearLayout_container);
		textViewKey = itemView.findViewById(R.id.carePlanPeriodDetailsVitalsActivity_Item_textView_key);
		textViewValue = itemView.findViewById(R.id.carePlanPeriodDetailsVitalsActivity_Item_textView_value);
	}
	
	/**
	 * The colour comes from the cell type, given whether the position is odd. For example,
	 * position 3 passes true and position 4 passes false, which gives alternating stripes. The
	 * handler argument is not used here.
	 */
	public void populateData(final KeyValue data, final CarePlanPeriodCellType type,
							 MainHandler mainHandler, final RVItemDragCallback itemDragCallback, final int position) {
		linearLayoutContainer.setBackgroundColor(type.getColor(context, position % 2 != 0));
		linearLayoutContainer.setOnClickListener(v -> {
		
		});
		
		// A touch-down hands this holder to the drag callback when one is supplied. Returning
		// false lets normal click handling go on.
		linearLayoutContainer.setOnTouchListener((v, e) -> {
			int action = MotionEventCompat.getActionMasked(e);
			
			switch (action) {
				case MotionEvent.ACTION_DOWN:
					if (Validator.isValid(itemDragCallback)) {
						itemDragCallback.onDrag(CarePlanPeriodDetailsVitalActivityViewHolder.this);
						break;
					}
			}
			return false;
		});
		
		// The texts are set after the listeners and are independent of them, so the order of these
		// steps does not matter.
		textViewKey.setText(data.getKey());
		textViewValue.setText(data.getValue());
	}
	
	@Override
	public void onItemSelected(Context context) {
	}
	
	@Override
	public void onItemClear(Context context) {
	}
}
