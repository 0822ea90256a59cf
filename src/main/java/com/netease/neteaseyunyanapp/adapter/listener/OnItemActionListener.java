/*
 * Callback for an action on a SelectTitleAdapter row, passing its view, position and
 * SelectViewHolder.
 */
package com.netease.neteaseyunyanapp.adapter.listener;

import android.view.View;

import com.netease.neteaseyunyanapp.adapter.SelectTitleAdapter;

public interface OnItemActionListener {
    void onItemAction(View view, int position, SelectTitleAdapter.SelectViewHolder holder);
}
