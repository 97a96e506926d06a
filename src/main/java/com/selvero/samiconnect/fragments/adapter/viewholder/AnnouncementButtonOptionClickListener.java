/*
 * Handles a click on one option button of an announcement item by passing the click to the static
 * method `_lambda$addButtonOptions$2` on SAMiConversationAnnouncementViewHolder. The constructor
 * fixes the button, layout, announcement, handler, description id, option and next tag once. Each
 * click sends them, together with the clicked view, to that method, which decides what the click
 * does. The announcement and its option are typed as SAMiConversationQuestion and
 * SAMiConversationQuestionOption.
 */
package com.selvero.samiconnect.fragments.adapter.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import com.selvero.samiconnect.data.SAMiConversationQuestion;
import com.selvero.samiconnect.data.SAMiConversationQuestionOption;
import com.selvero.samiconnect.fragments.handler.SAMiConversationHandler;
import com.selvero.samiconnect.view.button.Button;

public final class AnnouncementButtonOptionClickListener implements View.OnClickListener {

    private final Button button;
    private final LinearLayout layout;
    private final SAMiConversationQuestion samiConversationAnnouncement;
    private final SAMiConversationHandler samiConversationHandler;
    private final int descriptionId;
    private final SAMiConversationQuestionOption samiConversationAnnouncementOption;
    private final String nextConversationTag;

    /**
     * Stores every argument as given, with no null checks, so a null value only shows up when a
     * click reaches the handler.
     */
    public AnnouncementButtonOptionClickListener(Button button,
                                                 LinearLayout layout,
                                                 SAMiConversationQuestion samiConversationAnnouncement,
                                                 SAMiConversationHandler samiConversationHandler,
                                                 int descriptionId,
                                                 SAMiConversationQuestionOption samiConversationAnnouncementOption,
                                                 String nextConversationTag) {
        this.button = button;
        this.layout = layout;
        this.samiConversationAnnouncement = samiConversationAnnouncement;
        this.samiConversationHandler = samiConversationHandler;
        this.descriptionId = descriptionId;
        this.samiConversationAnnouncementOption = samiConversationAnnouncementOption;
        this.nextConversationTag = nextConversationTag;
    }

    @Override
    public final void onClick(View view) {
        // The argument order must match the handler's parameter list: descriptionId goes between
        // the handler and the option, and the clicked view is added last. This listener keeps no
        // view holder reference, so the target method is called statically.
        SAMiConversationAnnouncementViewHolder._lambda$addButtonOptions$2(button,
                layout,
                samiConversationAnnouncement,
                samiConversationHandler,
                descriptionId,
                samiConversationAnnouncementOption,
                nextConversationTag,
                view);
    }
}
