/*
 * Callback for a row's view and position; ClickableViewHolder calls it on plain clicks.
 */
package com.netease.neteaseyunyanapp.adapter.listener;

import android.view.View;

public interface OnItemLongClickListener {
    void onItemLongClick(View view, int position);
}
