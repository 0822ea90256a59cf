/*
 * Callback that reports a selected row's view and its list position.
 */
package com.netease.neteaseyunyanapp.adapter.listener;

import android.view.View;

public interface OnItemSelectedListener {
    void onItemSelected(View view, int position);
}
