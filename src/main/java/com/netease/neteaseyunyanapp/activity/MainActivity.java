/*
 * Splash screen: records the app start with Galaxy, shows the start image for one second, then
 * opens YYUserGuideActivity and finishes itself.
 */
package com.netease.neteaseyunyanapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.netease.galaxy.Galaxy;
import com.netease.neteaseyunyanapp.R;

public class MainActivity extends StatsActivity {
    ImageView startImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Galaxy.onAppStart();

        startImageView = (ImageView) findViewById(R.id.startImageView);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the hand-off if the splash was already closing when the one-second delay
                // ended.
                if (MainActivity.this.isFinishing()) {
                    return;
                }
                Intent intent = new Intent(MainActivity.this, YYUserGuideActivity.class);
                startActivity(intent);
                MainActivity.this.finish();
            }
        }, 1000);
    }
}
