/*
 * Handles a click on one value of an opinion scale by calling the instance method
 * `_lambda$addOpinionScaleOptions$4$SAMiConversationQuestionViewHolder` on the view holder it was
 * built with. It stores the tapped TextView, the layout, the question, the full option list, a
 * view captured at build time, the handler, the submit and answered texts, the chosen option and
 * the multi-select flag. These go to that method together with the view that was clicked. Here
 * descriptionId is a String and nextConversationTag an int, the reverse of the types in the button
 * listeners, so arguments cannot be moved between those constructors by position.
 */
package com.selvero.samiconnect.fragments.adapter.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvero.samiconnect.data.SAMiConversationQuestion;
import com.selvero.samiconnect.data.SAMiConversationQuestionOption;
import com.selvero.samiconnect.fragments.handler.SAMiConversationHandler;

import java.util.List;

public final class QuestionOpinionScaleOptionClickListener implements View.OnClickListener {

    /**
     * The view holder whose instance method receives the click; this keeps it reachable for as
     * long as the listener is attached.
     */
    private final SAMiConversationQuestionViewHolder viewHolder;
    private final TextView textView;
    private final LinearLayout layout;
    private final SAMiConversationQuestion samiConversationQuestion;
    /**
     * Only the reference is stored, so any change made to this list before the click is what the
     * handler sees.
     */
    private final List<SAMiConversationQuestionOption> samiConversationQuestionOptions;
    /**
     * A view fixed at construction, separate from the view that Android passes to onClick; both
     * are forwarded.
     */
    private final View view;
    private final SAMiConversationHandler samiConversationHandler;
    private final String descriptionId;
    private final String submitText;
    private final int nextConversationTag;
    private final SAMiConversationQuestionOption samiConversationQuestionOption;
    private final String answered;
    private final boolean allowMultiSelect;

    public QuestionOpinionScaleOptionClickListener(SAMiConversationQuestionViewHolder viewHolder,
                                                   TextView textView,
                                                   LinearLayout layout,
                                                   SAMiConversationQuestion samiConversationQuestion,
                                                   List<SAMiConversationQuestionOption> samiConversationQuestionOptions,
                                                   View view,
                                                   SAMiConversationHandler samiConversationHandler,
                                                   String descriptionId,
                                                   String submitText,
                                                   int nextConversationTag,
                                                   SAMiConversationQuestionOption samiConversationQuestionOption,
                                                   String answered,
                                                   boolean allowMultiSelect) {
        this.viewHolder = viewHolder;
        this.textView = textView;
        this.layout = layout;
        this.samiConversationQuestion = samiConversationQuestion;
        this.samiConversationQuestionOptions = samiConversationQuestionOptions;
        this.view = view;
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
        // Inside this call, `this.view` is the view captured at construction and the bare `view`
        // is the clicked view from the parameter. The captured one goes in the sixth position and
        // the clicked one goes last, so mixing them up would hand the handler the wrong view.
        this.viewHolder._lambda$addOpinionScaleOptions$4$SAMiConversationQuestionViewHolder(this.textView,
                this.layout,
                this.samiConversationQuestion,
                this.samiConversationQuestionOptions,
                this.view,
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
