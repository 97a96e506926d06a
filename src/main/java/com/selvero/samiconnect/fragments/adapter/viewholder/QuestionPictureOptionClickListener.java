/*
 * Handles a tap on one picture option of a question by calling
 * `_lambda$addPictureOptions$5$SAMiConversationQuestionViewHolder` on the view holder it was built
 * with. It keeps the tapped ImageView, the layout, the question, the handler, the description and
 * submit texts, the int next tag, the option, the answered text and the multi-select flag. It
 * forwards all of these, plus the clicked view, on each click. Unlike the opinion-scale listener,
 * it holds no option list and no second captured view.
 */
package com.selvero.samiconnect.fragments.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvero.samiconnect.data.SAMiConversationQuestion;
import com.selvero.samiconnect.data.SAMiConversationQuestionOption;
import com.selvero.samiconnect.fragments.handler.SAMiConversationHandler;

public final class QuestionPictureOptionClickListener implements View.OnClickListener {

    private final SAMiConversationQuestionViewHolder viewHolder;
    /**
     * The image for this option, given to the handler so it can change that picture's look when it
     * is picked.
     */
    private final ImageView imageView;
    private final LinearLayout layout;
    private final SAMiConversationQuestion samiConversationQuestion;
    private final SAMiConversationHandler samiConversationHandler;
    private final String descriptionId;
    private final String submitText;
    private final int nextConversationTag;
    private final SAMiConversationQuestionOption samiConversationQuestionOption;
    private final String answered;
    private final boolean allowMultiSelect;

    /**
     * Stores each argument unchanged; the parameter order matches the forwarding call, with
     * descriptionId a String and nextConversationTag an int.
     */
    public QuestionPictureOptionClickListener(SAMiConversationQuestionViewHolder viewHolder,
                                              ImageView imageView,
                                              LinearLayout layout,
                                              SAMiConversationQuestion samiConversationQuestion,
                                              SAMiConversationHandler samiConversationHandler,
                                              String descriptionId,
                                              String submitText,
                                              int nextConversationTag,
                                              SAMiConversationQuestionOption samiConversationQuestionOption,
                                              String answered,
                                              boolean allowMultiSelect) {
        this.viewHolder = viewHolder;
        this.imageView = imageView;
        this.layout = layout;
        this.samiConversationQuestion = samiConversationQuestion;
        this.samiConversationHandler = samiConversationHandler;
        this.descriptionId = descriptionId;
        this.submitText = submitText;
        this.nextConversationTag = nextConversationTag;
        this.samiConversationQuestionOption = samiConversationQuestionOption;
        this.answered = answered;
        this.allowMultiSelect = allowMultiSelect;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view is added as the last argument after the stored fields, in the same
        // order the constructor took them.
        this.viewHolder._lambda$addPictureOptions$5$SAMiConversationQuestionViewHolder(this.imageView,
                this.layout,
                this.samiConversationQuestion,
                this.samiConversationHandler,
                this.descriptionId,
                this.submitText,
                this.nextConversationTag,
                this.samiConversationQuestionOption,
                this.answered,
                this.allowMultiSelect,
                view);
    }
}
