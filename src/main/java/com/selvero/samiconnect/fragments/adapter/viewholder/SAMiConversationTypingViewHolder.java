/*
 * Binds the "typing" indicator row of the conversation list. populateData takes only the drag
 * callback. It starts the dots animation and shows the fixed initial "S", so every typing row
 * looks the same no matter which conversation item it stands for. As in the other conversation
 * holders, a touch-down on the container reports this holder to the drag callback when Validator
 * accepts it, and the event is not consumed.
 */
package com.selvero.samiconnect.fragments.adapter.viewholder;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvero.samiconnect.AppConstants;
import com.selvero.samiconnect.R;
import com.selvero.samiconnect.helper.recyclerview.RVItemDragCallback;
import com.selvero.samiconnect.helper.recyclerview.RVViewHolderCallback;
import com.selvero.samiconnect.utils.Validator;
import com.selvero.samiconnect.view.dotsprogressbar.DotsProgressBar;

public class SAMiConversationTypingViewHolder extends RecyclerView.ViewHolder implements RVViewHolderCallback, AppConstants {

    @SuppressWarnings("unused")
    private static final String TAG = SAMiConversationTypingViewHolder.class.getSimpleName();

    private Context context;

    // Container
    private RelativeLayout relativeLayoutContainer;
    private TextView textViewInitials;
    private DotsProgressBar dotsProgressBar;

    public SAMiConversationTypingViewHolder(Context context, View itemView) {
        super(itemView);

        this.context = context;

        relativeLayoutContainer = itemView.findViewById(R.id.samiConversationItemTyping_relativeLayout_container);

        textViewInitials = itemView.findViewById(R.id.samiConversationItemTyping_textView_initial);

        dotsProgressBar = itemView.findViewById(R.id.samiConversationItemTyping_dotsProgressBar);
    }

    @Override
    public void onItemClear(Context context) {

    }

    @Override
    public void onItemSelected(Context context) {

    }

    /**
     * Nothing here stops the dots animation, so it keeps running on this view after show() until
     * some other code changes it.
     */
    public void populateData(RVItemDragCallback rvItemDragCallback) {
        dotsProgressBar.show();

        textViewInitials.setText("S");

        // Setting even an empty click listener marks the container clickable, so it receives the
        // full touch sequence.
        relativeLayoutContainer.setOnClickListener(v -> {

        });

        relativeLayoutContainer.setOnTouchListener((v, event) -> {
            // Reacts only to the first finger going down after masking out the pointer index, so
            // each gesture triggers at most one onDrag call.
            if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                if (Validator.isValid(rvItemDragCallback)) {
                    rvItemDragCallback.onDrag(SAMiConversationTypingViewHolder.this);
                }
            }

            // Returning false lets the container's own touch handling continue after a possible
            // drag start.
            return false;
        });
    }
}
