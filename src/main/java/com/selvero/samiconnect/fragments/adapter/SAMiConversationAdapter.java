/*
 * Shows a conversation in a RecyclerView whose rows are SAMiConversation items of several kinds.
 * getItemViewType reads each item's own type code, onCreateViewHolder maps that code to a layout
 * and view holder class, and onBindViewHolder chooses which populate call to make from the
 * holder's class. Items live in the adapter's own copy of the given list, which drag, swipe and
 * the public add, remove and move methods edit, each followed by a notify call.
 * markQuestionnaireAsSubmitted walks that list, flags submit rows and the question row with a
 * given id as submitted, and refreshes them.
 */
package com.selvero.samiconnect.fragments.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvero.samiconnect.AppConstants;
import com.selvero.samiconnect.R;
import com.selvero.samiconnect.data.SAMiConversation;
import com.selvero.samiconnect.data.SAMiConversationQuestion;
import com.selvero.samiconnect.data.SAMiConversationSubmit;
import com.selvero.samiconnect.fragments.adapter.viewholder.SAMiConversationAnnouncementViewHolder;
import com.selvero.samiconnect.fragments.adapter.viewholder.SAMiConversationInfoViewHolder;
import com.selvero.samiconnect.fragments.adapter.viewholder.SAMiConversationKnowledgeViewHolder;
import com.selvero.samiconnect.fragments.adapter.viewholder.SAMiConversationMessageViewHolder;
import com.selvero.samiconnect.fragments.adapter.viewholder.SAMiConversationQuestionViewHolder;
import com.selvero.samiconnect.fragments.adapter.viewholder.SAMiConversationSubmitViewHolder;
import com.selvero.samiconnect.fragments.adapter.viewholder.SAMiConversationTipsViewHolder;
import com.selvero.samiconnect.fragments.adapter.viewholder.SAMiConversationTypingViewHolder;
import com.selvero.samiconnect.fragments.handler.SAMiConversationHandler;
import com.selvero.samiconnect.helper.recyclerview.RVAdapterCallback;
import com.selvero.samiconnect.helper.recyclerview.RVItemDragCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SAMiConversationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RVAdapterCallback, AppConstants {

    private static final String TAG = "SAMiConversationAdapter";
    /**
     * These codes must equal the numbers returned by getSaMiConversationType().getType(), because
     * getItemViewType passes that number through unchanged and onCreateViewHolder switches on it.
     */
    private static final int SAMI_CONVERSATION_MESSAGE_TYPING   = 0;
    private static final int SAMI_CONVERSATION_MESSAGE_TIPS     = 1;
    private static final int SAMI_CONVERSATION_MESSAGE_SUBMIT   = 2;
    private static final int SAMI_CONVERSATION_MESSAGE_MESSAGE  = 3;
    private static final int SAMI_CONVERSATION_MESSAGE_INFO     = 4;
    private static final int SAMI_CONVERSATION_MESSAGE_KNOWLEDGE= 5;
    private static final int SAMI_CONVERSATION_MESSAGE_MENU     = 6;
    private static final int SAMI_CONVERSATION_MESSAGE_INPUT    = 7;
    private static final int SAMI_CONVERSATION_MESSAGE_QUESTION = 8;
    private static final int SAMI_CONVERSATION_MESSAGE_TYPE_ANNOUNCEMENT = 9;
    /**
     * The adapter's own list; every position argument in this class indexes into it.
     */
    private List<SAMiConversation> saMiConversations;
    private final RVItemDragCallback rvItemDragCallback;
    private SAMiConversationHandler saMiConversationHandler;
    /**
     * Set from the parent each time a holder is created, so it is only available after the first
     * row has been inflated.
     */
    private Context context;

    public SAMiConversationAdapter(List<SAMiConversation> saMiConversations, SAMiConversationHandler saMiConversationHandler, RVItemDragCallback rvItemDragCallback) {

        // The ArrayList copy means later edits to the caller's list are not seen here, and edits
        // made here are not seen by the caller.
        this.saMiConversations = new ArrayList<>(saMiConversations);
        this.saMiConversationHandler = saMiConversationHandler;
        this.rvItemDragCallback = rvItemDragCallback;

    }


    @Override
    public int getItemViewType(int position) {
        // The item's type code is returned as the view type, which is also what
        // markQuestionnaireAsSubmitted uses to decide how to cast each row.
        int viewType = saMiConversations.get(position).getSaMiConversationType().getType();
        return viewType;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();

        View itemView;
        switch (viewType) {
            case SAMI_CONVERSATION_MESSAGE_TYPING:
                itemView = LayoutInflater.from(context).inflate(R.layout.fragment_sami_conversation_item_typing, parent, false);
                return new SAMiConversationTypingViewHolder(context, itemView);

            case SAMI_CONVERSATION_MESSAGE_TIPS:
                itemView = LayoutInflater.from(context).inflate(R.layout.fragment_sami_conversation_item_tips, parent, false);
                return new SAMiConversationTipsViewHolder(context, itemView);

            case SAMI_CONVERSATION_MESSAGE_MESSAGE:
                itemView = LayoutInflater.from(context).inflate(R.layout.fragment_sami_conversation_item_message, parent, false);
                return new SAMiConversationMessageViewHolder(context, itemView);

            case SAMI_CONVERSATION_MESSAGE_INFO:
                itemView = LayoutInflater.from(context).inflate(R.layout.fragment_sami_conversation_item_info, parent, false);
                return new SAMiConversationInfoViewHolder(context, itemView);

            // Menu and input codes reuse the typing layout and holder, so such rows are bound as
            // typing rows and receive only the drag callback, not their item.
            case SAMI_CONVERSATION_MESSAGE_MENU:
                itemView = LayoutInflater.from(context).inflate(R.layout.fragment_sami_conversation_item_typing, parent, false);
                return new SAMiConversationTypingViewHolder(context, itemView);

            case SAMI_CONVERSATION_MESSAGE_INPUT:
                itemView = LayoutInflater.from(context).inflate(R.layout.fragment_sami_conversation_item_typing, parent, false);
                return new SAMiConversationTypingViewHolder(context, itemView);

            case SAMI_CONVERSATION_MESSAGE_KNOWLEDGE:
                itemView = LayoutInflater.from(context).inflate(R.layout.fragment_sami_conversation_item_knowledge, parent, false);
                return new SAMiConversationKnowledgeViewHolder(context, itemView);

            case SAMI_CONVERSATION_MESSAGE_QUESTION:
                itemView = LayoutInflater.from(context).inflate(R.layout.fragment_sami_conversation_item_question, parent, false);
                return new SAMiConversationQuestionViewHolder(context, itemView);

            case SAMI_CONVERSATION_MESSAGE_SUBMIT:
                itemView = LayoutInflater.from(context).inflate(R.layout.fragment_sami_conversation_item_submit, parent, false);
                return new SAMiConversationSubmitViewHolder(context, itemView);

            case SAMI_CONVERSATION_MESSAGE_TYPE_ANNOUNCEMENT:
                itemView = LayoutInflater.from(context).inflate(R.layout.fragment_sami_conversation_item_announcement, parent, false);
                return new SAMiConversationAnnouncementViewHolder(context, itemView);

            // A type code with no case here gets no view holder, so every code in the data must be
            // one of the ten listed.
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Bound holders are kept out of RecyclerView's reuse pool, so each holder stays tied to
        // the row it was first bound to.
        holder.setIsRecyclable(false);
        SAMiConversation saMiConversation = saMiConversations.get(position);

        // The holder's class, not the item's type code, picks the call: typing holders get only
        // the drag callback, tips holders get the item and callback, and all other holders also
        // get the conversation handler.
        if (holder instanceof SAMiConversationTypingViewHolder) {
            ((SAMiConversationTypingViewHolder) holder).populateData(rvItemDragCallback);

        } else if (holder instanceof SAMiConversationTipsViewHolder) {
            ((SAMiConversationTipsViewHolder)holder).populateData(saMiConversation, rvItemDragCallback);

        } else if (holder instanceof SAMiConversationSubmitViewHolder) {
            ((SAMiConversationSubmitViewHolder)holder).populateData(saMiConversation, saMiConversationHandler, rvItemDragCallback);

        } else if (holder instanceof SAMiConversationMessageViewHolder) {
            ((SAMiConversationMessageViewHolder)holder).populateData(saMiConversation, saMiConversationHandler, rvItemDragCallback);

        } else if (holder instanceof SAMiConversationInfoViewHolder) {
            ((SAMiConversationInfoViewHolder)holder).populateData(saMiConversation, saMiConversationHandler, rvItemDragCallback);

        } else if (holder instanceof SAMiConversationKnowledgeViewHolder) {
            ((SAMiConversationKnowledgeViewHolder)holder).populateData(saMiConversation, saMiConversationHandler, rvItemDragCallback);

        } else if (holder instanceof SAMiConversationQuestionViewHolder) {
            ((SAMiConversationQuestionViewHolder)holder).populateData(saMiConversation, saMiConversationHandler, rvItemDragCallback);

        } else if (holder instanceof SAMiConversationAnnouncementViewHolder) {
            ((SAMiConversationAnnouncementViewHolder)holder).populateData(saMiConversation, saMiConversationHandler, rvItemDragCallback);

        }
    }

    @Override
    public int getItemCount() {
        return saMiConversations.size();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Adjacent swaps carry the item step by step: moving 4 to 1 swaps (4,3), (3,2), then
        // (2,1), so the item lands at 1 and the old rows 1 to 3 each shift up by one.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(saMiConversations, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(saMiConversations, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemDismiss(RecyclerView.ViewHolder viewHolder, int position, boolean allowRestore) {
        // The view holder and allowRestore flag are ignored; a swipe always removes the row.
        removeItem(position);
    }

    public SAMiConversation removeItem(int position) {
        SAMiConversation item = saMiConversations.remove(position);
        notifyItemRemoved(position);
        return item;
    }

    public void addItem(SAMiConversation item) {
        saMiConversations.add(item);
        // The appended item's index is size minus one once it has been added.
        notifyItemInserted(saMiConversations.size() - 1);
    }

    public void moveItem(int fromPosition, int toPosition) {
        // After the removal, later items shift down by one, so toPosition counts positions in the
        // shortened list.
        SAMiConversation item = saMiConversations.remove(fromPosition);
        saMiConversations.add(toPosition, item);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public long getItemId(int position) {
        // The id is the current position, so it follows the slot rather than the conversation item
        // and changes whenever rows move.
        return position;
    }

    public List<SAMiConversation> getAllConversations() {
        // The adapter's live list is handed out rather than a copy, so changes a caller makes to
        // it bypass the notify calls and the RecyclerView is not told about them.
        return saMiConversations;
    }

    public void markQuestionnaireAsSubmitted(String manifestId) {
        // Every row is visited; the casts below rely on type code 2 always belonging to a
        // SAMiConversationSubmit and code 8 to a SAMiConversationQuestion.
        for (int counter = 0; counter < saMiConversations.size(); counter++) {
            SAMiConversation saMiConversation = saMiConversations.get(counter);
            switch (getItemViewType(counter)) {
                // Each submit row is flagged regardless of manifestId, so several submit rows in
                // the list are all marked at once.
                case SAMI_CONVERSATION_MESSAGE_SUBMIT:
                    SAMiConversationSubmit saMiConversationSubmit = (SAMiConversationSubmit) saMiConversation;
                    saMiConversationSubmit.setSubmitted(true);
                    // Notifying the change makes RecyclerView rebind this row, so its holder can
                    // show the submitted state.
                    notifyItemChanged(counter);
                    break;

                case SAMI_CONVERSATION_MESSAGE_QUESTION:
                    SAMiConversationQuestion saMiConversationQuestion = (SAMiConversationQuestion) saMiConversation;
                    // Only the question whose id equals manifestId is flagged: with questions at
                    // rows 2 and 5 whose ids are A and B and manifestId B, only row 5 is marked
                    // and refreshed.
                    if (saMiConversationQuestion.getId().equals(manifestId)) {
                        saMiConversationQuestion.setSubmitted(true);
                        notifyItemChanged(counter);
                    }
                    break;
            }
        }
    }
}
