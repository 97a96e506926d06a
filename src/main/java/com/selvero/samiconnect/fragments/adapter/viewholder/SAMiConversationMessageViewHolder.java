/*
 * Binds a message conversation item into a RecyclerView row. It shows a fixed initial, renders the
 * message text as HTML with newlines turned into line breaks, and starts a drag through the
 * supplied callback on touch-down. The constructor only looks up views, so populateData must run
 * before the row shows data.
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
import com.selvero.samiconnect.data.SAMiConversation;
import com.selvero.samiconnect.data.SAMiConversationMessage;
import com.selvero.samiconnect.fragments.handler.SAMiConversationHandler;
import com.selvero.samiconnect.helper.recyclerview.RVItemDragCallback;
import com.selvero.samiconnect.helper.recyclerview.RVViewHolderCallback;
import com.selvero.samiconnect.utils.StringUtil;
import com.selvero.samiconnect.utils.Validator;

public class SAMiConversationMessageViewHolder extends RecyclerView.ViewHolder implements RVViewHolderCallback, AppConstants {

    private static final String TAG = "SAMiConversationMessageViewHolder";

    private Context context;

    private RelativeLayout relativeLayoutContainer;

    private TextView textViewInitials;

    private TextView textViewMessage;

    /**
     * Keeps the context and caches the three child views from the row layout once, so later binds
     * reuse them.
     */
    public SAMiConversationMessageViewHolder(Context context, View v) {
        super(v);
        this.context = context;

        relativeLayoutContainer = v.findViewById(R.id.samiConversationItemMessage_relativeLayout_container);
        textViewInitials = v.findViewById(R.id.samiConversationItemMessage_textView_initial);
        textViewMessage = v.findViewById(R.id.samiConversationItemMessage_textView_message);
    }

    public void populateData(SAMiConversation conversation, SAMiConversationHandler conversationHandler, RVItemDragCallback touchHelperCallback) {
        // The cast assumes only SAMiConversationMessage instances reach this holder; any other
        // subtype throws ClassCastException.
        SAMiConversationMessage message = (SAMiConversationMessage) conversation;

        textViewInitials.setText("S");

        String messageData = message.getMessage();
        // HTML rendering collapses raw newlines, so they become <br> first; for example
        // "Hi\nthere" becomes "Hi<br>there" and shows on two lines.
        messageData = messageData.replaceAll("\n", "<br>");

        textViewMessage.setText(StringUtil.fromHTML(messageData));

        relativeLayoutContainer.setOnClickListener(v -> {
        });

        // Start dragging as soon as the item is pressed
        relativeLayoutContainer.setOnTouchListener((v, event) -> {
            if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN && Validator.isValid(touchHelperCallback)) {
                touchHelperCallback.onDrag(this);
            }
            // Returning false leaves the event unconsumed, so the view's normal touch handling
            // still runs.
            return false;
        });
    }

    /**
     * Selection and clear callbacks do nothing for this row type.
     */
    @Override
    public void onItemSelected(Context context) {

    }

    @Override
    public void onItemClear(Context context) {

    }
}
