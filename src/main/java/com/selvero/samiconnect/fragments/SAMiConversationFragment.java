/*
 * Runs a scripted chat with the assistant in a scrolling list, fetching one bubble at a time from
 * the server and rendering it as list items. A fresh start runs initSAMiConversation, then an
 * optional weekly streak dialog, then startScript, then an optional vacation-mode question, and
 * then the "Hello" conversation. Each bubble goes through add, which renders it and, for
 * display-only types, at once requests the bubble's next id, so the chain runs until a bubble
 * waits for the user or no next id is left. Questionnaire answers flow back through the handler
 * methods into samiChatAnswer and are submitted before the chain resumes. The question list, the
 * pending answer, the resume id and the static flags are shared between these paths, so the order
 * of calls matters.
 */
package com.selvero.samiconnect.fragments;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.selvero.samiconnect.AppApplication;
import com.selvero.samiconnect.AppBaseFragment;
import com.selvero.samiconnect.R;
import com.selvero.samiconnect.activity.MainActivity;
import com.selvero.samiconnect.activity.handler.MainHandler;
import com.selvero.samiconnect.data.FeatureType;
import com.selvero.samiconnect.data.FontSize;
import com.selvero.samiconnect.data.SAMiConversation;
import com.selvero.samiconnect.data.SAMiConversationInfo;
import com.selvero.samiconnect.data.SAMiConversationKnowledge;
import com.selvero.samiconnect.data.SAMiConversationMenu;
import com.selvero.samiconnect.data.SAMiConversationMenuOption;
import com.selvero.samiconnect.data.SAMiConversationMessage;
import com.selvero.samiconnect.data.SAMiConversationQuestion;
import com.selvero.samiconnect.data.SAMiConversationQuestionOption;
import com.selvero.samiconnect.data.SAMiConversationQuestionType;
import com.selvero.samiconnect.data.SAMiConversationSubmit;
import com.selvero.samiconnect.data.SAMiConversationTips;
import com.selvero.samiconnect.data.SAMiConversationType;
import com.selvero.samiconnect.data.SAMiConversationTyping;
import com.selvero.samiconnect.dialog.VitalsStreakDialog;
import com.selvero.samiconnect.fragments.adapter.SAMiConversationAdapter;
import com.selvero.samiconnect.fragments.handler.SAMiConversationHandler;
import com.selvero.samiconnect.helper.Task;
import com.selvero.samiconnect.helper.imagecache.ImageUtil;
import com.selvero.samiconnect.helper.imagecache.PauseOnScrollListener;
import com.selvero.samiconnect.helper.recyclerview.RVGridSpacingDecoration;
import com.selvero.samiconnect.helper.recyclerview.RVItemAnimator;
import com.selvero.samiconnect.helper.recyclerview.RVItemDragCallback;
import com.selvero.samiconnect.helper.recyclerview.RVItemTouchHelper;
import com.selvero.samiconnect.utils.DateTimeUtil;
import com.selvero.samiconnect.utils.DrawableUtil;
import com.selvero.samiconnect.utils.ToastUtil;
import com.selvero.samiconnect.utils.Utils;
import com.selvero.samiconnect.utils.Validator;
import com.selvero.samiconnect.view.textview.TextView;
import com.selvero.samiconnect.view.toolbar.CustomToolbar;
import com.selvero.sdk.Sdk;
import com.rentezo.dm.chat.Callback;
import com.rentezo.dm.input.Achievement;
import com.rentezo.dm.input.AchievementStatus;
import com.rentezo.dm.input.register.Patient;
import com.rentezo.dm.sami.chat.SamiChatAnswer;
import com.rentezo.dm.sami.chat.SamiChatBubble;
import com.rentezo.dm.sami.chat.SamiQuestionnaireAnswer;
import com.rentezo.dm.sami.chat.bubble.SamiChatKnowledgeBubble;
import com.rentezo.dm.sami.chat.bubble.SamiChatMenuBubble;
import com.rentezo.dm.sami.chat.bubble.SamiChatMessageBubble;
import com.rentezo.dm.sami.chat.bubble.SamiChatQuestionnaireBubble;
import com.rentezo.dm.sami.chat.bubble.element.SamiChatBubbleQuestion;
import com.rentezo.dm.sami.chat.bubble.element.SamiChatInfoVitals;
import com.rentezo.dm.sami.chat.bubble.element.SamiChatMenuOption;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Passes itself to the adapter as both the conversation handler and the drag callback, so the rows
 * in the list call back into the answer and submit methods below.
 */
public class SAMiConversationFragment extends AppBaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, RVItemDragCallback, SAMiConversationHandler, CustomToolbar.CustomToolbarHandler {
    private static final String TAG = SAMiConversationFragment.class.getSimpleName();

    /**
     * The shortest time, in milliseconds, that the typing indicator stays up before the next
     * bubble appears: pushNextQuestion waits this long, and doStartSAMiConversation pads fast
     * responses up to it.
     */
    private static final long MAX_TIME_BETWEEN_BUBBLES = 1_200;
    /**
     * Static, so it outlives one fragment instance. It stays true until vacation mode is found off
     * or has been answered, and only while it is true does startScript ask the server about
     * vacation mode.
     */
    public static boolean checkVacationMode = true;
    /**
     * Set when an "AppLink" bubble arrives. onResume reads it to continue the script after the
     * user returns from the screen the link opened, and it is cleared on a non-navigating answer
     * or after resuming.
     */
    public static boolean clickInScriptAppLink = false;
    /**
     * Set when an "Announcements" bubble arrives and cleared once the announcement is answered, or
     * when the bubble has no message to ask with.
     */
    public static boolean isAnnouncement = false;

    /**
     * The host activity, cast in onAttach and cleared in onDetach; all navigation and the toolbar
     * actions go through it.
     */
    private MainHandler mainHandler;
    /**
     * The questions of the questionnaire now on screen, rebuilt by each question or app-link
     * bubble. The list positions match the answer indexes used by answerConversation and the
     * respond methods.
     */
    private List<SAMiConversationQuestion> saMiConversationQuestions;

    private LinearLayout linearLayoutAppLinks;
    /**
     * Holds every rendered item. Because the instance is retained, it can survive a view rebuild,
     * and onCreateView then replays its items into a fresh adapter.
     */
    private SAMiConversationAdapter saMiConversationAdapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout linearLayoutBottomContainer;

    private ImageUtil imageUtil;
    private TextView textViewTimestamp;

    public static CustomToolbar customToolbar;
    /**
     * A conversation id delivered by a push. getNextConversation prefers it over the script's own
     * next id and clears it once it has been requested.
     */
    private String nextConversationFromPush;
    /**
     * Becomes true when the script reaches a bubble with no next id, so a later push can start a
     * conversation at once.
     */
    private boolean completed = false;
    private FeatureType featureType;
    /**
     * Answers collected for the current questionnaire. A new object is started whenever the
     * questionnaire id changes, and it is cleared after a successful submit.
     */
    private SamiChatAnswer samiChatAnswer;
    /**
     * The conversation to continue with once an in-script app link has been followed and the user
     * comes back.
     */
    private String resumeConversationWithID;
    /**
     * The last menu bubble shown, kept so its bottom buttons can be rebuilt when the view is
     * created again.
     */
    private SamiChatMenuBubble samiChatMenuBubble;
    /**
     * Whether the current questionnaire's callback uses POST, which decides if submitConversation
     * sends the answers to the server or only finishes locally.
     */
    private boolean shouldPost;
    /**
     * Once the streak dialog has been shown, the weekly check reports false, so a refresh on this
     * instance does not show the dialog again.
     */
    private boolean achievementShown = false;
    /**
     * Parsed from the announcement callback URL and later sent with the request to ignore that
     * announcement.
     */
    private String clinicID;
    private String announcementID;

    public static SAMiConversationFragment newInstance() {
        return new SAMiConversationFragment();
    }

    /**
     * Start time of the latest conversation request, used to pad the typing indicator to
     * MAX_TIME_BETWEEN_BUBBLES.
     */
    private long doStartConversationBegins;
    /**
     * Copied from the last answerConversation call. A singular questionnaire submits right after
     * its last answer with no submit item, and skips the thank-you message when it posts.
     */
    private boolean singular;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The image loader from this util is paused during scrolling by the listener set up in
        // onCreateView.
        this.imageUtil = AppApplication.getInstance().getImageUtil();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sami_conversation, container, false);

        // Lets the screen rotate freely while this fragment is shown; onConfigurationChanged
        // adapts the toolbar.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        setHasOptionsMenu(true);
        // Keeps the adapter, questions and menu bubble across configuration changes, which is why
        // the adapter check further down can find earlier items.
        setRetainInstance(true);

        customToolbar = (CustomToolbar) rootView.findViewById(R.id.samiConversation_customToolbar);
        customToolbar.setTitle(AppApplication.getInstance().getUser_2().getFirstName());
        customToolbar.setFeatureType(this.featureType);
        // The home-menu feature shows a back arrow; any other feature shows the hamburger. The two
        // lead to menus(true) and menus(false) through the toolbar callbacks.
        customToolbar.setImageViewMenuOrBack((this.featureType == FeatureType.SAMi_CONNECT_HOME_MENU ? R.drawable.ic_arrow_back_32 : R.drawable.ic_hamburger));
        customToolbar.setHandlers(this.mainHandler, this);
        customToolbar.checkForNewMessages();

        this.textViewTimestamp = (TextView) rootView.findViewById(R.id.samiConversation_textView_timestamp);
        this.textViewTimestamp.setText(DateTimeUtil.getEEEEMMMMddhhmma(System.currentTimeMillis()));

        this.swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.samiConversation_swipeRefreshLayout_refreshChatData);
        this.swipeRefreshLayout.setColorSchemeColors(DrawableUtil.getColor(getContext(), R.color.red));
        this.swipeRefreshLayout.setOnRefreshListener(this);

        // A one-column grid, so the chat lays out as a plain vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1);

        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.samiConversation_recyclerView_chatData);
        this.recyclerView.setLayoutManager(gridLayoutManager);
        this.recyclerView.setItemAnimator(new RVItemAnimator());
        this.recyclerView.addItemDecoration(new RVGridSpacingDecoration(1, 10, true));
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.addOnScrollListener(new PauseOnScrollListener(this.imageUtil.getImageLoader(), false, false));

        this.linearLayoutBottomContainer = (LinearLayout) rootView.findViewById(R.id.samiConversation_linearLayout_bottomContainer);
        // Hidden until a menu bubble arrives and fills the app-link buttons.
        this.linearLayoutBottomContainer.setVisibility(View.GONE);

        this.linearLayoutAppLinks = (LinearLayout) rootView.findViewById(R.id.samiConversation_linearLayout_appLinks);

        // With a retained adapter that still has items, the list is taken first, then
        // populateRecyclerView swaps in an empty adapter, and each old item is added back with a
        // scroll to the end. The saved menu is rebuilt too. With no items, or no adapter, the
        // script starts over.
        if(Validator.isValid(this.saMiConversationAdapter)) {
            List<SAMiConversation> allConversations = this.saMiConversationAdapter.getAllConversations();
            if (Validator.isValid(allConversations) && !allConversations.isEmpty()) {
                populateRecyclerView();
                for (SAMiConversation samiConversation : allConversations) {
                    this.saMiConversationAdapter.addItem(samiConversation);
                    this.recyclerView.smoothScrollToPosition(this.saMiConversationAdapter.getItemCount());
                }
                if (Validator.isValid(this.samiChatMenuBubble))
                    populateSAMiConversationMenu(this.samiChatMenuBubble);
            } else {
                initSAMiConversation();
            }
        } else {
            initSAMiConversation();
        }

        // On the first conversation after the activity sets this flag, the font preference is
        // reset to MEDIUM and the activity updates the text size; clearing the static flag keeps
        // this to once.
        if(MainActivity.firstSamiConversation) {
            AppApplication.getInstance().getPreferenceHelper().setString("prefFontStyle", FontSize.MEDIUM.name());
            this.mainHandler.updateSAMiTextSize();
            MainActivity.firstSamiConversation = false;
        }

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.mainHandler = (MainHandler) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the toolbar's new-message indicator each time the screen comes back.
        this.customToolbar.checkForNewMessages();
        // Continues the script after returning from a screen opened by an in-script app link (its
        // question answered), then clears the saved id and the flag.
        if(clickInScriptAppLink && Validator.isValid(this.saMiConversationQuestions)
                && !this.saMiConversationQuestions.isEmpty() && this.saMiConversationQuestions.get(0).isSubmitted()) {
            getNextConversation(this.resumeConversationWithID);
            this.resumeConversationWithID = null;
            clickInScriptAppLink = false;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Drops the activity reference, so the retained fragment does not keep a detached activity
        // alive.
        this.mainHandler = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Rebuilds the options menu and lets the toolbar relayout for the new orientation.
        getActivity().invalidateOptionsMenu();
        this.customToolbar.fixUIWithOrientation();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears whatever items other screens added and shows the empty menu while the chat is
        // visible.
        menu.clear();
        inflater.inflate(R.menu.menu_empty, menu);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh hides the menu, removes its buttons and restarts the whole conversation
        // with a new adapter. The spinner is turned off when the next conversation response
        // arrives.
        this.swipeRefreshLayout.setRefreshing(true);
        this.linearLayoutBottomContainer.setVisibility(View.GONE);
        this.linearLayoutAppLinks.removeAllViews();
        initSAMiConversation();
    }

    @Override
    public void onDrag(RecyclerView.ViewHolder holder) {

    }

    /**
     * Rebinds every row so the existing bubbles pick up the new font size along with the
     * timestamp.
     */
    public void updateTextSize() {
        this.textViewTimestamp.updateFontStyle();
        this.saMiConversationAdapter.notifyDataSetChanged();
    }

    @Override
    public void answerConversation(final String questionnaireId, final String riskAssessmentId, final int index, final String answer, final String nextConversationId, final boolean singular) {
        this.singular = singular;

        // Starts a new answer object on the first answer, or when the answer belongs to a
        // different questionnaire than the one being collected.
        if (!Validator.isValid(this.samiChatAnswer) || (Validator.isValid(this.samiChatAnswer) && !this.samiChatAnswer.getQuestionnaireId().equals(questionnaireId))) {
            this.samiChatAnswer = new SamiChatAnswer();
            this.samiChatAnswer.setQuestionnaireId(questionnaireId);
            this.samiChatAnswer.setRiskAssessmentId(riskAssessmentId);
            this.samiChatAnswer.setAnswers(new ArrayList<>());
        }

        SamiQuestionnaireAnswer samiQuestionnaireAnswer = new SamiQuestionnaireAnswer();
        samiQuestionnaireAnswer.setId(String.valueOf(index));
        samiQuestionnaireAnswer.setAnswer(answer);

        // Questions appear one at a time, so a first answer has an index equal to the list size
        // and is appended, while a changed answer replaces its slot. For example, answering
        // question 0 again on a list [a0, a1] replaces a0.
        if (index < this.samiChatAnswer.getAnswers().size()) {
            this.samiChatAnswer.getAnswers().set(index, samiQuestionnaireAnswer);
        } else {
            this.samiChatAnswer.getAnswers().add(samiQuestionnaireAnswer);
        }

        // Only the first answer to a question moves the flow forward, which is why setAnswer comes
        // after this check. With 3 questions, a first answer to index 0 pushes question 1, and a
        // first answer to index 2 leads to a direct submit when singular, or else to the submit
        // item.
        if (!Validator.isValid(this.saMiConversationQuestions.get(index).getAnswer())) {
            if (canPushNextQuestion(index)) {
                pushNextQuestion(index);
            } else if (singular) {
                submitConversation(questionnaireId, nextConversationId);
            } else {
                pushSubmitQuestion(questionnaireId, nextConversationId);
            }
        }
        this.saMiConversationQuestions.get(index).setAnswer(answer);
    }

    @Override
    public void submitConversation(final String questionnaireId, final String nextConversationId) {
        // Marks the collected answers as submitted before they are sent.
        if (Validator.isValid(this.samiChatAnswer)) {
            this.samiChatAnswer.setSubmitted(true);
        }

        // With POST, the answers go to the server, and only on success is the answer cleared, the
        // questionnaire marked submitted in the list and the script continued. A false result
        // leaves everything in place so the user can submit again. Without POST, the questionnaire
        // finishes locally and always shows the thank-you message.
        if (this.shouldPost) {
            doAnswerSAMiConversation(questionnaireId, this.samiChatAnswer, success -> {
                if (success) {
                    this.samiChatAnswer = null;
                    this.saMiConversationAdapter.markQuestionnaireAsSubmitted(questionnaireId);

                    if (!this.singular) {
                        pushThankYouMessage();
                    }
                    getNextConversation(nextConversationId);
                }
            });
        } else {
            this.samiChatAnswer = null;
            this.saMiConversationAdapter.markQuestionnaireAsSubmitted(questionnaireId);
            pushThankYouMessage();
            getNextConversation(nextConversationId);
        }
    }

    @Override
    public void pushSubmitQuestion(String questionnaireId, String nextConversationId) {
        // Adds an "End" tip and then a submit item that carries the questionnaire id and the next
        // conversation id, which submitConversation needs once the user confirms.
        pushToolTips("End");
        SAMiConversationSubmit saMiConversationSubmit = new SAMiConversationSubmit();
        saMiConversationSubmit.setId(questionnaireId);
        saMiConversationSubmit.setNextConversationId(nextConversationId);

        this.saMiConversationAdapter.addItem(saMiConversationSubmit);
        this.recyclerView.smoothScrollToPosition(this.saMiConversationAdapter.getItemCount());
    }

    @Override
    public void getNextConversation(String conversationId) {
        // A conversation id from a push takes priority and is used up once requested. With neither
        // that nor a script id, the chain has ended and completed is set.
        if (Validator.isValid(this.nextConversationFromPush)) {
            doStartSAMiConversation(this.nextConversationFromPush, response -> {
                this.nextConversationFromPush = null;
                add(response);
            });
        } else if (Validator.isValid(conversationId)) {
            doStartSAMiConversation(conversationId, this::add);
        } else {
            this.completed = true;
        }
    }

    @Override
    public boolean canPushNextQuestion(int index) {
        // True while a question follows index. With 3 questions, index 1 gives 3 > 2, true, and
        // index 2 gives 3 > 3, false.
        return this.saMiConversationQuestions.size() > index + 1;
    }

    @Override
    public void pushNextQuestion(int index) {
        // Shows the typing indicator, waits MAX_TIME_BETWEEN_BUBBLES, then removes it and appends
        // the next question. The check runs again after the delay because the question list can be
        // replaced in the meantime.
        addTypingIndicator();
        Utils.makeDelay(MAX_TIME_BETWEEN_BUBBLES, () -> {
            removeTypingIndicator();
            if (canPushNextQuestion(index)) {
                this.saMiConversationAdapter.addItem(this.saMiConversationQuestions.get(index + 1));
                this.recyclerView.smoothScrollToPosition(this.saMiConversationAdapter.getItemCount());
            }
        });
    }

    @Override
    public void pushToolTips(String text) {
        SAMiConversationTips tips = new SAMiConversationTips();
        tips.setTips(text);
        this.saMiConversationAdapter.addItem(tips);
        this.recyclerView.smoothScrollToPosition(this.saMiConversationAdapter.getItemCount());
    }

    @Override
    public void pushThankYouMessage() {
        // A locally made message with no server bubble behind it.
        SAMiConversationMessage saMiConversationMessage = new SAMiConversationMessage(null);
        saMiConversationMessage.setMessage("Thank you for answering the questions");
        this.saMiConversationAdapter.addItem(saMiConversationMessage);
        this.recyclerView.smoothScrollToPosition(this.saMiConversationAdapter.getItemCount());
    }

    @Override
    public void onCustomToolbarMenuClicked() {
        // The hamburger opens the menu with false and the back arrow with true; MainHandler
        // decides what each means.
        this.mainHandler.menus(false);
    }

    @Override
    public void onCustomToolbarBackClicked() {
        this.mainHandler.menus(true);
    }

    @Override
    public void onCustomToolbarSignOutClicked() {
        this.mainHandler.signOut();
    }

    public void setFeatureType(FeatureType featureType) {
        this.featureType = featureType;
    }

    /**
     * Stores the pushed id. If the script has already ended it starts now, and the stored id is
     * consumed by that call. Otherwise the id is picked up at the script's next
     * getNextConversation.
     */
    public void setNextConversationFromPush(String next) {
        this.nextConversationFromPush = next;
        if (this.completed) {
            getNextConversation(next);
        }
    }

    private void initSAMiConversation() {
        // Drops the old adapter so populateRecyclerView begins with an empty list.
        this.saMiConversationAdapter = null;
        populateRecyclerView();

        // Without a recorded last-achievement time, the streak check always runs; otherwise it
        // runs only when a new week has begun since then.
        Long lastTime = ((Patient) getAppBaseActivity().getUser_2()).getLastTimeAchievements();

        if (Validator.isValid(lastTime)) {
            isLastWeekOrBefore(lastTime, isTrue -> {
                if (isTrue) {
                    getAchievementInfo();
                } else {
                    startScript();
                }
            });
        } else {
            getAchievementInfo();
        }
    }

    // Reports true when a new week has started since lastTime (Monday, 7+ days ago, or a weekday wrap-around)
    private void isLastWeekOrBefore(Long lastTime, Task<Boolean> task) {
        long timeNow = System.currentTimeMillis();

        // Weekday numbers, with Monday as 1 and Sunday as 7, used to spot a week boundary between
        // two logins.
        HashMap<String,Integer> days = new HashMap<String,Integer>(){{
           put("Mon",1);
           put("Tue",2);
           put("Wed",3);
           put("Thu",4);
           put("Fri",5);
           put("Sat",6);
           put("Sun",7);
        }};

        String today = DateTimeUtil.getEEE(timeNow);
        String lastLogin = DateTimeUtil.getEEE(lastTime);
        String timeNowFormatted = DateTimeUtil.getMMddyyyy(timeNow);
        String lastTimeFormatted = DateTimeUtil.getMMddyyyy(lastTime);

        // The dialog has already been shown by this instance, so it is not shown again.
        if (achievementShown) {
            task.receiveData(false);
            return;
        }
        // The same calendar date as the last time is never a new week.
        if (timeNowFormatted.equals(lastTimeFormatted)) {
            task.receiveData(false);
            return;
        }
        // Any Monday that is a different date from the last time counts as a new week.
        if (today.equals("Mon")) {
            task.receiveData(true);
            return;
        } else {
            // Reads the first word of the relative time. "Today" and "Yesterday" become 0 and 1,
            // and a count of 7 or more days means a Monday has passed.
            String relativeReadable = DateTimeUtil.getRelativeTime(lastTime);

            String[] timeArray = relativeReadable.split(" ");

            if (Validator.isValid(timeArray[0])) {
                if (timeArray[0].equals("Today")) {
                    timeArray[0] = "0";
                } else if (timeArray[0].equals("Yesterday")) {
                    timeArray[0] = "1";
                }
                if (TextUtils.isDigitsOnly(timeArray[0])) {
                    if (Integer.parseInt(timeArray[0]) >= 7) {
                        task.receiveData(true);
                        return;
                    }
                }

                // A later weekday before an earlier one means the week wrapped. For example, last
                // time Friday (5) and today Tuesday (2) gives 5 - 2 = 3 > 0, true; last time
                // Tuesday and today Friday gives -3, false.
                if (days.get(lastLogin) - days.get(today) >0) {
                    task.receiveData(true);
                    return;
                }
                else{
                    task.receiveData(false);
                    return;
                }
            }
        }
    }

    private void getAchievementInfo() {
        // Shows the streak dialog whenever the returned status is not nothing. In every other case
        // the script starts at once; after the dialog it starts when the dialog is cancelled.
        Sdk.getInstance().getHandlers().getUserHandler().achievementsStreak(achievementResponse -> {

            Map<String, Achievement> achievement = achievementResponse.getData();
            if(Validator.isValid(achievement)){
                Achievement data = achievement.get("data");
                if(Validator.isValid(data)) {
                    if (data.getStatus() != AchievementStatus.nothing) {

                        // Set before the dialog is built, so a refresh while it is open does not
                        // trigger it again.
                        achievementShown = true;

                        VitalsStreakDialog.builtDialog(getContext(),
                                    this.mainHandler,
                                    data.getStatus(),
                                    data.getCount(),
                                    data.getTitle(),
                                    data.getMessage(),
                                    data.getBloodPressure(),
                                    data.getWeight(),
                                    data.getSpo2(),
                                    data.getBloodGlucose(),
                                    new VitalsStreakDialog.VitalsStreakListener() {

                                        @Override
                                        public void onCancel() {
                                            startScript();
                                        }
                                    });
                    } else{
                        startScript();
                    }
                } else {
                    startScript();
                }
            } else{
                startScript();
            }
        });
    }

    final void startScript() {
        // While the vacation check is pending, the script waits on that check; after that it opens
        // directly with the "Hello" conversation.
        if (checkVacationMode) {
            checkVacationModeStatus();
        } else {
            doStartSAMiConversation("Hello", this::add);
        }
    }

    private void populateRecyclerView() {
        if (Validator.isValid(this.saMiConversationAdapter))
            this.saMiConversationAdapter = null;

        // A new empty adapter whose rows report back to this fragment.
        this.saMiConversationAdapter = new SAMiConversationAdapter(new ArrayList<>(), this, this);
        this.recyclerView.setAdapter(this.saMiConversationAdapter);

        // Swipe is turned off on the touch helper, so rows cannot be swiped away from the chat.
        RVItemTouchHelper rvItemTouchHelper = new RVItemTouchHelper(getContext(), this.saMiConversationAdapter);
        rvItemTouchHelper.setSwipeEnabled(false);
        rvItemTouchHelper.setSwipeDirectionRight(false);

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(rvItemTouchHelper);
        itemTouchHelper.attachToRecyclerView(this.recyclerView);
    }

    private void add(SamiChatBubble bubble) {
        // Null bubbles are ignored. Message, info, knowledge and menu bubbles are rendered and at
        // once chain to their next id. An input bubble only shows a toast and does not continue. A
        // question bubble waits for the user's answer.
        if (Validator.isValid(bubble)) {
            SAMiConversationType samiConversationType = SAMiConversation.type(bubble);
            if (samiConversationType == SAMiConversationType.MESSAGE) {
                populateSAMiConversationMessages(bubble);
                SamiChatMessageBubble samiChatMessageBubble = (SamiChatMessageBubble) bubble;
                getNextConversation(samiChatMessageBubble.getNextId());
            } else if (samiConversationType == SAMiConversationType.INFO) {
                populateSAMiConversationMessages(bubble);
                SamiChatInfoVitals samiChatInfoBubble = (SamiChatInfoVitals) bubble;
                // The info item is added only when the bubble carries data; its message lines are
                // shown either way.
                if (Validator.isValid(samiChatInfoBubble.getData()) && !samiChatInfoBubble.getData().isEmpty()) {
                    populateSAMiConversationInfo(samiChatInfoBubble);
                }
                getNextConversation(samiChatInfoBubble.getNextId());
            } else if (samiConversationType == SAMiConversationType.KNOWLEDGE) {
                populateSAMiConversationMessages(bubble);
                SamiChatKnowledgeBubble samiChatKnowledgeBubble = (SamiChatKnowledgeBubble) bubble;
                populateSAMiConversationKnowledge(samiChatKnowledgeBubble);
                getNextConversation(samiChatKnowledgeBubble.getNextId());
            } else if (samiConversationType == SAMiConversationType.MENU) {
                populateSAMiConversationMessages(bubble);
                SamiChatMenuBubble samiChatMenuBubble = (SamiChatMenuBubble) bubble;
                populateSAMiConversationMenu(samiChatMenuBubble);
                getNextConversation(samiChatMenuBubble.getNextId());
            } else if (samiConversationType == SAMiConversationType.INPUT) {
                populateSAMiConversationMessages(bubble);
                SamiChatInfoVitals samiChatInputBubble = (SamiChatInfoVitals) bubble;
                populateSAMiConversationInput(samiChatInputBubble);
            } else if (samiConversationType == SAMiConversationType.QUESTION) {
                SamiChatQuestionnaireBubble samiChatQuestionnaireBubble;
                Callback callback = bubble.getCallback();
                // Each question bubble decides afresh whether its answers are posted, based on its
                // callback method being "POST".
                this.shouldPost = Validator.isValid(callback) && (Validator.isValid(callback.getMethod()) && callback.getMethod().equals("POST"));
                // App-link and announcement bubbles become one yes/no question built from their
                // message, so their message lines are not shown as separate bubbles.
                if (Validator.isValid(bubble.getId()) && bubble.getId().equals("AppLink")) {
                    clickInScriptAppLink = true;
                    populateSAMiAppLinkMenu(bubble);
                } else if (Validator.isValid(bubble.getId()) && bubble.getId().equals("Announcements")) {
                    isAnnouncement = true;
                    populateSAMiAppLinkMenu(bubble);
                    // clinic and announcement ids are taken from the callback url ".../clinics/{clinic}/.../{announcement}"
                    if(Validator.isValid(callback)){
                        if(Validator.isValid(callback.getUrl())) {
                            // For example, ".../clinics/c1/notes/a9" splits after "clinics/" into
                            // "c1/notes/a9", which gives ids[0] = "c1" and ids[2] = "a9".
                            String[] ids = callback.getUrl().split("clinics/")[1].split("/");
                            this.clinicID = ids[0];
                            this.announcementID = ids[2];
                        }
                    }
                }
                else {
                    // A normal questionnaire shows its message lines and then its first question.
                    populateSAMiConversationMessages(bubble);
                    samiChatQuestionnaireBubble = (SamiChatQuestionnaireBubble) bubble;
                    populateSAMiConversationQuestion(samiChatQuestionnaireBubble);
                }
            }
        }
    }

    private void populateSAMiConversationMessages(SamiChatBubble bubble) {
        // Adds one message item per non-null line, in order, scrolling to the end after each one.
        List<String> messages = bubble.getMessage();
        if (Validator.isValid(messages)) {
            if (!messages.isEmpty()) {
                for (String message : messages) {
                    if (Validator.isValid(message)) {
                        SAMiConversationMessage samiConversationMessage = new SAMiConversationMessage(bubble);
                        samiConversationMessage.setMessage(message);
                        this.saMiConversationAdapter.addItem(samiConversationMessage);
                        this.recyclerView.smoothScrollToPosition(this.saMiConversationAdapter.getItemCount());
                    }
                }
            }
        }
    }

    private void populateSAMiConversationInfo(SamiChatInfoVitals samiChatInfoBubble) {
        // Wraps the info bubble's type and data as one list item.
        SAMiConversationInfo SAMiConversationInfo = new SAMiConversationInfo(samiChatInfoBubble);
        SAMiConversationInfo.setInfoType(samiChatInfoBubble.getInfoType());
        SAMiConversationInfo.setData(samiChatInfoBubble.getData());
        this.saMiConversationAdapter.addItem(SAMiConversationInfo);
        this.recyclerView.smoothScrollToPosition(this.saMiConversationAdapter.getItemCount());
    }

    private void populateSAMiConversationKnowledge(SamiChatKnowledgeBubble samiChatKnowledgeBubble) {
        SAMiConversationKnowledge samiConversationKnowledge = new SAMiConversationKnowledge(samiChatKnowledgeBubble);
        samiConversationKnowledge.setTitle(samiChatKnowledgeBubble.getFeedTitle());
        samiConversationKnowledge.setFeedType(samiChatKnowledgeBubble.getFeedType());
        samiConversationKnowledge.setUrl(samiChatKnowledgeBubble.getUrl());
        this.saMiConversationAdapter.addItem(samiConversationKnowledge);
        this.recyclerView.smoothScrollToPosition(this.saMiConversationAdapter.getItemCount());
    }

    private void populateSAMiConversationMenu(SamiChatMenuBubble samiChatMenuBubble) {
        // Keeps the bubble for restoring the view, removes the previous buttons and shows the
        // bottom bar, which stays up until a refresh or the next menu.
        this.samiChatMenuBubble = samiChatMenuBubble;
        this.linearLayoutAppLinks.removeAllViews();
        this.linearLayoutBottomContainer.setVisibility(View.VISIBLE);

        List<SAMiConversationMenuOption> samiConversationMenuOptions = new ArrayList<>();
        for (SamiChatMenuOption samiChatMenuOption : samiChatMenuBubble.getOptions()) {
            SAMiConversationMenuOption samiConversationMenuOption = new SAMiConversationMenuOption();
            samiConversationMenuOption.setText(samiChatMenuOption.getText());
            samiConversationMenuOption.setValue(samiChatMenuOption.getValue());
            samiConversationMenuOption.setType(samiChatMenuOption.getType());
            samiConversationMenuOptions.add(samiConversationMenuOption);
        }

        SAMiConversationMenu saMiConversationMenu = new SAMiConversationMenu(samiChatMenuBubble);
        saMiConversationMenu.setSaMiConversationMenuOptions(samiConversationMenuOptions);

        // One inflated button per option. A click maps the option's value to a screen in
        // MainHandler; values not listed do nothing.
        for (SAMiConversationMenuOption samiConversationMenuOption : saMiConversationMenu.getSaMiConversationMenuOptions()) {
            View linkItemView = LayoutInflater.from(getContext())
                    .inflate(R.layout.fragment_sami_conversation_item_menu, null, false);
            Button button = (Button) linkItemView.findViewById(R.id.samiConversationItemMenuOption_button);
            button.setText(samiConversationMenuOption.getText());
            button.setOnClickListener(v -> {
                switch (samiConversationMenuOption.getValue()) {
                    case "progress": this.mainHandler.myProgress();
                        break;
                    case "vitals": this.mainHandler.myData();
                        break;
                    case "videos": this.mainHandler.healthVideos();
                        break;
                    case "answers": this.mainHandler.healthTips();
                        break;
                    case "settings": this.mainHandler.accountSettings();
                        break;
                    case "messages": this.mainHandler.myMessages();
                        break;
                    case "addVitals": this.mainHandler.addVitals();
                        break;
                }
            });

            this.linearLayoutAppLinks.addView(linkItemView);
        }
    }

    private void populateSAMiConversationInput(SamiChatInfoVitals samiChatInfoBubble) {
        // Input bubbles only show a toast; add does not continue the script after one.
        ToastUtil.toast(getContext(), "Input", true);
    }

    private void populateSAMiAppLinkMenu(SamiChatBubble bubble) {
        // Builds a single yes/no question from the bubble's first message line and its options,
        // and replaces the bubble's questions with it. The conversion then follows
        // populateSAMiConversationQuestion, but with no image URLs and no tip.
        this.saMiConversationQuestions = new ArrayList<>();
        SamiChatQuestionnaireBubble samiChatBubbleQuestionnaire = (SamiChatQuestionnaireBubble) bubble;
        SamiChatBubbleQuestion samiChatBubbleQuestion = new SamiChatBubbleQuestion();
        if (!bubble.getMessage().isEmpty()) {
            samiChatBubbleQuestion.setText(bubble.getMessage().get(0));
            samiChatBubbleQuestion.setOptions(new ArrayList<>(samiChatBubbleQuestionnaire.getOptions()));
            samiChatBubbleQuestion.setQuestionType(SamiChatBubbleQuestion.QuestionType.yes_no);

            samiChatBubbleQuestionnaire.setQuestions(Collections.singletonList(samiChatBubbleQuestion));
            List<SamiChatBubbleQuestion> samiChatBubbleQuestions = samiChatBubbleQuestionnaire.getQuestions();
            if (Validator.isValid(samiChatBubbleQuestions) && !samiChatBubbleQuestions.isEmpty()) {
                for (int i = 0; i < samiChatBubbleQuestions.size(); i++) {
                    SamiChatBubbleQuestion samiChatQuestion = samiChatBubbleQuestions.get(i);
                    List<SAMiConversationQuestionOption> samiConversationQuestionOptions = new ArrayList<>();
                    for (SamiChatMenuOption samiChatOption : samiChatQuestion.getOptions()) {
                        SAMiConversationQuestionOption samiConversationQuestionOption = new SAMiConversationQuestionOption();
                        samiConversationQuestionOption.setText(samiChatOption.getText());
                        samiConversationQuestionOption.setValue(samiChatOption.getValue());
                        samiConversationQuestionOption.setType(samiChatOption.getType());
                        samiConversationQuestionOptions.add(samiConversationQuestionOption);
                    }
                    SamiQuestionnaireAnswer answer = samiChatQuestion.getAnswer();

                    SAMiConversationQuestion samiConversationQuestion = new SAMiConversationQuestion(samiChatBubbleQuestionnaire);
                    samiConversationQuestion.setRiskAssessmentId(samiChatBubbleQuestionnaire.getRiskAssessmentId());
                    samiConversationQuestion.setText(samiChatQuestion.getText());
                    samiConversationQuestion.setDescription(samiChatQuestion.getDescription());
                    samiConversationQuestion.setUrl(samiChatQuestion.getUrl());
                    samiConversationQuestion.setUrlType(samiChatQuestion.getUrlType());
                    samiConversationQuestion.setSaMiConversationQuestionType(SAMiConversationQuestionType.type(samiChatQuestion.getQuestionType()));
                    samiConversationQuestion.setSaMiConversationQuestionOptions(samiConversationQuestionOptions);
                    samiConversationQuestion.setAnswer(Validator.isValid(answer) ? answer.getAnswer() : null);
                    samiConversationQuestion.setSubmitted(samiChatBubbleQuestionnaire.isSubmitted());
                    samiConversationQuestion.setIndex(i);
                    this.saMiConversationQuestions.add(samiConversationQuestion);
                }
                if (!this.saMiConversationQuestions.isEmpty()) {
                    // Only the first question is shown; pushNextQuestion adds the rest as they are
                    // answered.
                    this.saMiConversationAdapter.addItem(this.saMiConversationQuestions.get(0));
                    this.recyclerView.smoothScrollToPosition(this.saMiConversationAdapter.getItemCount());
                }
            } else {
                // Nothing to ask, so both link flags are cleared and the script moves on to the
                // bubble's next id.
                isAnnouncement = false;
                clickInScriptAppLink = false;
                getNextConversation(samiChatBubbleQuestionnaire.getNextId());
            }
        }
        else{
            // With no message line there is no question text, so both flags are cleared and the
            // script skips ahead.
            isAnnouncement = false;
            clickInScriptAppLink = false;
            getNextConversation(samiChatBubbleQuestionnaire.getNextId());
        }
    }

    @Override
    public void respondToVacationModeAnswer(String s) {
        // Only "yes" asks the server to turn vacation mode off, with a toast on success. Either
        // answer turns off further checks and restarts the conversation with a new adapter, which
        // then opens with "Hello".
        if(s.equals("yes")){
            //turn vacation mode off
            getAppBaseActivity().toggleVacationMode("false", response-> {
                if(response)
                    ToastUtil.toast(getContext(), "Vacation Mode turned off", true);
            });
        }
        this.checkVacationMode = false;
        initSAMiConversation();
    }

    @Override
    public void respondToAnnouncementAnswer(int quesitonIndex, String answer, String resumeConversationWithID) {
        // Records the answer and marks the question submitted.
        this.resumeConversationWithID = resumeConversationWithID;
        this.saMiConversationQuestions.get(quesitonIndex).setAnswer(answer);
        this.saMiConversationQuestions.get(quesitonIndex).setSubmitted(true);

        switch (answer){
            // "false" first asks the server to ignore this announcement and then falls through to
            // the default branch, so every answer continues the script.
            case "false":
                getAppBaseActivity().ignoreAnnouncement(this.clinicID, this.announcementID, result -> {
                    if (!result)
                        ToastUtil.toast(getContext(), "Error blocking announcement", true);
                });
            default:
                getNextConversation(resumeConversationWithID);
        }
        isAnnouncement = false;
    }

    @Override
    public void respondToInScriptAppLinkAnswer(int questionIndex, String answer, String resumeConversationWithID) {
        // Records the answer and marks the question submitted, which onResume checks before it
        // continues.
        String answerValue = answer;
        this.resumeConversationWithID = resumeConversationWithID;
        this.saMiConversationQuestions.get(questionIndex).setAnswer(answer);
        this.saMiConversationQuestions.get(questionIndex).setSubmitted(true);
        // A known app value opens that screen and leaves clickInScriptAppLink set, so onResume
        // continues the script on return. Any other value clears the flag and continues now.
        switch (answerValue) {
            case "progress":
                this.mainHandler.myProgress();
                break;
            case "vitals":
                this.mainHandler.myData();
                break;
            case "videos":
                this.mainHandler.healthVideos();
                break;
            case "answers":
                this.mainHandler.healthTips();
                break;
            case "settings":
                this.mainHandler.accountSettings();
                break;
            case "messages":
                this.mainHandler.myMessages();
                break;
            case "addVitals":
                this.mainHandler.addVitals();
                break;
            default:
                clickInScriptAppLink = false;
                getNextConversation(resumeConversationWithID);
        }
    }

    private void populateSAMiConversationQuestion(SamiChatQuestionnaireBubble samiChatQuestionnaireBubble) {
        // Replaces the question list and opens with a tip that shows the title, or "Questionnaire"
        // when there is none.
        this.saMiConversationQuestions = new ArrayList<>();

        List<SamiChatBubbleQuestion> samiChatBubbleQuestions = samiChatQuestionnaireBubble.getQuestions();
        if (Validator.isValid(samiChatBubbleQuestions) && !samiChatBubbleQuestions.isEmpty()) {
            String title = samiChatQuestionnaireBubble.getTitle();
            pushToolTips(!Validator.isValid(title) ? "Questionnaire" : title);
            for (int i = 0; i < samiChatBubbleQuestions.size(); i++) {
                SamiChatBubbleQuestion samiChatQuestion = samiChatBubbleQuestions.get(i);
                List<SAMiConversationQuestionOption> samiConversationQuestionOptions = new ArrayList<>();
                // Copies each option, with its image URL when one is present, into the item model.
                for (SamiChatMenuOption samiChatOption : samiChatQuestion.getOptions()) {
                    SAMiConversationQuestionOption samiConversationQuestionOption = new SAMiConversationQuestionOption();
                    samiConversationQuestionOption.setText(samiChatOption.getText());
                    samiConversationQuestionOption.setValue(samiChatOption.getValue());
                    samiConversationQuestionOption.setType(samiChatOption.getType());
                    if (Validator.isValid(samiChatOption.getImage()))
                        samiConversationQuestionOption.setImageUrl(samiChatOption.getImage().getUrl());
                    samiConversationQuestionOptions.add(samiConversationQuestionOption);
                }
                SamiQuestionnaireAnswer answer = samiChatQuestion.getAnswer();

                SAMiConversationQuestion samiConversationQuestion = new SAMiConversationQuestion(samiChatQuestionnaireBubble);
                samiConversationQuestion.setRiskAssessmentId(samiChatQuestionnaireBubble.getRiskAssessmentId());
                samiConversationQuestion.setText(samiChatQuestion.getText());
                samiConversationQuestion.setDescription(samiChatQuestion.getDescription());
                samiConversationQuestion.setUrl(samiChatQuestion.getUrl());
                samiConversationQuestion.setUrlType(samiChatQuestion.getUrlType());
                samiConversationQuestion.setSaMiConversationQuestionType(SAMiConversationQuestionType.type(samiChatQuestion.getQuestionType()));
                samiConversationQuestion.setSaMiConversationQuestionOptions(samiConversationQuestionOptions);
                // Carries over an answer and the submitted state already held by the server, so a
                // questionnaire that was answered before shows as it was left.
                samiConversationQuestion.setAnswer(Validator.isValid(answer) ? answer.getAnswer() : null);
                samiConversationQuestion.setSubmitted(samiChatQuestionnaireBubble.isSubmitted());
                samiConversationQuestion.setIndex(i);
                this.saMiConversationQuestions.add(samiConversationQuestion);
            }
            // Only question 0 is shown at first; answerConversation and pushNextQuestion reveal
            // the others.
            if (!this.saMiConversationQuestions.isEmpty()) {
                this.saMiConversationAdapter.addItem(this.saMiConversationQuestions.get(0));
                this.recyclerView.smoothScrollToPosition(this.saMiConversationAdapter.getItemCount());
            }
        } else {
            // An empty questionnaire is skipped, and the script moves on to its next id.
            getNextConversation(samiChatQuestionnaireBubble.getNextId());
        }
    }

    private void addTypingIndicator() {
        // Appended at the end of the list, where the removal method below expects it.
        SAMiConversationTyping samiConversationTyping = new SAMiConversationTyping();
        this.saMiConversationAdapter.addItem(samiConversationTyping);
        this.recyclerView.smoothScrollToPosition(this.saMiConversationAdapter.getItemCount());
    }

    private void removeTypingIndicator() {
        // Each typing item found makes the last list item be removed, so this counts on the
        // indicator being the last item when it is called.
        List<SAMiConversation> samiConversations = this.saMiConversationAdapter.getAllConversations();
        for (int i = 0; i < samiConversations.size(); i++) {
            SAMiConversation samiConversation = samiConversations.get(i);
            if (samiConversation instanceof SAMiConversationTyping) {
                this.saMiConversationAdapter.removeItem(this.saMiConversationAdapter.getItemCount() - 1);
                this.saMiConversationAdapter.notifyDataSetChanged();
            }
        }
    }

    private void doStartSAMiConversation(String nextConversationID, Task<SamiChatBubble> task) {
        // For example, a response after 400 ms waits another 800 ms, and one after 1500 ms is
        // handled at once. Either way the refresh spinner stops, the indicator goes away and only
        // a non-null bubble reaches the task.
        try {
            addTypingIndicator();
            this.doStartConversationBegins = System.currentTimeMillis();
            getAppBaseActivity().startSAMiConversation(nextConversationID, response -> {
                long elapsed = System.currentTimeMillis() - this.doStartConversationBegins;
                // keep the typing indicator visible for at least MAX_TIME_BETWEEN_BUBBLES
                if (elapsed > MAX_TIME_BETWEEN_BUBBLES) {
                    this.swipeRefreshLayout.setRefreshing(false);
                    removeTypingIndicator();
                    if(Validator.isValid(response))
                        task.receiveData(response);
                    return;
                }
                Utils.makeDelay(MAX_TIME_BETWEEN_BUBBLES - elapsed, () -> {
                    this.swipeRefreshLayout.setRefreshing(false);
                    removeTypingIndicator();
                    if(Validator.isValid(response))
                        task.receiveData(response);
                });
            });
        } catch (Exception e) {
        }
    }

    private void doAnswerSAMiConversation(String questionnaireId, SamiChatAnswer samiChatAnswer, Task<Boolean> task) {
        // The typing indicator stays up while the answers are posted; a null result is not passed
        // to the task.
        addTypingIndicator();
        getAppBaseActivity().answerSAMiConversation(questionnaireId, samiChatAnswer, success -> {
            swipeRefreshLayout.setRefreshing(false);
            this.removeTypingIndicator();
            if (Validator.isValid(success))
                task.receiveData(success);
        });
    }

    private void checkVacationModeStatus(){
        getAppBaseActivity().vacationModeStatus(vacationMode -> {
            // When vacation mode is on, a local yes/no questionnaire is shown instead of the
            // script. Its answer comes back through respondToVacationModeAnswer. A failed call
            // gives null (its error was shown as a toast) and counts as off.
            if(Boolean.TRUE.equals(vacationMode)){
                // The values "yes" and "no" are what respondToVacationModeAnswer compares with.
                SamiChatMenuOption yesOption = new SamiChatMenuOption("Yes", "yes","button");
                SamiChatMenuOption noOption = new SamiChatMenuOption("No","no","button");
                List<SamiChatMenuOption> options = new ArrayList<>();
                options.add(yesOption);
                options.add(noOption);
                SamiChatBubbleQuestion question = new SamiChatBubbleQuestion();
                question.setText("Vacation Mode is on. Would you like to turn it off?");
                question.setQuestionType(SamiChatBubbleQuestion.QuestionType.yes_no);
                question.setOptions(options);
                List<SamiChatBubbleQuestion> questions = Collections.singletonList(question);
                SamiChatQuestionnaireBubble bubble = new SamiChatQuestionnaireBubble();
                bubble.setTitle("Vacation Mode");
                bubble.setQuestions(questions);
                // Goes through add like a bubble from the server. It has no callback, so
                // shouldPost becomes false and submitting finishes locally.
                this.add(bubble);
            }
            else{
                // Vacation mode is off, so the check is skipped on later restarts and the script
                // opens with "Hello".
                checkVacationMode = false;
                doStartSAMiConversation("Hello", this::add);
            }
        });
    }

}
