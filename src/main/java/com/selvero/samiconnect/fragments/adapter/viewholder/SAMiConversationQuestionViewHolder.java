/*
 * Binds one chat question into a RecyclerView row: the question text, an optional description and
 * attachment image, and a set of tappable answer options whose form depends on the question type.
 * populateData is the entry point; it fills the fixed views, then calls getLayout to rebuild the
 * options row and hands that row to the builder for yes/no, multiple choice, picture or opinion
 * scale answers. Each builder either shows the single submitted answer as a disabled view, or
 * shows every option with a click handler that marks the tapped one, clears the question's proceed
 * flag and passes the chosen value to SAMiConversationHandler. A recorded answer calls pushNext,
 * which clears the proceed flag before scheduling, so later binds of the same question do not
 * request the follow-up again unless that flag is set again.
 */
package com.selvero.samiconnect.fragments.adapter.viewholder;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selvero.samiconnect.ActivityConfig;
import com.selvero.samiconnect.AppApplication;
import com.selvero.samiconnect.AppConstants;
import com.selvero.samiconnect.R;
import com.selvero.samiconnect.data.Dimen;
import com.selvero.samiconnect.data.SAMiConversation;
import com.selvero.samiconnect.data.SAMiConversationQuestion;
import com.selvero.samiconnect.data.SAMiConversationQuestionOption;
import com.selvero.samiconnect.data.SAMiConversationQuestionType;
import com.selvero.samiconnect.fragments.SAMiConversationFragment;
import com.selvero.samiconnect.fragments.handler.SAMiConversationHandler;
import com.selvero.samiconnect.helper.imagecache.ImageUtil;
import com.selvero.samiconnect.helper.recyclerview.RVItemDragCallback;
import com.selvero.samiconnect.helper.recyclerview.RVViewHolderCallback;
import com.selvero.samiconnect.utils.DrawableUtil;
import com.selvero.samiconnect.utils.StringUtil;
import com.selvero.samiconnect.utils.Utils;
import com.selvero.samiconnect.utils.Validator;
import com.selvero.samiconnect.view.button.Button;
import com.rentezo.dm.sami.chat.bubble.element.SamiChatBubbleQuestion;

import java.util.List;

/**
 * Holder for question rows; it implements RVViewHolderCallback, whose two hooks are left empty at
 * the end of the class.
 */
public class SAMiConversationQuestionViewHolder extends RecyclerView.ViewHolder implements RVViewHolderCallback, AppConstants {

    private static final String TAG = "SAMiConversationQuestionViewHolder";

    /**
     * Taken from the application singleton when the holder is created; every image load here,
     * attachment or option picture, goes through it with rounded corners.
     */
    private ImageUtil imageUtil = AppApplication.getInstance().getImageUtil();
    private LinearLayout linearLayoutContainer;
    private TextView textViewInitials;
    private TextView textViewText;
    private TextView textViewDescription;
    private ImageView imageViewAttachment;
    private FrameLayout frameLayoutBubble;
    /**
     * Outer options container from the item layout; getLayout empties it and places a scroll view
     * holding a fresh row inside it on each bind, and opinion scale binds also set its top margin
     * and gravity.
     */
    private LinearLayout linearLayoutOptionsContainer;

    /**
     * Must be an Activity for the attachment tap to work, because that click handler casts it
     * before starting the viewer.
     */
    private Context context;
    /**
     * Target size for the attachment image, read once in the constructor and used both for the
     * view's layout params and for the image request.
     */
    private Dimen dimenAttachment;
    /**
     * Target size for each picture choice image, applied the same way to every picture option.
     */
    private Dimen dimenOption;

    public SAMiConversationQuestionViewHolder(Context context, View view) {
        super(view);

        // Sizes are computed before the views are looked up so the attachment's layout params can
        // be set right away; they are not recomputed on later binds.
        this.dimenAttachment = Utils.getSAMiConversationImageSize(context);
        this.dimenOption = Utils.getSAMiConversationOptionImageSize(context);
        this.context = context;
        linearLayoutContainer = view.findViewById(R.id.samiConversationItemQuestion_linearLayout_container);
        textViewInitials = view.findViewById(R.id.samiConversationItemQuestion_textView_initial);
        textViewText = view.findViewById(R.id.samiConversationItemQuestion_textView_text);
        textViewDescription = view.findViewById(R.id.samiConversationItemQuestion_textView_description);
        imageViewAttachment = view.findViewById(R.id.samiConversationItemQuestion_imageView_attachment);
        // Fixing the view size here makes the reserved space match the size requested from
        // imageUtil in addAttachment.
        imageViewAttachment.getLayoutParams().width = dimenAttachment.getWidth();
        imageViewAttachment.getLayoutParams().height = dimenAttachment.getHeight();
        // Starts with no click action; addAttachment attaches the viewer only for picture
        // attachments.
        imageViewAttachment.setOnClickListener(null);

        frameLayoutBubble = view.findViewById(R.id.samiConversationItemQuestion_textView_background);
        linearLayoutOptionsContainer = view.findViewById(R.id.samiConversationItemQuestion_linearLayout_optionsContainer);
    }

    /**
     * Expects samiConversation to be a SAMiConversationQuestion; any other subtype fails the cast
     * on the first line. rvItemDragCallback may be invalid, in which case touches start no drag.
     */
    public void populateData(SAMiConversation samiConversation, final SAMiConversationHandler samiConversationHandler, final RVItemDragCallback rvItemDragCallback) {
        SAMiConversationQuestion question = (SAMiConversationQuestion) samiConversation;
        // The initials badge always shows the letter S, whatever the question.
        textViewInitials.setText("S");
        // Newlines are turned into <br> before HTML parsing, because HTML rendering collapses raw
        // line breaks; for example, "Hi\nThere" shows on two lines.
        textViewText.setText(StringUtil.fromHTML(question.getText().replaceAll("\n", "<br>")));

        String description = question.getDescription();
        // An invalid description hides the view with GONE so it takes no space, rather than
        // leaving an empty line.
        if (Validator.isValid(description)) {
            textViewDescription.setText(description);
            textViewDescription.setVisibility(View.VISIBLE);
        } else {
            textViewDescription.setVisibility(View.GONE);
        }

        // Runs before the option builders, so the attachment's visibility and click action are
        // settled for this bind whatever the question type.
        addAttachment(question.getUrlType(), question.getUrl());
        SAMiConversationQuestionType samiConversationQuestionType = question.getSaMiConversationQuestionType();
        // Yes/no and multiple choice share the button builder and differ only in the row getLayout
        // returns: horizontal for yes/no, vertical for multiple choice. Types not listed here
        // build no options in this call.
        switch (samiConversationQuestionType) {
            case YES_NO:
            case MULTIPLE_CHOICE:
                addButtonOptions(question, samiConversationHandler, getLayout(linearLayoutOptionsContainer, samiConversationQuestionType));
                break;
            case PICTURE_CHOICE:
                addPictureOptions(question, samiConversationHandler, getLayout(linearLayoutOptionsContainer, samiConversationQuestionType));
                break;
            case OPINION_SCALE:
                addOpinionScaleOptions(question, samiConversationHandler, getLayout(linearLayoutOptionsContainer, samiConversationQuestionType));
                break;
        }

        linearLayoutContainer.setOnClickListener(view -> {
            //Ignore, prevent click on bubble to response click
        });

        // Returning false leaves the touch unconsumed, so child views and the click listener above
        // still get the event; a drag is requested only on the first finger down, not on moves or
        // ups.
        linearLayoutContainer.setOnTouchListener((view, motionEvent) -> {
            if (MotionEventCompat.getActionMasked(motionEvent) == MotionEvent.ACTION_DOWN) {
                if (Validator.isValid(rvItemDragCallback)) {
                    // Passes this holder so the drag helper knows which row to move.
                    rvItemDragCallback.onDrag(this);
                }
            }
            return false;
        });
    }

    /**
     * Shows the image only for a valid URL; a missing url type is treated as picture, so a URL
     * with no type still loads as an image.
     */
    private void addAttachment(SamiChatBubbleQuestion.UrlType urlType, String urlLink) {
        if (Validator.isValid(urlLink)) {
            imageViewAttachment.setVisibility(View.VISIBLE);
            if (!Validator.isValid(urlType)) {
                urlType = SamiChatBubbleQuestion.UrlType.picture;
            }

            // Only the picture type loads an image and opens the attachment viewer on tap.
            switch (urlType) {
                case picture:
                    imageUtil.roundedCorner(context, imageViewAttachment, urlLink, R.drawable.ic_onloading, dimenAttachment);
                    // The link is captured in the lambda, so each bind replaces the listener with
                    // one for the current URL.
                    imageViewAttachment.setOnClickListener(view -> ActivityConfig.startAttachmentViewActivity((Activity) context, urlLink));
                    break;
                default:
                    break;
            }
        } else {
            imageViewAttachment.setVisibility(View.GONE);
        }
    }

    /**
     * Builds answer buttons into the row returned by getLayout.
     */
    private void addButtonOptions(final SAMiConversationQuestion question, final SAMiConversationHandler samiConversationHandler, final LinearLayout linearLayoutOptionsContainer) {
        // The layout comes fresh from getLayout, which has already cleared the options container.
        linearLayoutOptionsContainer.removeAllViews();

        // Question fields are copied into finals up front because the click lambdas below need
        // effectively final values and send them along with the chosen answer.
        final String conversationId = question.getId();
        final String nextConversationId = question.getNextConversationId();
        final boolean singular = question.isSingular();
        final String riskAssessmentId = question.getRiskAssessmentId();
        final int chatItemIndex = question.getIndex();
        final String response = question.getAnswer();
        List<SAMiConversationQuestionOption> samiConversationQuestionOptions = question.getSaMiConversationQuestionOptions();

        // A null or empty option list leaves the row empty.
        if (Validator.isValid(samiConversationQuestionOptions) && !samiConversationQuestionOptions.isEmpty()) {
            // Once submitted, only the chosen option is shown, as a disabled button of type 6; the
            // loop stops at the first option whose value equals the answer, and if none matches
            // nothing is shown and pushNext is not called.
            if (Validator.isValid(response) && question.isSubmitted()) {
                for (SAMiConversationQuestionOption option : samiConversationQuestionOptions) {
                    if (response.equals(option.getValue())) {
                        // Inflated with no parent, so the root's XML layout attributes are not
                        // applied; the row supplies default layout params when the view is added.
                        View optionView = LayoutInflater.from(context).inflate(R.layout.fragment_sami_conversation_item_question_button_option, null, false);
                        Button buttonChoice = optionView.findViewById(R.id.samiConversationItemQuestionButtonOption_button_choice);
                        buttonChoice.setText(option.getText());
                        buttonChoice.changeType(6);
                        buttonChoice.setEnabled(false);
                        // pushNext only schedules work, so calling it before the view is added
                        // does not change what is shown.
                        pushNext(question, samiConversationHandler);
                        linearLayoutOptionsContainer.addView(optionView);
                        break;
                    }
                }
            } else {
                // Not yet submitted: every option gets a button, with the label as its text and
                // the option value kept in its hint.
                for (SAMiConversationQuestionOption option : samiConversationQuestionOptions) {
                    View optionView = LayoutInflater.from(context).inflate(R.layout.fragment_sami_conversation_item_question_button_option, null, false);
                    Button buttonChoice = optionView.findViewById(R.id.samiConversationItemQuestionButtonOption_button_choice);
                    buttonChoice.setText(option.getText());
                    buttonChoice.setHint(option.getValue());
                    // On tap, each direct child of the row is cast to LinearLayout, so every
                    // option root must be one; inside each, the first Button whose label differs
                    // from the tapped one is set to type 5, then the tapped button is set to type
                    // 7.
                    buttonChoice.setOnClickListener(view -> {
                        String currentValue = buttonChoice.getText().toString();
                        for (int i = 0; i < linearLayoutOptionsContainer.getChildCount(); i++) {
                            LinearLayout linearLayout = (LinearLayout) linearLayoutOptionsContainer.getChildAt(i);
                            for (int j = 0; j < linearLayout.getChildCount(); j++) {
                                View child = linearLayout.getChildAt(j);
                                if (child instanceof Button) {
                                    Button otherChoice = (Button) child;
                                    String childValue = otherChoice.getText().toString();
                                    if (!childValue.equals(currentValue)) {
                                        otherChoice.changeType(5);
                                        break;
                                    }
                                }
                            }
                        }
                        // Clearing proceed before answering means that when the row is bound again
                        // with this answer, pushNext finds the flag off and does not request the
                        // next question a second time.
                        question.setProceed(false);
                        buttonChoice.changeType(7);
                        // The static flags on SAMiConversationFragment are checked in order:
                        // vacation mode wins over an in-script app link, and only when both are
                        // off is the value sent through answerConversation with the question's
                        // ids.
                        if (SAMiConversationFragment.checkVacationMode)
                            samiConversationHandler.respondToVacationModeAnswer(option.getValue());
                        else if (SAMiConversationFragment.clickInScriptAppLink)
                            samiConversationHandler.respondToInScriptAppLinkAnswer(chatItemIndex, option.getValue(), nextConversationId);
                        else
                            samiConversationHandler.answerConversation(conversationId, riskAssessmentId, chatItemIndex, option.getValue(), nextConversationId, singular);
                    });
                    // A recorded but unsubmitted answer gives its button type 7, the same type a
                    // tap sets, and asks pushNext to move on.
                    if (Validator.isValid(response) && response.equals(option.getValue())) {
                        buttonChoice.changeType(7);
                        pushNext(question, samiConversationHandler);
                    }
                    linearLayoutOptionsContainer.addView(optionView);
                }
            }
        }
    }

    /**
     * Builds a single segmented scale: options side by side, with thin vertical dividers between
     * them.
     */
    private void addOpinionScaleOptions(final SAMiConversationQuestion question, final SAMiConversationHandler samiConversationHandler, final LinearLayout linearLayoutOptionsContainer) {
        linearLayoutOptionsContainer.removeAllViews();
        // this. reaches the outer container field rather than the row passed in, so the margin and
        // centering apply around the scroll wrapper. setMargins takes raw pixels, so the top
        // margin is 20 px on every screen density.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.linearLayoutOptionsContainer.getLayoutParams();
        params.setMargins(0, 20, 0, 0);//left,top,right,bottom
        this.linearLayoutOptionsContainer.setLayoutParams(params);
        this.linearLayoutOptionsContainer.setGravity(Gravity.CENTER);

        final String conversationId = question.getId();
        final String nextConversationId = question.getNextConversationId();
        final boolean singular = question.isSingular();
        final String riskAssessmentId = question.getRiskAssessmentId();
        final int chatItemIndex = question.getIndex();
        final String response = question.getAnswer();
        final List<SAMiConversationQuestionOption> samiConversationQuestionOptions = question.getSaMiConversationQuestionOptions();

        if (Validator.isValid(samiConversationQuestionOptions) && !samiConversationQuestionOptions.isEmpty()) {
            // A submitted answer shows only the chosen value on a gray background, disabled; the
            // loop stops at the first match.
            if (Validator.isValid(response) && question.isSubmitted()) {
                for (SAMiConversationQuestionOption option : samiConversationQuestionOptions) {
                    if (response.equals(option.getValue())) {
                        View optionView = LayoutInflater.from(context).inflate(R.layout.fragment_sami_conversation_item_question_opnion_scale_option, null, false);
                        TextView textViewValue = optionView.findViewById(R.id.samiConversationItemQuestionOpinionScaleOption_textView_choice);
                        textViewValue.setText(option.getText());
                        textViewValue.setBackgroundResource(R.drawable.background_sami_conversation_item_gray);
                        textViewValue.setEnabled(false);
                        pushNext(question, samiConversationHandler);
                        linearLayoutOptionsContainer.addView(optionView);
                        break;
                    }
                }
            } else {
                // The blue background goes on the row itself, so the options and dividers all sit
                // on it.
                linearLayoutOptionsContainer.setBackgroundResource(R.drawable.background_sami_conversation_item_blue);
                int listCount = samiConversationQuestionOptions.size();

                // count starts at 1 so the divider check below skips the last option: with 5
                // options, dividers follow options 1 to 4, giving 9 children in the row.
                int count = 1;
                for (SAMiConversationQuestionOption option : samiConversationQuestionOptions) {
                    View optionView = LayoutInflater.from(context).inflate(R.layout.fragment_sami_conversation_item_question_opnion_scale_option, null, false);
                    final TextView textViewValue = optionView.findViewById(R.id.samiConversationItemQuestionOpinionScaleOption_textView_choice);
                    textViewValue.setText(option.getText());
                    textViewValue.setHint(option.getValue());
                    // Kept so the click handler and the recorded-answer check below change the
                    // background of the whole option view, not just its text.
                    final View finalView = optionView;
                    textViewValue.setOnClickListener(view -> {
                        String currentValue = textViewValue.getText().toString();
                        // Clears the background of each option view whose first differing TextView
                        // has text unlike the tapped one; dividers are plain Views, not
                        // LinearLayouts, so the instanceof check skips them.
                        for (int i = 0; i < linearLayoutOptionsContainer.getChildCount(); i++) {
                            View child = linearLayoutOptionsContainer.getChildAt(i);
                            if (child instanceof LinearLayout) {
                                LinearLayout linearLayout = (LinearLayout) child;
                                for (int j = 0; j < linearLayout.getChildCount(); j++) {
                                    View childLayoutChild = linearLayout.getChildAt(j);
                                    if (childLayoutChild instanceof TextView) {
                                        TextView otherChoice = (TextView) childLayoutChild;
                                        String childValue = otherChoice.getText().toString();
                                        if (!childValue.equals(currentValue)) {
                                            child.setBackgroundResource(0);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        question.setProceed(false);
                        // The position comes from the hint, which holds the option value, and is
                        // counted in the option list, so dividers do not shift it. With 5 options,
                        // index 0 gets the first drawable, index 4 the last, and 1 to 3 the middle
                        // one.
                        int selectedPosition = getItemPositionForOpinionScale(samiConversationQuestionOptions, textViewValue.getHint().toString());
                        if (selectedPosition == 0) {
                            finalView.setBackgroundResource(R.drawable.background_sami_conversation_item_opinion_first);
                        } else if (selectedPosition == samiConversationQuestionOptions.size() - 1) {
                            finalView.setBackgroundResource(R.drawable.background_sami_conversation_item_opinion_last);
                        } else {
                            finalView.setBackgroundResource(R.drawable.background_sami_conversation_item_opinion_other);
                        }

                        // Scale answers always go through answerConversation; the vacation mode
                        // and app link flags checked by the button builder are not consulted here.
                        samiConversationHandler.answerConversation(conversationId, riskAssessmentId, chatItemIndex, option.getValue(), nextConversationId, singular);
                    });

                    // Same end-piece choice as on tap, using the stored answer; with a single
                    // option, index 0 equals size minus 1 as well, but the first branch wins, so
                    // it gets the first drawable.
                    if (Validator.isValid(response) && response.equals(option.getValue())) {
                        int selectedPosition = getItemPositionForOpinionScale(samiConversationQuestionOptions, response);
                        if (selectedPosition == 0) {
                            finalView.setBackgroundResource(R.drawable.background_sami_conversation_item_opinion_first);
                        } else if (selectedPosition == samiConversationQuestionOptions.size() - 1) {
                            finalView.setBackgroundResource(R.drawable.background_sami_conversation_item_opinion_last);
                        } else {
                            finalView.setBackgroundResource(R.drawable.background_sami_conversation_item_opinion_other);
                        }
                        pushNext(question, samiConversationHandler);
                    }
                    linearLayoutOptionsContainer.addView(optionView);
                    // Each divider is 10 pixels wide and as tall as the row.
                    if (count < listCount) {
                        View border = new View(context);
                        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(10, LinearLayout.LayoutParams.MATCH_PARENT);
                        border.setLayoutParams(params1);
                        border.setBackgroundResource(R.drawable.background_line_vertical);
                        linearLayoutOptionsContainer.addView(border);
                    }
                    count++;
                }
            }
        }
    }

    /**
     * Returns the index of the first option whose value equals response. If nothing matches it
     * returns 0, the same as a match on the first option, so callers then draw the first
     * end-piece.
     */
    private int getItemPositionForOpinionScale(List<SAMiConversationQuestionOption> samiConversationQuestionOptions, String response) {
        int position = 0;
        for (int i = 0; i < samiConversationQuestionOptions.size(); i++) {
            String value = samiConversationQuestionOptions.get(i).getValue();
            if (value.equals(response)) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Builds picture choices: each option view holds a label and an image whose size is fixed to
     * dimenOption before loading.
     */
    private void addPictureOptions(final SAMiConversationQuestion question, final SAMiConversationHandler samiConversationHandler, final LinearLayout linearLayoutOptionsContainer) {
        linearLayoutOptionsContainer.removeAllViews();

        final String conversationId = question.getId();
        final String nextConversationId = question.getNextConversationId();
        final boolean singular = question.isSingular();
        final String riskAssessmentId = question.getRiskAssessmentId();
        final int chatItemIndex = question.getIndex();
        final String response = question.getAnswer();
        List<SAMiConversationQuestionOption> samiConversationQuestionOptions = question.getSaMiConversationQuestionOptions();

        if (Validator.isValid(samiConversationQuestionOptions) && !samiConversationQuestionOptions.isEmpty()) {
            // A submitted answer shows only the chosen picture and its label, with the image
            // disabled; the loop stops at the first match.
            if (Validator.isValid(response) && question.isSubmitted()) {
                for (SAMiConversationQuestionOption option : samiConversationQuestionOptions) {
                    if (response.equals(option.getValue())) {
                        View optionView = LayoutInflater.from(context).inflate(R.layout.fragment_sami_conversation_item_question_picture_option, null, false);
                        ((TextView) optionView.findViewById(R.id.samiConversationItemQuestionPictureOption_textView_choice)).setText(option.getText());
                        ImageView imageView = optionView.findViewById(R.id.samiConversationItemQuestionPictureOption_imageView_choice);
                        imageView.getLayoutParams().width = dimenOption.getWidth();
                        imageView.getLayoutParams().height = dimenOption.getHeight();
                        imageView.setEnabled(false);
                        imageUtil.roundedCorner(context, imageView, option.getImageUrl(), R.drawable.ic_onloading, dimenOption);
                        pushNext(question, samiConversationHandler);
                        linearLayoutOptionsContainer.addView(optionView);
                        break;
                    }
                }
            } else {
                for (SAMiConversationQuestionOption option : samiConversationQuestionOptions) {
                    View optionView = LayoutInflater.from(context).inflate(R.layout.fragment_sami_conversation_item_question_picture_option, null, false);
                    LinearLayout linearLayout = optionView.findViewById(R.id.samiConversationItemQuestionPictureOption_linearLayout);
                    ((TextView) optionView.findViewById(R.id.samiConversationItemQuestionPictureOption_textView_choice)).setText(option.getText());
                    // Setting the size before the load makes the rounded image fill the same box
                    // requested from imageUtil.
                    ImageView imageView = optionView.findViewById(R.id.samiConversationItemQuestionPictureOption_imageView_choice);
                    imageView.getLayoutParams().width = dimenOption.getWidth();
                    imageView.getLayoutParams().height = dimenOption.getHeight();
                    imageUtil.roundedCorner(context, imageView, option.getImageUrl(), R.drawable.ic_onloading, dimenOption);
                    // The whole option layout takes the tap, not only the image.
                    linearLayout.setOnClickListener(view -> {
                        // Images are compared by their view tags read with toString, so the tapped
                        // image and every image it is compared with need a non-null tag.
                        String currentValue = imageView.getTag().toString();
                        // Walks three levels, casting each row child to LinearLayout: row
                        // children, their children, then their LinearLayout children; in each
                        // innermost layout, the first ImageView whose tag differs is set to
                        // transparent for both colours.
                        for (int i = 0; i < linearLayoutOptionsContainer.getChildCount(); i++) {
                            LinearLayout childContainer = (LinearLayout) linearLayoutOptionsContainer.getChildAt(i);
                            for (int j = 0; j < childContainer.getChildCount(); j++) {
                                View child = childContainer.getChildAt(j);
                                if (child instanceof LinearLayout) {
                                    LinearLayout childLayout = (LinearLayout) child;
                                    for (int k = 0; k < childLayout.getChildCount(); k++) {
                                        View childLayoutChild = childLayout.getChildAt(k);
                                        if (childLayoutChild instanceof ImageView) {
                                            ImageView otherChoice = (ImageView) childLayoutChild;
                                            String childValue = otherChoice.getTag().toString();
                                            if (!childValue.equals(currentValue)) {
                                                DrawableUtil.changeImageColor(otherChoice, DrawableUtil.getColor(context, R.color.transparent), DrawableUtil.getColor(context, R.color.transparent));
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        question.setProceed(false);
                        // The tapped image gets transparent as its first colour and blue_gray as
                        // its second; a recorded answer below uses white instead of transparent as
                        // the first.
                        DrawableUtil.changeImageColor(imageView, DrawableUtil.getColor(context, R.color.transparent), DrawableUtil.getColor(context, R.color.blue_gray));
                        samiConversationHandler.answerConversation(conversationId, riskAssessmentId, chatItemIndex, option.getValue(), nextConversationId, singular);
                    });

                    // A recorded answer is marked with white and blue_gray and asks pushNext to
                    // continue.
                    if (Validator.isValid(response) && response.equals(option.getValue())) {
                        DrawableUtil.changeImageColor(imageView, DrawableUtil.getColor(context, R.color.white), DrawableUtil.getColor(context, R.color.blue_gray));
                        pushNext(question, samiConversationHandler);
                    }
                    linearLayoutOptionsContainer.addView(optionView);
                }
            }
        }
    }

    /**
     * Does nothing unless the question's proceed flag is set, and clears it first, so later binds
     * or taps do not schedule a second follow-up.
     */
    private void pushNext(SAMiConversationQuestion question, final SAMiConversationHandler samiConversationHandler) {
        if (question.isProceed()) {
            question.setProceed(false);
            // Id and index are read now, before the delay, so the scheduled task uses this
            // question's values.
            final String nextConversationId = question.getNextConversationId();
            final int chatItemIndex = question.getIndex();
            // After the 300L delay, the handler decides: if it can push a next question for this
            // chat index it does so; otherwise it fetches the conversation named by
            // nextConversationId.
            Utils.makeDelay(300L, () -> {
                if (samiConversationHandler.canPushNextQuestion(chatItemIndex)) {
                    samiConversationHandler.pushNextQuestion(chatItemIndex);
                } else {
                    samiConversationHandler.getNextConversation(nextConversationId);
                }
            });
        }
    }

    /**
     * Clears parentLayout, then builds the row that holds the options and adds it to parentLayout
     * inside a scroll wrapper, so binding the holder again does not stack options.
     * Yes/no, picture and opinion scale options are laid out horizontally in a horizontal scroll
     * view, aligned right. Multiple choice options are stacked vertically in a vertical scroll
     * view. Callers add option views to the returned layout, not to parentLayout. Any other
     * question type gets a layout that is never attached.
     */
    private LinearLayout getLayout(LinearLayout parentLayout, SAMiConversationQuestionType samiConversationQuestionType) {
        parentLayout.removeAllViews();
        LinearLayout layout = new LinearLayout(context);
        switch (samiConversationQuestionType) {
            case YES_NO:
            case PICTURE_CHOICE:
            case OPINION_SCALE:
                // FrameLayout params are used because HorizontalScrollView and ScrollView are
                // FrameLayouts and read the child's gravity from them.
                FrameLayout.LayoutParams framelayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                framelayoutParams.gravity = Gravity.RIGHT;
                layout.setLayoutParams(framelayoutParams);
                layout.setOrientation(LinearLayout.HORIZONTAL);

                HorizontalScrollView horizontalScrollView = Utils.getHorizontalScrollView(context);
                // LinearLayout params because the scroll view goes into parentLayout, which is a
                // LinearLayout.
                horizontalScrollView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                horizontalScrollView.addView(layout);
                parentLayout.addView(horizontalScrollView);
                break;
            case MULTIPLE_CHOICE:
                layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                layout.setOrientation(LinearLayout.VERTICAL);
                // In the vertical list, right gravity aligns each stacked option to the right edge
                // of the row.
                layout.setGravity(Gravity.RIGHT);

                ScrollView scrollView = Utils.getScrollView(context);
                scrollView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                scrollView.addView(layout);
                parentLayout.addView(scrollView);
                break;
        }

        return layout;
    }


    /**
     * Empty: selecting this row in the drag helper changes nothing on it.
     */
    @Override
    public void onItemSelected(Context context) {

    }

    /**
     * Empty: clearing the row after a drag leaves it as it was.
     */
    @Override
    public void onItemClear(Context context) {

    }


}
