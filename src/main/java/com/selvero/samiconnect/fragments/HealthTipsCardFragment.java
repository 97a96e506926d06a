/*
 * Shows one care-plan tip as a card in a paged set: a position counter, a title, the tip's text
 * laid out as paragraphs, bullets or numbered items, and a media area chosen by the tip's type.
 * newInstance stores the tip and its position in fields, and onCreateView builds the whole card
 * from them in one pass. Text tips load an image over the network with DownloadImageTask. PDF tips
 * show a button that opens the file in an external viewer. Video tips play in a VideoView whose
 * controls setUserVisibleHint hides, shows or pauses as the card leaves or enters view.
 */
package com.selvero.samiconnect.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.text.style.BulletSpan;
import android.text.style.LeadingMarginSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.selvero.samiconnect.R;
import com.selvero.samiconnect.activity.handler.MainHandler;
import com.selvero.samiconnect.view.textview.TextView;
import com.rentezo.dm.careplan.Tip;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

public class HealthTipsCardFragment extends Fragment {

    private static final String TAG = HealthTipsCardFragment.class.getSimpleName();

    private MainHandler mainHandler;
    private ImageView image;
    private TextView tipTitle, tipText, cardCounter;
    private String url, totalTips;
    private StringBuilder strBuilder;
    private MediaController mediaControls;
    private VideoView video;
    private RecyclerView recyclerView;
    private int tipNumber;
    private Tip tip;
    private Button button;

    /**
     * State goes straight into fields rather than an arguments Bundle. i is the zero-based
     * position and size is shown as given, so (tip, 0, "5") later reads "1 of 5".
     */
    public static HealthTipsCardFragment newInstance(Tip tip, int i, String size) {
        HealthTipsCardFragment healthTipsCardFragment = new HealthTipsCardFragment();
        healthTipsCardFragment.tip = tip;
        healthTipsCardFragment.tipNumber = i;
        healthTipsCardFragment.totalTips = size;
        return healthTipsCardFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // isVisible() stays false until the view exists and is attached, so video and
        // mediaControls are not touched before onCreateView assigns them. mediaControls is only
        // created for video tips, which is why the type is checked too.
        if (isVisible()) {
            if (tip.getType() == Tip.TipType.video) {

                // Leaving the page pauses playback and hides the controls. Coming back only shows
                // the controls and does not resume playback.
                if (!isVisibleToUser) {
                    video.pause();
                    mediaControls.hide();
                }
                if (isVisibleToUser) {
                    mediaControls.show();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_health_tips_card, container, false);

        // Locks this screen to portrait while the card is shown.
        getActivity().setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setHasOptionsMenu(true);
        // The retained instance keeps fields such as tip and tipNumber across configuration
        // changes for as long as the fragment instance is kept.
        setRetainInstance(true);

        cardCounter = (TextView)rootView.findViewById(R.id.healthTips_card_textView_cardNumber);
                   /* Add page number to string */
            strBuilder = new StringBuilder();
            strBuilder.append(tipNumber + 1).append(" of ").append(totalTips);
        cardCounter.setText(strBuilder.toString());

        video = (VideoView)rootView.findViewById(R.id.healthTips_card_videoView);

            image = (ImageView)rootView.findViewById(R.id.healthTips_card_imageView);
            button = (Button)rootView.findViewById(R.id.healthTips_card_button_pdf);
            url = tip.getUrl();
        /* Set tip title */
        tipTitle = (TextView)rootView.findViewById(R.id.healthTips_card_textView_tipTitle);
        tipTitle.setText(tip.getTitle());

        /* Set tip text */
        tipText = (TextView)rootView.findViewById(R.id.healthTips_card_textView_tipText);
        // Lets long tip text scroll inside the TextView itself.
        tipText.setMovementMethod(new ScrollingMovementMethod());

        /* Format text */
        Tip.TipTextFormat format = tip.getTextFormat();
        // Each string is followed by a blank line, so the strings "A" and "B" become "A\n\nB\n\n".
        if (format == Tip.TipTextFormat.paragraph) {
            strBuilder = new StringBuilder();
            for (String text : tip.getText()) {
                strBuilder.append(text + "\n\n");
            }
            tipText.setText(strBuilder.toString());
        }
        else if (format == Tip.TipTextFormat.bullet) {
            strBuilder = new StringBuilder();
            for (String text : tip.getText()){
                strBuilder.append(text + "\n\n");
            }
            final String tipStr = strBuilder.toString();
            Spannable spannableString = new SpannableStringBuilder(tipStr);
            for (String text : tip.getText()) {
                // indexOf finds the first occurrence of each string in the joined text. The
                // one-character span there marks the start of that paragraph, where BulletSpan
                // draws a black bullet with a 30-pixel gap.
                spannableString.setSpan(
                        new BulletSpan(30, Color.BLACK),
                        tipStr.indexOf(text),
                        tipStr.indexOf(text) + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tipText.setText(spannableString);
        }
        else if (format == Tip.TipTextFormat.number) {
            SpannableStringBuilder spannableString = new SpannableStringBuilder();
            int i = 1;
            for (String text : tip.getText()) {
                // Numbers start at 1, so "A" and "B" become "1. A\n\n2. B\n\n".
                spannableString.append(i + ". ");
                spannableString.append(text + "\n\n");
                int indent = 35;
                // Each pass spans from 0 to the current length, so after the last item one span
                // covers all of the text. First lines start at margin 0 and wrapped lines are
                // indented by 35 pixels.
                spannableString.setSpan(
                        new LeadingMarginSpan.Standard(0, indent),
                        0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                i++;
            }
            tipText.setText(spannableString);
        }

        /* For text tips, hide the video and download the image. */
        if (tip.getType() == Tip.TipType.text) {
            video.setVisibility(View.GONE);
            // For text tips, url is an image address. The download runs off the main thread and
            // the bitmap is set when it finishes.
            new DownloadImageTask(image).execute(url);
        }

        else if(tip.getType() == Tip.TipType.pdf) {

            image.setVisibility(View.GONE);
            video.setVisibility(View.GONE);

            // For PDF tips, url is appended to the external storage root as a plain string, so
            // "/tips/a.pdf" becomes <root>/tips/a.pdf.
            File file = new File (Environment.getExternalStorageDirectory() + url);
            Uri path = Uri.fromFile(file);
            final Intent pdfIntent = new Intent(Intent.ACTION_VIEW, path);
            pdfIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // This replaces the file Uri passed to the constructor with a content Uri from the
            // FileProvider whose authority is the package name plus ".provider". That provider
            // must be declared and must cover this path, or getUriForFile throws.
            pdfIntent.setDataAndType(
                    FileProvider.getUriForFile(getContext(), getContext().getApplicationContext().getPackageName() + ".provider", file),
                    "application/pdf");

            // Without this grant, the receiving viewer could not read the content Uri.
            pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(pdfIntent);
                }
            });

        }

        else if(tip.getType() == Tip.TipType.video) {
            image.setVisibility(View.GONE);
            // The only place mediaControls is created, so it stays null for other tip types.
            mediaControls = new MediaController(getContext());
            mediaControls.setAnchorView(video);
            mediaControls.setMediaPlayer(video);
            // The url is used directly as the video source URI.
            Uri path = Uri.parse(url);
            video.setVideoURI(path);
        }
        // Only video tips set a video URI, so in practice this fires only for them. When ready,
        // playback is rewound to the start and the controls are attached.
        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                video.seekTo(0);
                video.setMediaController(mediaControls);
            }
        });

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /* Helper AsyncTask to download image */
    @SuppressLint("StaticFieldLeak")
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        /**
         * Opens only the first URL and decodes its stream into a Bitmap. Any failure is logged and
         * yields null.
         */
        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap mIcon11 = null;
            try {
                InputStream in = new URL(urldisplay).openStream();
                mIcon11 = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return mIcon11;
        }

        /**
         * Runs on the main thread. A null result clears the ImageView instead of showing an image.
         */
        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);
        }
    }
}
