/*
 * Shows a fixed free-service completion screen. The back button closes it, and it also closes
 * itself three seconds after it is created, so it needs no user action.
 */
package com.netease.neteaseyunyanapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.neteaseyunyanapp.R;

public class FreeServiceFinishActivity extends StatsActivity {
    private ImageView backButton;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.freeservicefinish_layout);
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FreeServiceFinishActivity.this.finish();
            }
        });
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("免费服务");
        // The 3000 ms delay is counted from onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FreeServiceFinishActivity.this.finish();
            }
        }, 3000);
    }

    /**
     * Takes no extras; the screen shows only fixed content.
     */
    public static void start(Context context) {

        Intent intent = new Intent(context, FreeServiceFinishActivity.class);
        context.startActivity(intent);
    }
}
