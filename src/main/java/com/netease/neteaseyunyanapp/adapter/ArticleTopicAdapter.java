/*
 * Shows a list of article topics in a RecyclerView, one row per entry of the list passed in. Each
 * name is coloured by whether its topic is a leaf, and a tick appears on the row whose id matches
 * the id given at construction. Rows are built by the nested holder, which forwards each tap, with
 * its row position, to the shared OnItemClickListener. The adapter itself does nothing with a tap,
 * so changing the selection is left to the listener's owner.
 */
package com.netease.neteaseyunyanapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.neteaseyunyanapp.R;
import com.netease.neteaseyunyanapp.adapter.listener.OnItemClickListener;
import com.netease.neteaseyunyanapp.response.BaseData;

import java.util.List;

public class ArticleTopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<BaseData.ArticleTopics.Data> topics;
    private OnItemClickListener listener;
    /**
     * The id compared with each topic's id when binding; nothing in this class changes it after
     * construction.
     */
    private String selectedId;

    public ArticleTopicAdapter(Context context, String selectedId, List<BaseData.ArticleTopics.Data> data, OnItemClickListener l) {

        this.context = context;
        this.topics = data;
        this.selectedId = selectedId;
        this.listener = l;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.content_item, null);

        return new ArticleTopicViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        if (viewHolder instanceof ArticleTopicViewHolder) {

            BaseData.ArticleTopics.Data data = topics.get(position);

            // Leaf topics get a dark grey name (37,37,37) and non-leaf topics a yellow-orange one
            // (255,202,38), so colour alone tells the two kinds apart.
            if (data.isLeaf()) {

                ((ArticleTopicViewHolder) viewHolder).nameView.setText(data.getName());
                ((ArticleTopicViewHolder) viewHolder).nameView.setTextColor(Color.rgb(37,37,37));
            } else {
                ((ArticleTopicViewHolder) viewHolder).nameView.setText(data.getName());
                ((ArticleTopicViewHolder) viewHolder).nameView.setTextColor(Color.rgb(255, 202, 38));
            }

            // getId() is called on the topic, so every topic needs a non-null id; a null
            // selectedId just leaves every tick hidden, since equals(null) is false.
            if (topics.get(position).getId().equals(selectedId)) {
                ((ArticleTopicViewHolder) viewHolder).checkView.setVisibility(View.VISIBLE);
            } else {
                ((ArticleTopicViewHolder) viewHolder).checkView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    public class ArticleTopicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nameView;
        private OnItemClickListener clickListener;
        public ImageView checkView;

        public ArticleTopicViewHolder(View itemView, OnItemClickListener listener) {

            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.content_item_tv);
            checkView = (ImageView) itemView.findViewById(R.id.result_dialog_item_xuanzhong_image);
            clickListener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            if (clickListener != null) {
                // getPosition() gives the holder's current position, which is the index into
                // topics the listener should use.
                clickListener.onItemClick(v, getPosition());
            }
        }
    }
}
