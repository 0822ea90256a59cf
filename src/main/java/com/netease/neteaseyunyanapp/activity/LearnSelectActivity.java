/*
 * Shows the learn-select layout as a screen, setting the content view before the base class's
 * onCreate runs.
 */
package com.netease.neteaseyunyanapp.activity;

import android.os.Bundle;

import com.netease.neteaseyunyanapp.R;

public class LearnSelectActivity extends StatsActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        setContentView(R.layout.learnselect_layout);
        super.onCreate(bundle);
    }
}
