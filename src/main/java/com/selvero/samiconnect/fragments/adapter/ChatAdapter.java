/*
 * Shows chat messages in a RecyclerView and picks each row's layout from who sent the message. For
 * CHAT and GROUP messages, getItemViewType asks findType, which yields 10 when the last
 * slash-separated part of the sender id equals the current chat nickname and 11 otherwise. All
 * other cases give 0. onCreateViewHolder maps those codes to a self holder, a target holder or a
 * blank holder, and onBindViewHolder fills only the first two. The message list is a private copy
 * that the drag, swipe, add, remove and move methods change before notifying RecyclerView.
 */
package com.selvero.samiconnect.fragments.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvero.samiconnect.AppConstants;
import com.selvero.samiconnect.R;
import com.selvero.samiconnect.activity.handler.MainHandler;
import com.selvero.samiconnect.fragments.adapter.viewholder.ChatSelfViewHolder;
import com.selvero.samiconnect.fragments.adapter.viewholder.ChatTargetViewHolder;
import com.selvero.samiconnect.helper.recyclerview.RVAdapterCallback;
import com.selvero.samiconnect.helper.recyclerview.RVItemDragCallback;
import com.selvero.samiconnect.utils.Validator;
import com.selvero.sdk.chat.Utils;
import com.selvero.sdk.chat.data.ChatMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RVAdapterCallback, AppConstants {

    private static final String TAG = ChatAdapter.class.getSimpleName();
    private List<ChatMessage> chatMessages = null;
    private MainHandler mainHandler = null;
    private final RVItemDragCallback rvItemDragCallback;
    private Context context = null;

    public ChatAdapter(List<ChatMessage> chatMessages, MainHandler mainHandler, RVItemDragCallback rvItemDragCallback) {
        // Copying keeps changes made here out of the caller's list.
        this.chatMessages = new ArrayList<>(chatMessages);
        this.mainHandler = mainHandler;
        this.rvItemDragCallback = rvItemDragCallback;
    }


    @Override
    public int getItemViewType(int position) {
        ChatMessage chatMessage = chatMessages.get(position);
        Integer viewType = 0;
        // A switch on a null enum throws NullPointerException, so the type is checked with
        // Validator.isValid first. A message that fails the check stays at type 0.
        if (Validator.isValid(chatMessage.getMessageType())) {
            switch (chatMessage.getMessageType()) {
                case CHAT:
                case GROUP:
                    viewType = findType(chatMessage.getFromId());
                    break;
                default:
                    break;
            }
        }
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.context = parent.getContext();

        View view = null;
        // 10: message sent by this user, 11: message from another participant
        switch (viewType) {
            case 10:
                view = LayoutInflater.from(context).inflate(R.layout.fragment_chat_item_self, parent, false);
                return new ChatSelfViewHolder(context, view);
            case 11:
                view = LayoutInflater.from(context).inflate(R.layout.fragment_chat_item_target, parent, false);
                return new ChatTargetViewHolder(context, view);
            default:
                break;
        }
        // For view type 0, or any type other than 10 or 11, this returns a holder with an empty
        // view.
        return new RecyclerView.ViewHolder(new View(context)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // While non-recyclable, the holder is not reused for another message row.
        holder.setIsRecyclable(false);
        final ChatMessage chatMessage = this.chatMessages.get(position);

        // Blank holders created for view type 0 match neither branch and are left unbound.
        if (holder instanceof ChatSelfViewHolder) {
            ((ChatSelfViewHolder) holder).populateData(chatMessage, mainHandler, rvItemDragCallback);
        } else if (holder instanceof ChatTargetViewHolder) {
            ((ChatTargetViewHolder) holder).populateData(chatMessage, mainHandler, rvItemDragCallback);
        }
    }

    @Override
    public int getItemCount() {
        return chatMessages.size();
    }


    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Adjacent swaps shift the messages between the two positions by one. Moving 0 to 2 in [A,
        // B, C] swaps (0,1) then (1,2), giving [B, C, A].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(this.chatMessages, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(this.chatMessages, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }


    @Override
    public void onItemDismiss(RecyclerView.ViewHolder holder, int position, boolean isCurrentlyActive) {
        // Remove from data-set
        this.removeItem(position);
    }

    /**
     * Returns the adapter's own list, not a copy. Changes made through it alter what is shown but
     * raise no RecyclerView notification.
     */
    public List<ChatMessage> getChatMessages() {
        return chatMessages;
    }

    public ChatMessage removeItem(int position) {
        final ChatMessage item = this.chatMessages.remove(position);
        notifyItemRemoved(position);
        return item;
    }


    public void addItem(int position, ChatMessage item) {
        this.chatMessages.add(position, item);
        notifyItemInserted(position);
    }


    public void addItem(ChatMessage item) {
        this.chatMessages.add(item);
        // size() - 1 is the index of the message just appended.
        notifyItemInserted(this.chatMessages.size() - 1);
    }

    public void moveItem(int fromPosition, int toPosition) {
        // toPosition counts in the list after removal, which gives the same result as onItemMove
        // for the same pair.
        final ChatMessage item = this.chatMessages.remove(fromPosition);
        this.chatMessages.add(toPosition, item);
        notifyItemMoved(fromPosition, toPosition);
    }

    private int findType(String fromId) {
        int viewType = 0;
        if (Validator.isValid(fromId)) {
            // A sender id with no slash leaves the type at 0, so the message gets a blank row.
            if (fromId.contains("/")) {
                String[] splits = fromId.split("/");
                // The nickname is the part after the last slash: for "room/nick" it is "nick". It
                // is compared exactly, case included, with the current chat nickname.
                String nickName = splits[splits.length - 1];
                if (nickName.equals(Utils.getChatNickName())) {
                    viewType = 10;
                } else {
                    viewType = 11;
                }
            }
        }
        return viewType;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions and change when messages move.
        return position;
    }
}
