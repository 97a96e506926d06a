/*
 * Drives the scripted SAMi chat against the test back end. Bubbles are found by their text with
 * AppSession.withText, and each step waits with waitUntil because the script arrives over time.
 * The 3000dp-tall screen gives the RecyclerView room to lay out many bubbles at once, and only
 * bubbles that are laid out can be found by text. The three tests cover pat2's full script, pat1's
 * streak dialog and announcement, and a session ended before the screen opens. Each test rewrites
 * the screen's static flags first, and the first test also changes pat2's vacation mode on the
 * back end.
 */
package com.selvero.samiconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.selvero.samiconnect.activity.AttachmentViewActivity;
import com.selvero.samiconnect.activity.MainActivity;
import com.selvero.samiconnect.activity.VideoPlayerActivity;
import com.selvero.samiconnect.fragments.AddVitalsFragment;
import com.selvero.samiconnect.fragments.HealthTipsFragment;
import com.selvero.samiconnect.fragments.MenusFragment;
import com.selvero.samiconnect.fragments.SAMiConversationFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** SAMi conversation: the script from the back end, answered through its bubbles. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h3000dp")
public class SamiConversationTest {

    @Rule
    public AppSession app = new AppSession();

    /** The screen's script flags are static (kept for the process): each test starts as a fresh process would. */
    @Before
    public void freshFlags() {
        // These are the starting values for every test. A flag left changed by one test would
        // otherwise alter what the next test's script shows in the same JVM.
        SAMiConversationFragment.checkVacationMode = true;
        SAMiConversationFragment.clickInScriptAppLink = false;
        SAMiConversationFragment.isAnnouncement = false;
    }

    /** pat2's home: vacation prompt, greeting, in-script link, the questionnaire answered and stored, the video tip, the menu. */
    @Test
    public void scriptIsLoadedAndAnswered() throws Exception {
        // Turns vacation mode on for pat2 at the back end before sign-in, which the vacation
        // prompt below depends on.
        app.backend("5551230002", "secret2", "PUT", "v1/user/vacationMode?employerId=true");
        MainActivity main = app.signIn("5551230002", "secret2");
        View root = main.findViewById(android.R.id.content);
        AppSession.waitUntil("vacation prompt", () -> AppSession.withText(root, "Vacation Mode is on. Would you like to turn it off?") != null);
        // Answering Yes is confirmed twice: by the toast, and by the back end's status now reading
        // "false".
        AppSession.withText(root, "Yes").performClick();
        AppSession.waitUntil("vacation off", () -> "Vacation Mode turned off".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("false", app.backendGet("5551230002", "secret2", "v1/user/vacationMode").path("data").path("status").asText());

        // The typing-dots view has to appear before the in-script link question is awaited.
        AppSession.waitUntil("typing dots", () -> root.findViewById(R.id.samiConversationItemTyping_dotsProgressBar) != null);
        AppSession.waitUntil("in-script link", () -> AppSession.withText(root, "Would you like to add your vitals now?") != null);
        assertNotNull(AppSession.withText(root, "You have not taken these vitals today: blood pressure, weight."));
        // the app paused and resumed before the answer: the prompt still waits for it
        AppSession.current(main).onResume();
        AppSession.idle();
        AppSession.withText(root, "Yes").performClick();
        AppSession.waitUntil("add vitals", () -> AppSession.current(main) instanceof AddVitalsFragment);
        // Back leaves the vitals screen for the conversation, where the script goes on to the
        // questionnaire.
        main.onBackPressed();

        AppSession.waitUntil("first question", () -> AppSession.withText(root, "How are you feeling today?") != null);
        assertNotNull(AppSession.withText(root, "Daily check-in"));
        AppSession.withText(root, "Good").performClick();
        AppSession.waitUntil("next question", () -> AppSession.withText(root, "Are you more short of breath than usual?") != null);
        View question = AppSession.withText(root, "Are you more short of breath than usual?");
        // Walks up from the question text to its item container, so the attachment found next
        // belongs to this question and not to another bubble. If no ancestor has that id, the walk
        // fails on a null or non-View parent.
        while (question.getId() != R.id.samiConversationItemQuestion_linearLayout_container)
            question = (View) question.getParent();
        question.findViewById(R.id.samiConversationItemQuestion_imageView_attachment).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so the later video
        // check sees only activities started after this one.
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(AttachmentViewActivity.class.getName(), viewer.getComponent().getClassName());
        AppSession.withText(root, "No").performClick();
        // The submit bubble appears only after the last question is answered.
        AppSession.waitUntil("submit", () -> root.findViewById(R.id.samiConversationItemSubmit_button_submit) != null);
        root.findViewById(R.id.samiConversationItemSubmit_button_submit).performClick();
        AppSession.waitUntil("menu", () -> AppSession.withText(root, "What would you like to do next?") != null);
        assertNotNull(AppSession.withText(root, "Thank you for answering the questions"));
        assertNotNull(AppSession.withText(root, "Great, your answers look good!"));
        // the back end keeps the answers: its feedback step reads them
        assertEquals("Great, your answers look good!",
                app.backendGet("5551230002", "secret2", "v2/sami/QuestionsFeedback").path("message").get(0).asText());

        // the tip of the day: a video bubble whose play button opens the video player
        assertNotNull(AppSession.withText(root, "Here is a video for you."));
        root.findViewById(R.id.samiConversationItemKnowledge_imageView_play).performClick();
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        // The video URL must point at the local test host's videos path.
        assertTrue(player.getStringExtra(AppConstants.EXTRA_VIDEO_URL).startsWith("http://127.0.0.1/videos/"));

        // "Tips" is looked up only inside the app-links bar, so a "Tips" text elsewhere in the
        // chat is not clicked instead.
        AppSession.withText(main.findViewById(R.id.samiConversation_linearLayout_appLinks), "Tips").performClick();
        AppSession.waitUntil("tips", () -> AppSession.current(main) instanceof HealthTipsFragment);
    }

    /** pat1 (four days of readings) gets the streak dialog first; the announcement can be dismissed for good. */
    @Test
    public void streakDialogThenAnnouncementDismissed() throws Exception {
        MainActivity main = app.signIn("5551230001", "secret1");
        AppSession.waitUntil("menu", () -> AppSession.current(main) instanceof MenusFragment);
        // pat1 lands on the menu home, so the conversation is opened from the activity.
        main.samiConversation();
        // The wait needs a showing dialog that contains the streak value view, so an earlier or
        // unrelated dialog does not end it.
        AppSession.waitUntil("streak dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.vitalsStreak_textView_streakValue) != null);
        Dialog streak = ShadowDialog.getLatestDialog();
        assertNotNull(AppSession.withText(streak.getWindow().getDecorView(), "Almost there!"));
        // "4 of the last 7 days" matches pat1's four days of readings in the test data.
        assertNotNull(AppSession.withText(streak.getWindow().getDecorView(), "You took your vitals on 4 of the last 7 days."));
        streak.cancel();

        View root = main.findViewById(android.R.id.content);
        AppSession.waitUntil("announcement", () -> AppSession.withText(root, "The clinic will be closed on Friday for staff training.") != null);
        // Dismissing the announcement for good must let the script continue to the vitals
        // question.
        AppSession.withText(root, "Don't show again").performClick();
        AppSession.waitUntil("script goes on", () -> AppSession.withText(root, "Would you like to add your vitals now?") != null);
        // the back end has the announcement ignored: its script goes past it
        assertTrue(app.backendGet("5551230001", "secret1", "v2/sami/Announcements").path("id").asText().equals("CheckVitals"));
    }

    /** The session ended on the back end: the failed call's message is shown and the script waits, without bubbles. */
    @Test
    public void failedCallShowsItsMessage() throws Exception {
        MainActivity main = app.signIn("5551230001", "secret1");
        AppSession.waitUntil("menu", () -> AppSession.current(main) instanceof MenusFragment);
        // Ends the session on the back end after sign-in, so the screen's first call is refused.
        AppSession.endSession();
        main.samiConversation();
        // The toast shows the failed call's message as the back end sends it, "Unauthorized".
        AppSession.waitUntil("message", () -> "Unauthorized".equals(ShadowToast.getTextOfLatestToast()));
        // The chat list must end up with no child views, so the failed call added no bubble.
        AppSession.waitUntil("no bubbles", () -> ((ViewGroup) main.findViewById(R.id.samiConversation_recyclerView_chatData)).getChildCount() == 0);
    }
}
