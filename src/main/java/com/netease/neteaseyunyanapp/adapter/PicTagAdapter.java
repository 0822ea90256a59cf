/*
 * Lists picture tags in a RecyclerView, one row per tag, showing each name and a tick on the
 * selected row. A row is ticked when its tag id equals the selectedId given at construction. When
 * that id is null or empty, the first row is ticked instead. The nested holder sends every tap,
 * with its position, to the OnItemTouchListener passed in, and the adapter does not change the
 * selection itself.
 */
package com.netease.neteaseyunyanapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.framework.log.Logger;
import com.netease.neteaseyunyanapp.R;
import com.netease.neteaseyunyanapp.adapter.listener.OnItemTouchListener;
import com.netease.neteaseyunyanapp.response.BaseData;

import java.util.List;

/**
 *  标签adapter
 */
public class PicTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<BaseData.PicTags.Data> tags;
    private OnItemTouchListener listener;
    private String selectedId;

    public PicTagAdapter(Context context, List<BaseData.PicTags.Data> data, String selectedId, OnItemTouchListener l) {

        // data must be non-null, since toString is called on it before anything is stored.
        Logger.debug("ContentAdapter", data.toString());
        this.context = context;
        this.tags = data;
        this.listener = l;
        this.selectedId = selectedId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View v = LayoutInflater.from(context).inflate(R.layout.content_item, null);
        return new PicTagViewHolder(v, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        if (viewHolder instanceof PicTagViewHolder) {

            // getName() must not return null, because isEmpty is called on it; both branches end
            // up showing the name as it is.
            if (!tags.get(position).getName().isEmpty()) {

                ((PicTagViewHolder) viewHolder).nameView.setText(tags.get(position).getName());
            } else {
                ((PicTagViewHolder) viewHolder).nameView.setText("");
            }

            // The comparison is selectedId.equals(tag id), so a tag with a null id is simply left
            // unticked.
            if ( selectedId != null && !selectedId.isEmpty()) {

                if (selectedId.equals(tags.get(position).getId())) {
                    ((PicTagViewHolder) viewHolder).checkView.setVisibility(View.VISIBLE);
                } else {
                    ((PicTagViewHolder) viewHolder).checkView.setVisibility(View.GONE);
                }
            } else {
                // With no selection the first tag stands as the default, so for three tags only
                // row 0 shows its tick.
                if (position == 0) {
                    ((PicTagViewHolder) viewHolder).checkView.setVisibility(View.VISIBLE);
                } else {
                    ((PicTagViewHolder) viewHolder).checkView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    public class PicTagViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nameView;
        private ImageView checkView;
        private OnItemTouchListener listener;

        public PicTagViewHolder(View itemView, OnItemTouchListener touchListener) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.content_item_tv);
            checkView = (ImageView) itemView.findViewById(R.id.result_dialog_item_xuanzhong_image);
            listener= touchListener;

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // The listener is called without a null check, so a non-null OnItemTouchListener must
            // be passed in whenever rows can be tapped.
            listener.onItemTouch(v, getPosition());
        }
    }
}
