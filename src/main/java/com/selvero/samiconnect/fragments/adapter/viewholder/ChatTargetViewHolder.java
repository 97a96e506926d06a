/*
 * Binds a message from the other party as a grey chat bubble. It is laid out like the self-message
 * holder but allows a wider bubble and keeps the layout's default text colour. A touch-down is
 * reported to an optional drag callback, and the handler argument is not used.
 */
package com.selvero.samiconnect.fragments.adapter.viewholder;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvero.samiconnect.AppConstants;
import com.selvero.samiconnect.R;
import com.selvero.samiconnect.activity.handler.MainHandler;
import com.selvero.samiconnect.helper.recyclerview.RVItemDragCallback;
import com.selvero.samiconnect.helper.recyclerview.RVViewHolderCallback;
import com.selvero.samiconnect.utils.DisplayUtil;
import com.selvero.samiconnect.utils.Validator;
import com.selvero.sdk.chat.data.ChatMessage;

public class ChatTargetViewHolder extends RecyclerView.ViewHolder implements RVViewHolderCallback, AppConstants {
	private static final String TAG = "ChatTargetViewHolder";
	
	private Context context;
	
	private TextView textViewInitials, textViewMessage;
	private LinearLayout chatBubble;
	private RelativeLayout relativeLayoutContainer;
	
	public ChatTargetViewHolder(Context context, View itemView) {
		super(itemView);
		this.context = context;
		
		relativeLayoutContainer = itemView.findViewById(R.id.chatItemTarget_relativeLayout_container);
		textViewInitials = itemView.findViewById(R.id.chatItemTarget_textView_initial);
		textViewMessage = itemView.findViewById(R.id.chatItemTarget_textView_message);
		chatBubble = itemView.findViewById(R.id.chatItemTarget_bubble);
	}
	
	public void populateData(ChatMessage data, MainHandler mainHandler, final RVItemDragCallback itemDragCallback) {
		// Initials are hidden on every bind, so recycled rows never show stale initials.
		textViewInitials.setVisibility(View.GONE);
		// Caps the bubble at 70% of the device width, a little wider than the 65% used for the
		// user's own messages. For example, 1080 px gives 756 px.
		textViewMessage.setMaxWidth((int)(DisplayUtil.getDeviceWidthInPixel(context) * 0.7));
		textViewMessage.setText(data.getBody());
		// The grey background marks this as an incoming message. It is set on every bind, so a
		// recycled holder keeps the right look.
		chatBubble.setBackground(context.getResources().getDrawable(R.drawable.background_chat_target_grey));

		relativeLayoutContainer.setOnClickListener(v -> {
		});
		
		// Only ACTION_DOWN triggers the drag callback, and only when one was supplied. Returning
		// false lets the container's click listener still receive the tap.
		relativeLayoutContainer.setOnTouchListener((v, e) -> {
			int action = MotionEventCompat.getActionMasked(e);
			
			switch (action) {
				case MotionEvent.ACTION_DOWN:
					if (Validator.isValid(itemDragCallback)) {
						itemDragCallback.onDrag(ChatTargetViewHolder.this);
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
