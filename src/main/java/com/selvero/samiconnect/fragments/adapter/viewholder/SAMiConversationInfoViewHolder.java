/*
 * Shows an informational bot message, marked with the initial S, as a vertical list of text rows
 * built from the item's data map. addData rebuilds the list on every bind, turning each map entry
 * into one inflated text row. The row text is the value itself when it is a String, or the nested
 * "value" entry when it is a Map. A touch listener offers the message for dragging when a finger
 * goes down.
 */
package com.selvero.samiconnect.fragments.adapter.viewholder;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvero.samiconnect.AppConstants;
import com.selvero.samiconnect.R;
import com.selvero.samiconnect.data.SAMiConversation;
import com.selvero.samiconnect.data.SAMiConversationInfo;
import com.selvero.samiconnect.fragments.handler.SAMiConversationHandler;
import com.selvero.samiconnect.helper.recyclerview.RVItemDragCallback;
import com.selvero.samiconnect.helper.recyclerview.RVViewHolderCallback;
import com.selvero.samiconnect.utils.Validator;

import java.util.Map;

public class SAMiConversationInfoViewHolder extends RecyclerView.ViewHolder implements RVViewHolderCallback, AppConstants {

    private static final String TAG = SAMiConversationInfoViewHolder.class.getSimpleName();
    private Context context;
    private RelativeLayout relativeLayoutContainer;
    private TextView textViewInitials;
    private LinearLayout linearLayoutData;

    public SAMiConversationInfoViewHolder(Context context, View view) {
        super(view);
        this.context = context;
        this.relativeLayoutContainer = view.findViewById(R.id.samiConversationItemInfo_relativeLayout_container);
        this.textViewInitials = view.findViewById(R.id.samiConversationItemInfo_textView_initial);
        this.linearLayoutData = view.findViewById(R.id.samiConversationItemInfo_linearLayout_data);
    }

    public void populateData(SAMiConversation obj, SAMiConversationHandler samiConversationHandler, RVItemDragCallback rvItemDragCallback) {
        // The item must be a SAMiConversationInfo, or this cast throws ClassCastException.
        SAMiConversationInfo samiConversation = (SAMiConversationInfo) obj;
        textViewInitials.setText("S");
        addData(samiConversation.getData(), samiConversationHandler);
        relativeLayoutContainer.setOnClickListener(view -> {

        });
        // Returns false so the event still reaches the container's click handling after the drag
        // callback runs.
        relativeLayoutContainer.setOnTouchListener((view, motionEvent) -> {
            if (MotionEventCompat.getActionMasked(motionEvent) == MotionEvent.ACTION_DOWN) {
                if (Validator.isValid(rvItemDragCallback)) {
                    rvItemDragCallback.onDrag(this);
                }
            }
            return false;
        });
    }

    private void addData(Map<String, Object> data, SAMiConversationHandler samiConversationHandler) {
        // The holder is reused across items, so old rows must be removed first or they would stay
        // under the new ones.
        linearLayoutData.removeAllViews();
        if (Validator.isValid(data) && !data.isEmpty()) {
            // Rows appear in the map's key iteration order, which depends on the Map
            // implementation supplied; the keys themselves are never displayed.
            for (String key: data.keySet()) {
                Object value = data.get(key);
                // Values of any other type, including null, leave an empty row. For example, {a:
                // "x", b: {value: "y"}, c: 5} gives the rows x, y and an empty one.
                String dataValue = "";
                if (value instanceof String) {
                    dataValue = (String) value;
                } else if (value instanceof Map) {
                    dataValue = (String) ((Map) data.get(key)).get("value");
                }
                View view = LayoutInflater.from(context).inflate(R.layout.fragment_sami_conversation_item_info_data, null, false);
                TextView tv = view.findViewById(R.id.samiConversationItemInfoData_textView_message);
                tv.setText(dataValue);
                linearLayoutData.addView(view);
            }
        }
    }

    @Override
    public void onItemSelected(Context context) { }

    @Override
    public void onItemClear(Context context) { }
}
