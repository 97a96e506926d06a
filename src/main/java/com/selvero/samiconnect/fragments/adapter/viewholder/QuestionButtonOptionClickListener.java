/*
 * Handles a click on one option button of a question item by passing the click to the static
 * method `_lambda$addButtonOptions$3` on SAMiConversationQuestionViewHolder. The constructor
 * stores ten values: the button, the layout, the question, the handler, the option, the
 * description id, the submit text, the answered text, the next tag and the multi-select flag. A
 * click sends them unchanged, plus the clicked view, so all selection and submit logic lives in
 * that method.
 */
package com.selvero.samiconnect.fragments.adapter.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import com.selvero.samiconnect.data.SAMiConversationQuestion;
import com.selvero.samiconnect.data.SAMiConversationQuestionOption;
import com.selvero.samiconnect.fragments.handler.SAMiConversationHandler;
import com.selvero.samiconnect.view.button.Button;

public final class QuestionButtonOptionClickListener implements View.OnClickListener {

    private final Button button;
    private final LinearLayout layout;
    private final SAMiConversationQuestion samiConversationQuestion;
    private final SAMiConversationHandler samiConversationHandler;
    private final SAMiConversationQuestionOption samiConversationQuestionOption;
    private final int descriptionId;
    private final String submitText;
    private final String answered;
    private final String nextConversationTag;
    /**
     * Passed through as it is; whether several options can be picked is decided by the handler,
     * not here.
     */
    private final boolean allowMultiSelect;

    /**
     * Assigns each argument to its field with no checks or copying, so the listener sees the same
     * option and question objects the caller holds.
     */
    public QuestionButtonOptionClickListener(Button button,
                                             LinearLayout layout,
                                             SAMiConversationQuestion samiConversationQuestion,
                                             SAMiConversationHandler samiConversationHandler,
                                             SAMiConversationQuestionOption samiConversationQuestionOption,
                                             int descriptionId,
                                             String submitText,
                                             String answered,
                                             String nextConversationTag,
                                             boolean allowMultiSelect) {
        this.button = button;
        this.layout = layout;
        this.samiConversationQuestion = samiConversationQuestion;
        this.samiConversationHandler = samiConversationHandler;
        this.samiConversationQuestionOption = samiConversationQuestionOption;
        this.descriptionId = descriptionId;
        this.submitText = submitText;
        this.answered = answered;
        this.nextConversationTag = nextConversationTag;
        this.allowMultiSelect = allowMultiSelect;
    }

    @Override
    public final void onClick(View view) {
        // submitText, answered and nextConversationTag are three Strings in a row, so swapping any
        // two of them here or in the constructor still compiles but passes the wrong text. Keep
        // their order matching the handler's parameters.
        SAMiConversationQuestionViewHolder._lambda$addButtonOptions$3(button,
                layout,
                samiConversationQuestion,
                samiConversationHandler,
                samiConversationQuestionOption,
                descriptionId,
                submitText,
                answered,
                nextConversationTag,
                allowMultiSelect,
                view);
    }
}
