/*
 * Binds the final submit item of a conversation list. It shows a fixed hint, sets up a submit
 * button that changes to type 6 and calls submitConversation, and lets a touch-down on the
 * container start a drag. A conversation marked singular is submitted as soon as it is bound,
 * without waiting for a tap. An item that is already submitted has its button set to type 6 when
 * bound. Each call to populateData replaces the click and touch listeners, so only the latest
 * bound data is used.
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
import com.selvero.samiconnect.data.SAMiConversation;
import com.selvero.samiconnect.data.SAMiConversationSubmit;
import com.selvero.samiconnect.fragments.handler.SAMiConversationHandler;
import com.selvero.samiconnect.helper.recyclerview.RVItemDragCallback;
import com.selvero.samiconnect.helper.recyclerview.RVViewHolderCallback;
import com.selvero.samiconnect.utils.Validator;
import com.selvero.samiconnect.view.button.Button;

/**
 * The two RVViewHolderCallback hooks are empty, so this item does not change its look when it is
 * selected for dragging or released.
 */
public class SAMiConversationSubmitViewHolder extends RecyclerView.ViewHolder implements RVViewHolderCallback, AppConstants {

    @SuppressWarnings("unused")
    private static final String TAG = SAMiConversationSubmitViewHolder.class.getSimpleName();

    private Context context;

    // Container
    private LinearLayout linearLayoutContainer;
    private TextView textViewText;
    private Button buttonSubmit;

    public SAMiConversationSubmitViewHolder(Context context, View itemView) {
        super(itemView);

        this.context = context;

        linearLayoutContainer = itemView.findViewById(R.id.samiConversationItemSubmit_linearLayout_container);

        textViewText = itemView.findViewById(R.id.samiConversationItemSubmit_textView_text);

        buttonSubmit = itemView.findViewById(R.id.samiConversationItemSubmit_button_submit);
    }

    @Override
    public void onItemClear(Context context) {

    }

    @Override
    public void onItemSelected(Context context) {

    }

    /**
     * Expects samiConversation to actually be a SAMiConversationSubmit; any other subtype throws
     * ClassCastException on the first line.
     */
    public void populateData(SAMiConversation samiConversation, SAMiConversationHandler samiConversationHandler, RVItemDragCallback rvItemDragCallback) {
        SAMiConversationSubmit samiConversationSubmit = (SAMiConversationSubmit) samiConversation;

        textViewText.setText("You can scroll up and change the answers anytime before you press SUBMIT");

        // This runs on every bind, so a singular conversation calls submitConversation each time
        // this holder is bound to it, not once.
        if (samiConversation.isSingular()) {
            samiConversationHandler.submitConversation(samiConversationSubmit.getId(), samiConversationSubmit.getNextConversationId());
        }

        // Type 6 is also what a tap applies below, so a submitted item shows the same button state
        // it would have right after a tap.
        if (samiConversationSubmit.isSubmitted()) {
            buttonSubmit.changeType(6);
        }

        // The button type changes before submitConversation is called, so the new state shows even
        // if the handler takes time.
        buttonSubmit.setOnClickListener(v -> {
            buttonSubmit.changeType(6);
            samiConversationHandler.submitConversation(samiConversationSubmit.getId(), samiConversationSubmit.getNextConversationId());
        });

        // An empty click listener still makes the container clickable in Android, so it takes part
        // in the touch events the listener below watches.
        linearLayoutContainer.setOnClickListener(v -> {

        });

        linearLayoutContainer.setOnTouchListener((v, event) -> {
            // getActionMasked removes the pointer-index bits, so this matches the first finger
            // down and not a second finger joining.
            if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                if (Validator.isValid(rvItemDragCallback)) {
                    rvItemDragCallback.onDrag(SAMiConversationSubmitViewHolder.this);
                }
            }

            // Returning false leaves the event unconsumed, so the view's own touch and click
            // handling still runs after a drag is reported.
            return false;
        });
    }
}
