/*
 * Builds a black full-screen FrameLayout in code with a centred VideoView, attaches a
 * MediaController to it and streams the URL taken from the launching intent. Playback starts from
 * the prepared callback, so nothing plays until the media is ready. Reaching the end or hitting an
 * error both close the activity, the error after a toast.
 */
package com.selvero.samiconnect.activity;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.selvero.samiconnect.AppConstants;
import com.selvero.samiconnect.utils.ToastUtil;

/**
 * Plays a health video (extra "extraVideoUrl") full screen with the player controls; it starts
 * as soon as it is ready and the screen closes when it ends.
 */
public class VideoPlayerActivity extends AppCompatActivity implements AppConstants {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout layout = new FrameLayout(this);
        layout.setBackgroundColor(Color.BLACK);
        VideoView videoView = new VideoView(this);
        layout.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(layout);

        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        // Starting here rather than right after setVideoURI means start is only called once the
        // source is prepared.
        videoView.setOnPreparedListener(player -> videoView.start());
        videoView.setOnCompletionListener(player -> finish());
        // Returning true marks the error as handled, so VideoView shows no error dialog of its
        // own.
        videoView.setOnErrorListener((player, what, extra) -> {
            ToastUtil.toast(getApplicationContext(), "This video can't be played", true);
            finish();
            return true;
        });

        // Without the extra the screen closes at once; no source is set, so none of the listeners
        // above fire.
        String url = getIntent().getStringExtra(EXTRA_VIDEO_URL);
        if (url != null)
            videoView.setVideoURI(Uri.parse(url));
        else
            finish();
    }
}
