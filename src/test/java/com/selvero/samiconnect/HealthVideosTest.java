/*
 * Opens the health-videos screen after sign-in, checks that listed titles are shown, and taps one.
 * Robolectric only records the activity the tap starts, so the test builds VideoPlayerActivity
 * from that intent itself. It then checks the player's VideoView for the video URL and drives it
 * into its error path through the listener the player registered on it.
 */
package com.selvero.samiconnect;

import static com.selvero.samiconnect.AppSession.tap;
import static com.selvero.samiconnect.AppSession.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.selvero.samiconnect.activity.MainActivity;
import com.selvero.samiconnect.activity.VideoPlayerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** Health videos: the feeds' videos listed, one opened in VideoPlayerActivity; a video that can't be played closes the player. */
@RunWith(RobolectricTestRunner.class)
public class HealthVideosTest {

    @Rule
    public AppSession app = new AppSession();

    @Test
    public void feedsVideosListedAndOneOpensInThePlayer() {
        MainActivity main = app.signIn("5551230001", "secret1");
        main.healthVideos();
        AppSession.idle();
        View screen = main.findViewById(R.id.main_relativeLayout_container);
        assertNotNull(withText(screen, "Five minutes of gentle stretching"));
        tap(screen, "Taking your blood pressure at home");

        // The tap only records the start request; the next line checks that it targets the player.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), next.getComponent().getClassName());
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, next).setup().get();
        // The VideoView is found by position, as the first child of the layout root under the
        // content view.
        VideoView video = (VideoView) ((ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        ShadowVideoView shadow = shadowOf(video);
        assertEquals("http://127.0.0.1/videos/blood-pressure.mp4", shadow.getVideoURIString());

        // the player reports it can't play the video
        shadow.getOnErrorListener().onError(null, 1, 0);
        assertEquals("This video can't be played", ShadowToast.getTextOfLatestToast());
        // isFinishing shows the player closed itself after the error.
        assertTrue(player.isFinishing());
    }
}
