/*
 * Callback that reports a clicked row's view and its list position.
 */
package com.netease.neteaseyunyanapp.adapter.listener;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
