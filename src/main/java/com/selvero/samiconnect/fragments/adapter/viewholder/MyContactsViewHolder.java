/*
 * Binds one row of the contacts list, which holds either a person or a group chat, choosing the
 * content by the item's runtime type. A person gets a call icon and their full name, and a tap
 * asks MainHandler to place a call. A group gets a chat icon and its name, followed by an
 * unread-count badge when the handler reports unread messages, and a tap opens that group's chat.
 * Every bind also resets a touch listener that offers the row for dragging when a finger goes
 * down.
 */
package com.selvero.samiconnect.fragments.adapter.viewholder;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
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
import com.selvero.samiconnect.view.badge.BadgeConfig;
import com.selvero.samiconnect.view.badge.BadgeView;
import com.rentezo.dm.dynamicgroup.DynamicGroup;
import com.rentezo.dm.output.UserInfo;

public class MyContactsViewHolder extends RecyclerView.ViewHolder implements RVViewHolderCallback, AppConstants {

    private static final String TAG = MyContactsViewHolder.class.getSimpleName();
    private Context context;
    private LinearLayout linearLayoutContainer;
    private TextView textView;

    public MyContactsViewHolder(final Context context, View view) {
        super(view);
        this.context = context;
        this.linearLayoutContainer = view.findViewById(R.id.myContact_item_linearLayout_container);
        this.textView = view.findViewById(R.id.myContact_item_textView);
    }

    /**
     * Runs on every bind, so each listener set here replaces the one from the previous binding
     * rather than adding another. An item that is neither type leaves the earlier text, icons and
     * click listener untouched, but the touch listener is still reset.
     */
    public void populateData(Object obj, final MainHandler handler, RVItemDragCallback rvItemDragCallback) {
        if (obj instanceof UserInfo) {
            final UserInfo userInfo = (UserInfo) obj;
            String title = userInfo.getFirstName() + " " + userInfo.getLastName();
            textView.setText(title);
            // The call icon goes on the left and the arrow on the right; the zeros leave the top
            // and bottom slots empty.
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_call, 0, R.drawable.ic_arrow_right, 0);
            linearLayoutContainer.setOnClickListener(view -> handler.myContactCall(userInfo));
        } else if (obj instanceof DynamicGroup) {
            final DynamicGroup dynamicGroup = (DynamicGroup) obj;
            String title = dynamicGroup.getName();
            // The unread count is read from the handler by group id on each bind, so it reflects
            // the state at bind time.
            int unreadCount = handler.myContactChatUnreadCount(dynamicGroup.getId());
            // For example, 3 unread gives the name, a space and a badge showing 3; a count of 0 or
            // less shows only the plain name.
            if (unreadCount > 0) {
                // The typeface is created from the asset file on each bind that shows a badge.
                BadgeView badgeView = new BadgeConfig.Builder()
                        .type(1)
                        .number(unreadCount)
                        .typeface(Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Light.ttf"))
                        .build();

                // TextUtils.concat keeps the badge's spans, so the badge is drawn inline after the
                // name instead of being flattened to plain text.
                SpannableString span = new SpannableString(TextUtils.concat(title, " ", badgeView.toSpannable()));
                textView.setText(span);
            } else {
                textView.setText(title);
            }
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat, 0, R.drawable.ic_arrow_right, 0);
            linearLayoutContainer.setOnClickListener(view -> handler.chat(dynamicGroup.getId()));
        }
        // Only ACTION_DOWN starts a drag, and only when the callback is valid. Returning false
        // leaves the event unconsumed, so the container's click listener still fires on a tap.
        linearLayoutContainer.setOnTouchListener((view, motionEvent) -> {
            if (MotionEventCompat.getActionMasked(motionEvent) == MotionEvent.ACTION_DOWN) {
                if (Validator.isValid(rvItemDragCallback)) {
                    rvItemDragCallback.onDrag(this);
                }
            }
            return false;
        });
    }

    /**
     * Both RVViewHolderCallback hooks do nothing for this row.
     */
    @Override
    public void onItemSelected(Context context) { }

    @Override
    public void onItemClear(Context context) { }
}
