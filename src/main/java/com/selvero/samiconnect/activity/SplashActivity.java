package com.selvero.samiconnect.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.selvero.samiconnect.ActivityConfig;

/**
 * The launcher. It hands over to MainActivity at once, passing on the link it was opened with
 * (an activation link), and finishes.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nothing else happens here; the data URI is null on a plain launch.
        ActivityConfig.startMainActivity(this, getIntent().getData());
    }
}
