/*
 * Feeds the home screen's RecyclerView from one list of ListItem objects, where each item's type
 * string picks both the row layout and the concrete bean class that item must be. getItemViewType
 * maps the type string to a ViewType ordinal. onCreateViewHolder passes that ordinal to
 * createItemViewHolder, which inflates a layout and wraps it in a matching holder.
 * onBindViewHolder passes the holder to bindViewHolder, which branches on the holder's class and
 * casts the list entry to the bean it expects. Banner rows are set up as auto-playing carousels,
 * other rows get text and pictures through Glide or GlideImageLoader, and the two banner click
 * listeners are read only when a row is bound.
 */
package com.netease.neteaseyunyanapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.neteaseyunyanapp.R;
import com.netease.neteaseyunyanapp.activity.BaseWebViewActivity;
import com.netease.neteaseyunyanapp.activity.FreeServiceActivity;
import com.netease.neteaseyunyanapp.adapter.base.ClickableViewHolder;
import com.netease.neteaseyunyanapp.adapter.listener.OnItemLongClickListener;
import com.netease.neteaseyunyanapp.model.BannerFreeDesignBean;
import com.netease.neteaseyunyanapp.model.ArticleBean;
import com.netease.neteaseyunyanapp.model.ComboBannerBean;
import com.netease.neteaseyunyanapp.model.ContentItem;
import com.netease.neteaseyunyanapp.model.ComboPhotoBean;
import com.netease.neteaseyunyanapp.model.ListItem;
import com.netease.neteaseyunyanapp.model.PhotosetBean;
import com.netease.neteaseyunyanapp.util.DateUtils;
import com.netease.neteaseyunyanapp.util.GlideImageLoader;
import com.netease.newtest.banner.Banner;
import com.netease.newtest.banner.BannerAnimation;
import com.netease.newtest.banner.listener.OnBannerClickListener;

import java.util.List;

/**
 * 首页recycleview的适配器
 */

public class HomeAdapter extends RecyclerView.Adapter {
    /**
     * Built once from the constructor's context and reused for every row inflation in
     * createItemViewHolder.
     */
    private LayoutInflater inflater;
    /**
     * Used for image loading and for starting the web page and free service screens from click
     * handlers.
     */
    private Context context;
    /**
     * The caller's list itself is kept, not a copy, so after the caller changes it the adapter
     * must be notified.
     */
    private List<ListItem> items;
    /**
     * Handed to the constructor of every view holder; how it is used lives in ClickableViewHolder.
     */
    private OnItemLongClickListener itemListener;
    /**
     * Attached to the carousel of each BANNER row when that row is bound, even while it is still
     * null.
     */
    private OnBannerClickListener bannerListener;
    /**
     * Attached to the carousel of each COMBO_BANNER row, but only if it is non-null at bind time.
     */
    private OnBannerClickListener bannerItemListener;

    /**
     * Both banner listeners start out null, so they need their setters called before rows are
     * bound if banner taps should be handled.
     */
    public HomeAdapter(Context context, List<ListItem> items, OnItemLongClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
        this.itemListener = listener;
    }

    /**
     * 设置含有轮播图的recycleview下点击事件的回调函数
     */
    public void setBannerListener(OnBannerClickListener bannerListener) {
        // Only rows bound after this call pick up the new listener, because bindViewHolder reads
        // the field at bind time.
        this.bannerListener = bannerListener;
    }

    /**
     * Same timing as setBannerListener: only COMBO_BANNER rows bound after this call receive it.
     */
    public void setBannerItemListener(OnBannerClickListener bannerItemListener) {
        this.bannerItemListener = bannerItemListener;
    }

    //创建recycleview的item介绍，以供后面复用。
    public ClickableViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Each branch pairs one ViewType ordinal from getItemViewType with a layout and a holder
        // class. PHOTOSET and BUSINESS/DESIGNER share result_item, and ARTICLE and LEARN share
        // learn_item. Each pair still uses two holder classes so bindViewHolder can tell the bean
        // types apart by holder class alone.
        ClickableViewHolder viewHolder = null;
        if (viewType == ViewType.RECYCLEVIEW_ITEM_TYPE_1.ordinal()) {
            View view = inflater.inflate(R.layout.banner_freedesign_item, parent, false);
            viewHolder = new BannerViewHolder(view, itemListener);
        } else if (viewType == ViewType.RECYCLEVIEW_ITEM_TYPE_2.ordinal()) {
            View view = inflater.inflate(R.layout.result_item, parent, false);
            viewHolder = new PhotosetViewHolder(view, itemListener);
        } else if (viewType == ViewType.RECYCLEVIEW_ITEM_TYPE_3.ordinal()) {
            View view = inflater.inflate(R.layout.learn_item, parent, false);
            viewHolder = new ArticleViewHolder(view, itemListener);
        } else if (viewType == ViewType.RECYCLEVIEW_ITEM_TYPE_4.ordinal()) {
            View view = inflater.inflate(R.layout.combo_free_design_item, parent, false);
            viewHolder = new FreeDesignViewHolder(view, itemListener);
        } else if (viewType == ViewType.RECYCLEVIEW_ITEM_TYPE_5.ordinal()) {
            View view = inflater.inflate(R.layout.learn_item, parent, false);
            viewHolder = new LearnViewHolder(view, itemListener);
        } else if (viewType == ViewType.RECYCLEVIEW_ITEM_TYPE_6.ordinal()) {
            View view = inflater.inflate(R.layout.result_item, parent, false);
            viewHolder = new ResultViewHolder(view, itemListener);
        } else if(viewType == ViewType.RECYCLEVIEW_ITEM_TYPE_7.ordinal()) {
            View view = inflater.inflate(R.layout.combo_recyclerview_banner_item, parent, false);
            viewHolder = new ComboBannerViewHolder(view, itemListener);
        } else if(viewType == ViewType.RECYCLEVIEW_ITEM_TYPE_8.ordinal()) {
            View view = inflater.inflate(R.layout.combo_recyclerview_photo_item, parent, false);
            viewHolder = new ComboPhotoViewHolder(view, itemListener);
        } else {
            this.notifyDataSetChanged();
        }
        return viewHolder;
    }

    //对viewHolder内容的扩充
    public void bindViewHolder(final ClickableViewHolder holder, int position) {
        // Dispatch is on the holder's class, so each cast of items.get(position) below holds only
        // if the item's type string and bean class agree. For example, an item typed "LEARN" must
        // be an ArticleBean, or the cast throws ClassCastException.
        if (holder instanceof BannerViewHolder) {
            // Every carousel setting is reapplied on each bind, since a holder can be bound again
            // for another position. The URL list must be non-null because isEmpty is called on it,
            // and an empty list skips setImages.
            final BannerFreeDesignBean bannerBean = (BannerFreeDesignBean) items.get(position);
            //设置banner样式
            ((BannerViewHolder) holder).banner.setBannerStyle(Banner.CIRCLE_INDICATOR);
            //设置图片加载器
            ((BannerViewHolder) holder).banner.setImageLoader(new GlideImageLoader());
            //设置图片集合
            if (!bannerBean.getBannerPicUrlList().isEmpty()) {
                ((BannerViewHolder) holder).banner.setImages(bannerBean.getBannerPicUrlList());
            }
            //设置banner动画效果
            ((BannerViewHolder) holder).banner.setBannerAnimation(BannerAnimation.DEFAULT);
            //设置自动轮播
            ((BannerViewHolder) holder).banner.setAutoPlay(true);
            //设置轮播时间
            ((BannerViewHolder) holder).banner.setDelayTime(2500);
            //设置指示器位置（当banner模式中有指示器时）
            ((BannerViewHolder) holder).banner.setIndicatorGravity(Banner.CENTER);
            //banner设置方法全部调用完毕时最后调用
            ((BannerViewHolder) holder).banner.start();
            //轮播页面点击事件
            ((BannerViewHolder) holder).banner.setOnBannerClickListener(bannerListener);
            ((BannerViewHolder) holder).titleView.setText(bannerBean.getName());
            ((BannerViewHolder) holder).subtitleView.setText(bannerBean.getDescription());
            ((BannerViewHolder) holder).layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The web page opens only when both the name and the content URL are non-null;
                    // otherwise the tap does nothing.
                    if (bannerBean.getName() != null && bannerBean.getContentUrl() != null) {
                        BaseWebViewActivity.start(context, bannerBean.getName(), bannerBean.getContentUrl());
                    }
                }
            });
        } else if (holder instanceof PhotosetViewHolder) {
            // PHOTOSET rows read a ContentItem. The same picture_default resource is passed for
            // both drawable arguments of displayThumbnailImage.
            ContentItem contentItem = (ContentItem) items.get(position);
            ((PhotosetViewHolder) holder).titleView.setText(contentItem.getName());
            GlideImageLoader.displayThumbnailImage(context, contentItem.getPicUrl(), R.mipmap.picture_default, R.mipmap.picture_default, ((PhotosetViewHolder) holder).imageView);
        } else if (holder instanceof ArticleViewHolder) {
            // ARTICLE rows read source and publish time from getExtInfo(), which must be non-null.
            // The publish time string goes through Long.parseLong, so a non-numeric value throws
            // NumberFormatException before any formatting.
            ContentItem contentItem = (ContentItem) items.get(position);
            ((ArticleViewHolder) holder).titleView.setText(contentItem.getName());
            ((ArticleViewHolder) holder).sourceView.setText(contentItem.getExtInfo().getSource());
            GlideImageLoader.displayThumbnailImage(context, contentItem.getPicUrl(), R.mipmap.article_image_default, R.mipmap.article_image_default, ((ArticleViewHolder) holder).imageView);
            ((ArticleViewHolder) holder).timeView.setText(DateUtils.formatTimestamp(Long.parseLong(contentItem.getExtInfo().getPublishTime())));
        } else if (holder instanceof FreeDesignViewHolder) {
            // contentItem is final because the button's click handler captures it. The price and
            // unit below go through string concatenation, which turns any value, such as a number,
            // into its text form before setText.
            final ContentItem contentItem = (ContentItem) items.get(position);
            ((FreeDesignViewHolder) holder).titleView.setText(contentItem.getName());
            ((FreeDesignViewHolder) holder).priceView.setText("" + contentItem.getExtInfo().getYunyanPrice());
            ((FreeDesignViewHolder) holder).priceUnitView.setText("" + contentItem.getExtInfo().getYunyanPriceUnit());
             GlideImageLoader.displayThumbnailImage(context, contentItem.getPicUrl(), R.mipmap.picture_default, R.mipmap.picture_default, ((FreeDesignViewHolder) holder).imageView);
            ((FreeDesignViewHolder) holder).button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A fresh listener is installed on every bind, so a reused holder's button
                    // always opens the item it currently shows.
                    FreeServiceActivity.startWithRecommendView(context, contentItem, "RecommendViewBean");
                }
            });
        } else if (holder instanceof ResultViewHolder) {
            // BUSINESS and DESIGNER rows both arrive here as PhotosetBean and show only a name and
            // a thumbnail taken from getUrl().
            PhotosetBean photosetBean = (PhotosetBean) items.get(position);
            ((ResultViewHolder) holder).titleView.setText(photosetBean.getName());
            GlideImageLoader.displayThumbnailImage(context, photosetBean.getUrl(), R.mipmap.picture_default, R.mipmap.picture_default, ((ResultViewHolder) holder).imageView);
        } else if (holder instanceof LearnViewHolder) {
            // LEARN rows read ArticleBean fields directly instead of going through getExtInfo().
            // The publish time must still be a numeric string for Long.parseLong.
            final ArticleBean articleBean = (ArticleBean) items.get(position);
            ((LearnViewHolder) holder).titleView.setText(articleBean.getTitle());
            ((LearnViewHolder) holder).sourceView.setText(articleBean.getSource());
            ((LearnViewHolder) holder).timeView.setText(DateUtils.formatTimestamp(Long.parseLong(articleBean.getPublishTime())));
            GlideImageLoader.displayThumbnailImage(context, articleBean.getHeadPicUrl(), R.mipmap.article_image_default, R.mipmap.article_image_default, ((LearnViewHolder) holder).imageView);
        } else if(holder instanceof ComboBannerViewHolder) {
            // Unlike the BANNER branch, setImages is called here without checking whether the URL
            // list is empty.
            ComboBannerBean comboBannerBean = (ComboBannerBean) items.get(position);
            ((ComboBannerViewHolder) holder).banner.setBannerStyle(Banner.CIRCLE_INDICATOR);
            ((ComboBannerViewHolder) holder).banner.setImageLoader(new GlideImageLoader());
            ((ComboBannerViewHolder) holder).banner.setImages(comboBannerBean.getBannerUrlList());
            ((ComboBannerViewHolder) holder).banner.setBannerAnimation(BannerAnimation.DEFAULT);
            ((ComboBannerViewHolder) holder).banner.setAutoPlay(true);
            ((ComboBannerViewHolder) holder).banner.setDelayTime(2500);
            ((ComboBannerViewHolder) holder).banner.setIndicatorGravity(Banner.CENTER);
            ((ComboBannerViewHolder) holder).banner.start();
            // While bannerItemListener is null, no click listener is set on this banner during the
            // bind.
            if(bannerItemListener != null) {
                ((ComboBannerViewHolder) holder).banner.setOnBannerClickListener(bannerItemListener);
            }
            ((ComboBannerViewHolder) holder).source.setText(comboBannerBean.getSource());
            ((ComboBannerViewHolder) holder).price.setText(comboBannerBean.getPrice());
            ((ComboBannerViewHolder) holder).city.setText(comboBannerBean.getCity());
            ((ComboBannerViewHolder) holder).name.setText(comboBannerBean.getName());
            ((ComboBannerViewHolder) holder).priceUnit.setText(comboBannerBean.getPriceUnit());
        } else if(holder instanceof ComboPhotoViewHolder) {
            // The photo and the computed width and height are final so the image's click handler
            // below can capture them.
            final ComboPhotoBean photo = (ComboPhotoBean) items.get(position);
            // The picture is sized to the full screen width in pixels, not to the RecyclerView's
            // own width.
            final int width = context.getResources().getDisplayMetrics().widthPixels;
            // The photo's own height is scaled by the screen width so its aspect ratio holds. For
            // a 1080-pixel screen and an 800 by 600 photo, 1080 * 600 / 800 gives 810. The 0.5f
            // added before the int cast rounds a fractional quotient to the nearest pixel instead
            // of truncating it.
            final int height = (int) (width * photo.getHeight() / photo.getWidth() + 0.5f);
            //设置图片大小
            ViewGroup.LayoutParams layoutParams = ((ComboPhotoViewHolder) holder).image.getLayoutParams();
            // Both layout dimensions are set before loading starts, so the row already has its
            // final size while Glide is still fetching.
            layoutParams.width = width;
            layoutParams.height = height;
            ((ComboPhotoViewHolder) holder).image.setLayoutParams(layoutParams);
            // override(width, height) makes Glide produce the image at exactly the computed size,
            // and centerCrop fills that box, cropping any overflow.
            Glide.with(context)
                    .load(photo.getPicUrl()).override(width, height).centerCrop()
                    .into(((ComboPhotoViewHolder) holder).image);

            ((ComboPhotoViewHolder) holder).image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Glide.with(context)
                            .load(photo.getPicUrl()).override(width, height).centerCrop()
                            .into(((ComboPhotoViewHolder) holder).image);
                }
            });
        }
    }

    /**
     * Type strings are compared case-sensitively, and getType() must be non-null because equals is
     * called on it.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position).getType().equals("BANNER")) {
            return ViewType.RECYCLEVIEW_ITEM_TYPE_1.ordinal();
        } else if (items.get(position).getType().equals("PHOTOSET")) {
            return ViewType.RECYCLEVIEW_ITEM_TYPE_2.ordinal();
        } else if (items.get(position).getType().equals("ARTICLE")) {
            return ViewType.RECYCLEVIEW_ITEM_TYPE_3.ordinal();
        } else if (items.get(position).getType().equals("COMBO")) {
            return ViewType.RECYCLEVIEW_ITEM_TYPE_4.ordinal();
        } else if (items.get(position).getType().equals("LEARN")) {
            return ViewType.RECYCLEVIEW_ITEM_TYPE_5.ordinal();
        } else if (items.get(position).getType().equals("BUSINESS") || items.get(position).getType().equals("DESIGNER")) {
            // Two type strings share one view type, and so share one holder class and one bean
            // class.
            return ViewType.RECYCLEVIEW_ITEM_TYPE_6.ordinal();
        } else if(items.get(position).getType().equals(("COMBO_BANNER"))) {
            return ViewType.RECYCLEVIEW_ITEM_TYPE_7.ordinal();
        } else if(items.get(position).getType().equals(("COMBO_PHOTO"))) {
            return ViewType.RECYCLEVIEW_ITEM_TYPE_8.ordinal();
        } else {
            return -1;
        }
    }

    /**
     * The count is read live from the shared list on each call.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The cast holds because every holder that createItemViewHolder builds is a
     * ClickableViewHolder subclass.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ClickableViewHolder) holder, position);
    }

    /**
     * viewType here is the ordinal that getItemViewType returned for some position.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    //定义recycleview的类型
    public enum ViewType {
        /**
         * Only the ordinals are used, and getItemViewType and createItemViewHolder name the same
         * constants, so reordering them keeps the mapping consistent. A new row type needs a
         * constant, a branch in getItemViewType, a branch in createItemViewHolder and a branch in
         * bindViewHolder.
         */
        RECYCLEVIEW_ITEM_TYPE_1,
        RECYCLEVIEW_ITEM_TYPE_2,
        RECYCLEVIEW_ITEM_TYPE_3,
        RECYCLEVIEW_ITEM_TYPE_4,
        RECYCLEVIEW_ITEM_TYPE_5,
        RECYCLEVIEW_ITEM_TYPE_6,
        RECYCLEVIEW_ITEM_TYPE_7,
        RECYCLEVIEW_ITEM_TYPE_8;

    }

    //轮播型的控件实例
    class BannerViewHolder extends ClickableViewHolder {
        public TextView titleView;
        public TextView subtitleView;
        public Banner banner;
        public RelativeLayout layout;
        public BannerViewHolder(View itemView, OnItemLongClickListener listener) {
            super(itemView, listener);
            // Views are looked up once here and reused on every later bind of this holder.
            titleView = (TextView) itemView.findViewById(R.id.recycle_iemt_a_tv);
            subtitleView = (TextView) itemView.findViewById(R.id.recycle_iemt_a_tv1);
            banner = (Banner) itemView.findViewById(R.id.banner);
            // This layout is the tap target that opens the web page in bindViewHolder.
            layout = (RelativeLayout) itemView.findViewById(R.id.mainpage_freedisign_layout);
        }
    }

    //普通型的控件实例
    class PhotosetViewHolder extends ClickableViewHolder {
        /**
         * Uses the same layout and view ids as ResultViewHolder. It is a separate class so
         * bindViewHolder binds it from a ContentItem rather than a PhotosetBean.
         */
        public TextView titleView;
        public ImageView imageView;

        public PhotosetViewHolder(View view, OnItemLongClickListener listener) {
            super(view, listener);
            titleView = (TextView) view.findViewById(R.id.result_item_tv);
            imageView = (ImageView) view.findViewById(R.id.result_item_im);
        }
    }

    /**
     * Shares learn_item and its view ids with LearnViewHolder, but is bound from a ContentItem
     * instead of an ArticleBean.
     */
    class ArticleViewHolder extends ClickableViewHolder {
        public TextView titleView;
        public ImageView imageView;
        public TextView timeView;
        public TextView sourceView;

        public ArticleViewHolder(View view, OnItemLongClickListener listener) {
            super(view, listener);
            titleView = (TextView) view.findViewById(R.id.learn_item_tv);
            imageView = (ImageView) view.findViewById(R.id.learn_item_im);
            timeView = (TextView) view.findViewById(R.id.learn_item_time);
            sourceView = (TextView) view.findViewById(R.id.learn_item_articlesource);
        }
    }

    /**
     * The button's click handler is replaced by bindViewHolder on each bind.
     */
    class FreeDesignViewHolder extends ClickableViewHolder {
        public TextView titleView;
        public ImageView imageView;
        public Button button;
        public TextView priceView;
        public TextView priceUnitView;

        public FreeDesignViewHolder(View view, OnItemLongClickListener listener) {
            super(view, listener);
            titleView = (TextView) view.findViewById(R.id.free_design_item_tv);
            imageView = (ImageView) view.findViewById(R.id.free_design_item_iamge);
            button = (Button) view.findViewById(R.id.free_design_item_btn);
            priceView = (TextView) view.findViewById(R.id.free_design_item_price);
            priceUnitView = (TextView) view.findViewById(R.id.free_design_item_priceUnit);
        }
    }

    class ResultViewHolder extends ClickableViewHolder {
        public TextView titleView;
        public ImageView imageView;

        public ResultViewHolder(View view, OnItemLongClickListener listener) {
            super(view, listener);
            titleView = (TextView) view.findViewById(R.id.result_item_tv);
            imageView = (ImageView) view.findViewById(R.id.result_item_im);
        }
    }

    class LearnViewHolder extends ClickableViewHolder {
        public TextView titleView;
        public ImageView imageView;
        public TextView timeView;
        public TextView sourceView;

        public LearnViewHolder(View view, OnItemLongClickListener listener) {
            super(view, listener);
            titleView = (TextView) view.findViewById(R.id.learn_item_tv);
            imageView = (ImageView) view.findViewById(R.id.learn_item_im);
            timeView = (TextView) view.findViewById(R.id.learn_item_time);
            sourceView = (TextView) view.findViewById(R.id.learn_item_articlesource);
        }
    }

    /**
     * These fields are private but still readable from bindViewHolder, because Java lets an outer
     * class access an inner class's private members.
     */
    class ComboBannerViewHolder extends ClickableViewHolder {
        private Banner banner;
        private TextView name;
        private TextView city;
        private TextView price;
        private TextView source;
        private TextView priceUnit;

        public ComboBannerViewHolder(View view, OnItemLongClickListener listener) {
            super(view, listener);
            banner = (Banner)view.findViewById(R.id.combo_banner);
            name = (TextView)view.findViewById(R.id.combo_name);
            city = (TextView)view.findViewById(R.id.combo_city);
            price = (TextView)view.findViewById(R.id.combo_price);
            source = (TextView)view.findViewById(R.id.combo_source);
            priceUnit = (TextView)view.findViewById(R.id.combo_priceUnit);
        }
    }

    class ComboPhotoViewHolder extends ClickableViewHolder {
        /**
         * The layout params of this image are overwritten on every bind with the size computed
         * from the photo.
         */
        private ImageView image;

        public ComboPhotoViewHolder(View view, OnItemLongClickListener listener) {
            super(view, listener);
            image = (ImageView)view.findViewById(R.id.combo_recycler_item_iamge);
        }
    }

}
