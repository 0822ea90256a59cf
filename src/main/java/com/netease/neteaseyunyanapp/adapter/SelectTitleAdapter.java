/*
 * Shows a list of strings as rows of a single layout, one title per row, and reports row taps.
 * Each holder registers itself as its row's click listener. On a tap it passes the clicked view,
 * the row's position and itself to the OnItemActionListener given to the adapter.
 */
package com.netease.neteaseyunyanapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.neteaseyunyanapp.R;
import com.netease.neteaseyunyanapp.adapter.listener.OnItemActionListener;

import java.util.List;

public class SelectTitleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    /**
     * The caller's list itself, read live by getItemCount and onBindViewHolder.
     */
    private List<String> titles;
    private OnItemActionListener listener;

    public SelectTitleAdapter(Context context, List<String> titles, OnItemActionListener listener) {
        this.context = context;
        this.titles = titles;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.select_title_item, parent, false);
        return new SelectViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only the title is bound here; iconView is looked up by the holder but not changed on
        // bind.
        if (holder instanceof SelectViewHolder && null != holder) {
            ((SelectViewHolder) holder).titleView.setText(titles.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    public class SelectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleView;
        public ImageView iconView;
        private OnItemActionListener listener;

        public SelectViewHolder(View itemView, OnItemActionListener listener) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.select_tv);
            iconView = (ImageView) itemView.findViewById(R.id.select_down_icon);

            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getPosition() is read when the tap happens, so the position reported is the row's
            // current one, not the one it had when it was bound.
            SelectTitleAdapter.this.listener.onItemAction(v, getPosition(),this);
        }
    }
}
