/*
 * Renders a bot message, marked with the initial S, whose text may contain HTML, plus answer
 * buttons for yes/no and multiple-choice questions. populateData formats the text; getLayout then
 * makes a container for the buttons, and addButtonOptions fills it. If the answer is already
 * submitted, only the chosen option is shown, disabled. Otherwise every option is a button, and a
 * tap restyles the buttons and reports the choice to SAMiConversationHandler. When a stored answer
 * matches an option, pushNext advances the conversation once, after a delay, guarded by a proceed
 * flag on the question object that both methods read and clear.
 */
package com.selvero.samiconnect.fragments.adapter.viewholder;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selvero.samiconnect.AppConstants;
import com.selvero.samiconnect.R;
import com.selvero.samiconnect.data.SAMiConversation;
import com.selvero.samiconnect.data.SAMiConversationQuestion;
import com.selvero.samiconnect.data.SAMiConversationQuestionOption;
import com.selvero.samiconnect.data.SAMiConversationQuestionType;
import com.selvero.samiconnect.fragments.handler.SAMiConversationHandler;
import com.selvero.samiconnect.helper.recyclerview.RVItemDragCallback;
import com.selvero.samiconnect.helper.recyclerview.RVViewHolderCallback;
import com.selvero.samiconnect.utils.DisplayUtil;
import com.selvero.samiconnect.utils.StringUtil;
import com.selvero.samiconnect.utils.Utils;
import com.selvero.samiconnect.utils.Validator;
import com.selvero.samiconnect.view.button.Button;

import java.util.List;

public class SAMiConversationAnnouncementViewHolder extends RecyclerView.ViewHolder implements RVViewHolderCallback, AppConstants {

    private static final String TAG = SAMiConversationAnnouncementViewHolder.class.getSimpleName();
    private Context context;
    private LinearLayout linearLayoutContainer;
    private TextView textViewInitials;
    private TextView textViewAnnouncement;
    private LinearLayout linearLayoutOptionsContainer;

    public SAMiConversationAnnouncementViewHolder(Context context, View view) {
        super(view);
        this.context = context;
        this.linearLayoutContainer = view.findViewById(R.id.samiConversationItemAnnouncement_linearLayout_container);
        this.textViewInitials = view.findViewById(R.id.samiConversationItemAnnouncement_textView_initial);
        this.textViewAnnouncement = view.findViewById(R.id.samiConversationItemAnnouncement_textView_announcement);
        this.linearLayoutOptionsContainer = view.findViewById(R.id.samiConversationItemAnnouncement_linearLayout_optionsContainer);
    }

    /**
     * The item must be a SAMiConversationQuestion; any other SAMiConversation makes this cast
     * throw ClassCastException.
     */
    public void populateData(SAMiConversation obj, SAMiConversationHandler samiConversationHandler, RVItemDragCallback rvItemDragCallback) {
        SAMiConversationQuestion samiConversation = (SAMiConversationQuestion) obj;
        textViewInitials.setText("S");
        // Newlines are turned into <br> before HTML parsing because HTML collapses plain line
        // breaks; for example, "Hi\nThere" shows on two lines.
        textViewAnnouncement.setText(StringUtil.fromHTML(samiConversation.getText().replaceAll("\n", "<br>")));
        SAMiConversationQuestionType samiConversationQuestionType = samiConversation.getSaMiConversationQuestionType();
        // Only YES_NO and MULTIPLE_CHOICE questions get buttons; any other type shows the text
        // alone.
        switch (samiConversationQuestionType) {
            case YES_NO:
            case MULTIPLE_CHOICE:
                // getLayout must run first: it makes the LinearLayout, attaches it for YES_NO, and
                // returns it for addButtonOptions to fill.
                addButtonOptions(samiConversation, samiConversationHandler, getLayout(linearLayoutOptionsContainer, samiConversationQuestionType));
                break;
            default: break;
        }
        linearLayoutContainer.setOnClickListener(view -> {

        });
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
     * Empties the layout, then inflates one option view per option. Each button's text shows the
     * option's label, and in the unsubmitted case its hint carries the option's value.
     */
    private void addButtonOptions(SAMiConversationQuestion samiConversationQuestion, SAMiConversationHandler samiConversationHandler, final LinearLayout layout) {
        layout.removeAllViews();
        samiConversationQuestion.getId();
        // The next conversation id and the question index are captured here so the click lambdas
        // can pass them to the handler later.
        String nextConversationId = samiConversationQuestion.getNextConversationId();
        samiConversationQuestion.getRiskAssessmentId();
        int questionIndex = samiConversationQuestion.getIndex();
        String answer = samiConversationQuestion.getAnswer();
        List<SAMiConversationQuestionOption> options = samiConversationQuestion.getSaMiConversationQuestionOptions();
        // A null or empty option list leaves the layout empty.
        if (Validator.isValid(options) && !options.isEmpty()) {
            // Once the answer is submitted, only the option whose value equals the answer is
            // shown, disabled so it cannot be changed again. If no option value matches, nothing
            // is shown.
            if (Validator.isValid(answer) && samiConversationQuestion.isSubmitted()) {
                for (SAMiConversationQuestionOption option: options) {
                    if (answer.equals(option.getValue())) {
                        View view = LayoutInflater.from(context).inflate(R.layout.fragment_sami_conversation_item_question_button_option, null, false);
                        Button button = view.findViewById(R.id.samiConversationItemQuestionButtonOption_button_choice);
                        button.setText(option.getText());
                        button.changeType(6);
                        button.setEnabled(false);
                        // pushNext acts only if the question's proceed flag is still set, so
                        // rebinding this row does not advance the conversation twice.
                        pushNext(samiConversationQuestion, samiConversationHandler);
                        layout.addView(view);
                        // Returning here stops at the first matching option, so options sharing a
                        // value produce a single button.
                        return;
                    }
                }
            } else {
                // Not yet submitted: every option is shown and stays clickable.
                for (SAMiConversationQuestionOption option: options) {
                    View view = LayoutInflater.from(context).inflate(R.layout.fragment_sami_conversation_item_question_button_option, null, false);
                    Button button = view.findViewById(R.id.samiConversationItemQuestionButtonOption_button_choice);
                    button.setText(option.getText());
                    button.setHint(option.getValue());
                    button.setOnClickListener(v -> {
                        // The tapped button is told apart from the others by its visible label,
                        // not by its value.
                        String selected = button.getText().toString();
                        // Each child of layout is an inflated option view, cast to LinearLayout.
                        // Its Button children whose text differs from the tapped one are set to
                        // type 5, and the inner loop breaks after the first such button in each
                        // option view.
                        for (int i=0;i<layout.getChildCount();i++) {
                            LinearLayout linearLayout = (LinearLayout) layout.getChildAt(i);
                            for (int j=0; j<linearLayout.getChildCount(); j++) {
                                View actualView = linearLayout.getChildAt(j);
                                if (actualView instanceof Button) {
                                    Button actualButton = (Button) actualView;
                                    String actualButtonText = actualButton.getText().toString();
                                    if (!actualButtonText.equals(selected)) {
                                        if (actualButton instanceof Button) {
                                            actualButton.changeType(5);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // Clearing proceed before reporting means a later bind's pushNext does
                        // nothing for this question, so only the handler's response moves the
                        // conversation forward.
                        samiConversationQuestion.setProceed(false);
                        button.changeType(7);
                        // The handler receives the option's value rather than its label, along
                        // with the question index and the next conversation id.
                        samiConversationHandler.respondToAnnouncementAnswer(questionIndex, option.getValue(), nextConversationId);
                    });
                    // On a rebind with a stored but unsubmitted answer, the matching button is
                    // marked with type 7 and pushNext may advance the conversation.
                    if (Validator.isValid(answer) && answer.equals(option.getValue())) {
                        button.changeType(7);
                        pushNext(samiConversationQuestion, samiConversationHandler);
                    }
                    layout.addView(view);
                }
            }
        }
    }

    /**
     * Acts at most once per question: the proceed flag is cleared before the delayed work is
     * scheduled, so later binds of the same item skip it.
     */
    private void pushNext(SAMiConversationQuestion samiConversationAnnouncement, SAMiConversationHandler samiConversationHandler) {
        if (samiConversationAnnouncement.isProceed()) {
            samiConversationAnnouncement.setProceed(false);
            final String nextConversationid = samiConversationAnnouncement.getNextConversationId();
            final int questionIndex = samiConversationAnnouncement.getIndex();
            // After a delay of 300 passed to Utils.makeDelay, the handler decides the next step:
            // it pushes the question that follows questionIndex if it can, otherwise it fetches
            // the conversation with the captured id.
            Utils.makeDelay(300, () -> {
                if (samiConversationHandler.canPushNextQuestion(questionIndex)) {
                    samiConversationHandler.pushNextQuestion(questionIndex);
                } else {
                    samiConversationHandler.getNextConversation(nextConversationid);
                }
            });
        }
    }

    /**
     * Returns a new LinearLayout for the buttons. Only for YES_NO is it wrapped in a scroll view
     * and added to the options container here.
     */
    private LinearLayout getLayout(LinearLayout linearLayoutOptionsContainer, SAMiConversationQuestionType samiConversationQuestionType) {
        LinearLayout linearLayout = new LinearLayout(context);
        switch (samiConversationQuestionType) {
            case YES_NO:
                int deviceWidth = DisplayUtil.getDeviceWidthInPixel(context);
                // For example, a device 720 pixels wide stacks the buttons in a ScrollView, while
                // one 760 or more pixels wide lines them up in a HorizontalScrollView.
                if (deviceWidth < 760) { // Vertical
                    linearLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    linearLayout.setGravity(Gravity.RIGHT);
                    ScrollView scrollView = Utils.getScrollView(context);
                    scrollView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    scrollView.addView(linearLayout);
                    linearLayoutOptionsContainer.addView(scrollView);
                } else { // Horizontal
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    // In the horizontal case, right gravity goes on the layout params to place the
                    // row at the parent's right edge. The vertical branch instead sets the
                    // layout's own gravity, which right-aligns its children.
                    layoutParams.gravity = Gravity.RIGHT;
                    linearLayout.setLayoutParams(layoutParams);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    HorizontalScrollView horizontalScrollView = Utils.getHorizontalScrollView(context);
                    horizontalScrollView.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    horizontalScrollView.addView(linearLayout);
                    linearLayoutOptionsContainer.addView(horizontalScrollView);
                }
                break;
            default: break;
        }
        return linearLayout;
    }

    @Override
    public void onItemSelected(Context context) { }

    @Override
    public void onItemClear(Context context) { }
}
