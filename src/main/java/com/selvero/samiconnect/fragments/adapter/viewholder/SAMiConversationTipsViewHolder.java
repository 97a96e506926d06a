/*
 * Binds a tips item in the conversation list. It shows the text from
 * SAMiConversationTips.getTips() and reports a touch-down on its container to the drag callback,
 * if there is one. The container gets an empty click listener so it counts as clickable. The touch
 * listener returns false so normal handling continues. The selection hooks do nothing, so dragging
 * does not change how this item looks.
 */
package com.selvero.samiconnect.fragments.adapter.viewholder;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvero.samiconnect.AppConstants;
import com.selvero.samiconnect.R;
import com.selvero.samiconnect.data.SAMiConversation;
import com.selvero.samiconnect.data.SAMiConversationTips;
import com.selvero.samiconnect.helper.recyclerview.RVItemDragCallback;
import com.selvero.samiconnect.helper.recyclerview.RVViewHolderCallback;
import com.selvero.samiconnect.utils.Validator;

public class SAMiConversationTipsViewHolder extends RecyclerView.ViewHolder implements RVViewHolderCallback, AppConstants {

    @SuppressWarnings("unused")
    private static final String TAG = SAMiConversationTipsViewHolder.class.getSimpleName();

    private Context context;

    // Container
    private FrameLayout frameContainer;
    private TextView textViewText;

    public SAMiConversationTipsViewHolder(Context context, View itemView) {
        super(itemView);

        this.context = context;

        frameContainer = itemView.findViewById(R.id.samiConversationItemTips_frameLayout_container);

        textViewText = itemView.findViewById(R.id.samiConversationItemTips_textView_text);
    }

    @Override
    public void onItemClear(Context context) {

    }

    @Override
    public void onItemSelected(Context context) {

    }

    /**
     * Casts to SAMiConversationTips without a check, so binding any other SAMiConversation subtype
     * throws ClassCastException.
     */
    public void populateData(SAMiConversation samiConversation, RVItemDragCallback rvItemDragCallback) {
        SAMiConversationTips samiConversationTips = (SAMiConversationTips) samiConversation;

        textViewText.setText(samiConversationTips.getTips());

        // The empty listener only makes the frame clickable in Android; a tap itself does nothing.
        frameContainer.setOnClickListener(v -> {

        });

        frameContainer.setOnTouchListener((v, event) -> {
            // Only the first finger down (ACTION_DOWN after masking) starts a drag; moves and
            // later pointers are ignored here.
            if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                // Validator.isValid decides whether a callback exists, so a holder bound without
                // drag support just skips the onDrag call.
                if (Validator.isValid(rvItemDragCallback)) {
                    rvItemDragCallback.onDrag(SAMiConversationTipsViewHolder.this);
                }
            }

            // Not consuming the event lets the frame's own touch handling run as usual.
            return false;
        });
    }
}
