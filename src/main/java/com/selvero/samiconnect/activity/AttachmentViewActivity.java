/*
 * Builds its whole screen in code: a black ImageView scaled to fit, which the app's image loader
 * fills from the URL in the launching intent, with R.drawable.ic_onloading passed along.
 */
package com.selvero.samiconnect.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.selvero.samiconnect.AppApplication;
import com.selvero.samiconnect.AppConstants;
import com.selvero.samiconnect.R;

/**
 * Shows an image of a SAMi bubble (extra "extraImageUrl") full screen; a tap closes it.
 */
public class AttachmentViewActivity extends AppCompatActivity implements AppConstants {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(v -> finish());
        setContentView(imageView);

        // The URL is read from the intent on each create; a missing extra passes null to the
        // loader.
        AppApplication.getInstance().getImageUtil().image(this, imageView,
                getIntent().getStringExtra(EXTRA_IMAGE_URL), R.drawable.ic_onloading);
    }
}
