/*
 * Callback that reports a touched row's view and its list position.
 */
package com.netease.neteaseyunyanapp.adapter.listener;

import android.view.View;

public interface OnItemTouchListener {
    void onItemTouch(View view, int position);
}
