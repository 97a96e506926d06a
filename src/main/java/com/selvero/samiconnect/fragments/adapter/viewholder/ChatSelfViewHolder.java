/*
 * Binds a message sent by the current user as a white-on-blue chat bubble. It also reports a
 * touch-down to an optional drag callback. The initials view is always hidden, and the handler
 * argument is not used.
 */
package com.selvero.samiconnect.fragments.adapter.viewholder;

import android.content.Context;
import android.graphics.Color;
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

public class ChatSelfViewHolder extends RecyclerView.ViewHolder implements RVViewHolderCallback, AppConstants {
	private static final String TAG = "ChatSelfViewHolder";
	
	private Context context;
	
	private TextView textViewInitials, textViewMessage;
	private LinearLayout chatBubble;
	private RelativeLayout relativeLayoutContainer;
	
	public ChatSelfViewHolder(Context context, View itemView) {
		super(itemView);
		this.context = context;
		
		relativeLayoutContainer = itemView.findViewById(R.id.chatItemSelf_relativeLayout_container);
		textViewInitials = itemView.findViewById(R.id.chatItemSelf_textView_initial);
		textViewMessage = itemView.findViewById(R.id.chatItemSelf_textView_message);
		chatBubble = itemView.findViewById(R.id.chatItemSelf_bubble);
	}
	
	public void populateData(ChatMessage data, MainHandler mainHandler, final RVItemDragCallback itemDragCallback) {
		// Initials are hidden on every bind, so a recycled holder never shows them.
		textViewInitials.setVisibility(View.GONE);
		textViewMessage.setText(data.getBody());
		// Caps the message width at 65% of the device width so the bubble wraps instead of
		// spanning the screen. For example, 1080 px gives 702 px after the cast truncates.
		textViewMessage.setMaxWidth((int)(DisplayUtil.getDeviceWidthInPixel(context) * 0.65));
		// White text is paired with the blue bubble set on the next line. Both are set on every
		// bind, so recycled rows always look the same.
		textViewMessage.setTextColor(Color.WHITE);
		chatBubble.setBackground(context.getResources().getDrawable(R.drawable.background_chat_self_blue));

		relativeLayoutContainer.setOnClickListener(v -> {
		});
		
		// Returning false means the touch is not consumed, so the drag start does not block any
		// click handling on the container.
		relativeLayoutContainer.setOnTouchListener((v, e) -> {
			int action = MotionEventCompat.getActionMasked(e);
			
			switch (action) {
				case MotionEvent.ACTION_DOWN:
					if (Validator.isValid(itemDragCallback)) {
						itemDragCallback.onDrag(ChatSelfViewHolder.this);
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
