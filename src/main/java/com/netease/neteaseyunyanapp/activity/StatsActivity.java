/*
 * Reports each activity start to Galaxy as resumed and each stop as paused, after the framework
 * callback runs.
 */
package com.netease.neteaseyunyanapp.activity;

import android.app.Activity;

import com.netease.galaxy.Galaxy;

class StatsActivity extends Activity {
    @Override
    protected void onStart() {
        super.onStart();
        Galaxy.onActivityResumed(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Galaxy.onActivityPaused(this);
    }
}
