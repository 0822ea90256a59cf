package com.netease.neteaseyunyanapp.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.netease.neteaseyunyanapp.adapter.listener.OnItemLongClickListener;

/**
 * A row that reports its clicks to an OnItemLongClickListener, with the position less the
 * XRecyclerView's header row.
 */
public class ClickableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private OnItemLongClickListener listener;

    public ClickableViewHolder(View itemView, OnItemLongClickListener listener) {
        super(itemView);
        this.listener = listener;
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemLongClick(itemView, getLayoutPosition() - 1);
        }
    }
}
