/*
 * Wraps any adapter set on it, so that row 0 is a text header, the wrapped rows follow shifted by
 * one, and a foot view, if one is set, is the last row. Touch handling adds up how far a finger
 * drags down while the list sits at its top. On release past 60dp it shows the header and calls
 * onRefresh. When scrolling settles near the end it shows the foot view and calls onLoadMore. The
 * refreshing and loadingMore flags block repeat calls until refreshComplete or loadMoreComplete
 * clears them.
 */
package com.netease.neteaseyunyanapp.ui.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A RecyclerView with a refresh header at position 0 and a load-more footer after the last row.
 * Pulling down at the top asks the LoadingListener to refresh; scrolling to the last row asks it
 * to load more.
 */
public class XRecyclerView extends RecyclerView {
    /**
     * A wrapped adapter view type equal to either of these values would be built as the header or
     * footer row instead.
     */
    private static final int TYPE_HEADER = 100000;
    private static final int TYPE_FOOTER = 100001;

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private LoadingListener loadingListener;
    private WrapAdapter wrapAdapter;
    private TextView headerView;
    private View footView;
    /**
     * Each flag is set while its listener call is outstanding and is cleared only by
     * refreshComplete or loadMoreComplete.
     */
    private boolean refreshing = false;
    private boolean loadingMore = false;
    /**
     * -1 marks that no gesture is being tracked. pullDistance is the net downward drag so far and
     * never goes below zero.
     */
    private float lastY = -1;
    private float pullDistance = 0;

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        // A height of 0 keeps the header row invisible until showHeader gives it a height.
        headerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    public void setLoadingListener(LoadingListener listener) {
        this.loadingListener = listener;
    }

    public void setFootView(View view) {
        footView = view;
        // The foot view stays hidden until a load-more starts. The adapter is told of the change
        // because footerCount, and so the row count, depends on whether a foot view is set.
        footView.setVisibility(GONE);
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Every adapter passed in is wrapped, so getAdapter returns the WrapAdapter, and
        // RecyclerView positions are one more than the wrapped adapter's.
        wrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    public void refreshComplete() {
        refreshing = false;
        showHeader(false);
    }

    public void loadMoreComplete() {
        loadingMore = false;
        if (footView != null) {
            footView.setVisibility(GONE);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Load-more is checked only once scrolling has stopped and no refresh or load is pending.
        if (state != SCROLL_STATE_IDLE || loadingListener == null || refreshing || loadingMore) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        // getItemCount here includes the header and footer. With 10 data rows and a foot view it
        // is 12, so load-more fires once position 10, the last data row, is visible. Passing the
        // size check needs at least one data row with a foot view, or two without.
        if (layoutManager instanceof LinearLayoutManager && layoutManager.getItemCount() > 2
                && ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() >= layoutManager.getItemCount() - 2) {
            loadingMore = true;
            if (footView != null) {
                footView.setVisibility(VISIBLE);
            }
            loadingListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reset at the start of each gesture, so drag from an earlier gesture never
                // counts.
                lastY = e.getRawY();
                pullDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // If no down was seen, tracking starts from this move, so its delta is zero.
                if (lastY == -1) {
                    lastY = e.getRawY();
                }
                float deltaY = e.getRawY() - lastY;
                lastY = e.getRawY();
                if (isOnTop() && !refreshing) {
                    // Only drags made while the list is at its top count. An upward drag subtracts
                    // but cannot push the sum below zero: 50px down and then 80px up gives 0, not
                    // -30.
                    pullDistance = Math.max(0, pullDistance + deltaY);
                }
                break;
            // Up, cancel and every other action end the gesture. At density 3 the threshold is
            // 180px of net downward drag.
            default:
                lastY = -1;
                if (isOnTop() && !refreshing && loadingListener != null
                        && pullDistance > 60 * getResources().getDisplayMetrics().density) {
                    refreshing = true;
                    showHeader(true);
                    loadingListener.onRefresh();
                }
                pullDistance = 0;
                break;
        }
        // The event always goes on to normal scrolling, whether or not a refresh started.
        return super.onTouchEvent(e);
    }

    /**
     * Top means the header row is attached and its top edge has not scrolled above the list's top
     * edge.
     */
    private boolean isOnTop() {
        // the header row is empty, so the scroll offset that canScrollVertically reads skips it
        return headerView.getParent() != null && headerView.getTop() >= 0;
    }

    private void showHeader(boolean show) {
        ViewGroup.LayoutParams params = headerView.getLayoutParams();
        // The header is 40dp high while refreshing and 0 when hidden. Setting the params again
        // makes the header lay out at the new height.
        params.height = show ? (int) (40 * getResources().getDisplayMetrics().density) : 0;
        headerView.setText(show ? "正在刷新…" : "");
        headerView.setLayoutParams(params);
    }

    /**
     * Adds one header row before the wrapped rows, and one footer row after them only when a foot
     * view is set.
     */
    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
            // Forwards the wrapped adapter's change events with positions shifted by one for the
            // header. A move is sent as a full data change.
            adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart + 1, itemCount);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + 1, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + 1, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        private int footerCount() {
            return footView == null ? 0 : 1;
        }

        @Override
        public int getItemCount() {
            return 1 + adapter.getItemCount() + footerCount();
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_HEADER;
            }
            // With 5 data rows the footer is position 6. When no foot view is set, position 6 is
            // never requested, because getItemCount is then 6.
            if (position == adapter.getItemCount() + 1) {
                return TYPE_FOOTER;
            }
            return adapter.getItemViewType(position - 1);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                return new SimpleViewHolder(headerView);
            }
            if (viewType == TYPE_FOOTER) {
                // The foot view gets full-width row params only if it has none of its own.
                if (footView.getLayoutParams() == null) {
                    footView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                return new SimpleViewHolder(footView);
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Only data rows are bound. The header and footer keep the views they were created
            // with.
            if (position > 0 && position <= adapter.getItemCount()) {
                adapter.onBindViewHolder(holder, position - 1);
            }
        }
    }

    private static class SimpleViewHolder extends ViewHolder {
        SimpleViewHolder(View itemView) {
            super(itemView);
        }
    }
}
