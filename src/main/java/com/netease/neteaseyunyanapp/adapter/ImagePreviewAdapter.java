/*
 * Pages through a list of images in a ViewPager, creating one zoomable PhotoView page per item
 * when the pager asks for it and removing the page when the pager lets it go. Each page loads its
 * image path through Glide and reports a tap on the photo to the listener set with
 * setOnImageClickListener. notifyDataSetChanged raises a flag for the length of the call, so
 * getItemPosition makes the pager rebuild every page from the current list.
 */
package com.netease.neteaseyunyanapp.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.netease.neteaseyunyanapp.R;
import com.netease.neteaseyunyanapp.model.ImageItem;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片预览adapter
 */
public class ImagePreviewAdapter extends PagerAdapter {

    /**
     * 点击事件listener
     */
    private View.OnClickListener clickListener;

    /**
     * 图片数据
     */
    private final List<ImageItem> items;

    public ImagePreviewAdapter(List<ImageItem> items) {

        // 获得图片数据
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list yields no pages.
        return items == null ? 0: items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so an identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // 设置图片显示界面
        View view = createItemView(position, null, container);
        // The adapter has to attach the page to the container itself; PagerAdapter does not do it.
        container.addView(view);

        return view;
    }

    private boolean notifying;

    private View createItemView(int position, View view, ViewGroup container) {

        // 创建view
        if (view == null) {
            // Inflated with attachToRoot false, because instantiateItem adds the view to the
            // container.
            view = LayoutInflater.from(container.getContext()).inflate(R.layout.image_preview_item, container, false);
        }

        // 设置显示图片
        PhotoView image = (PhotoView) view.findViewById(R.id.photo_view);
        // An out-of-range position leaves the PhotoView with no image loaded, but the tap listener
        // is still set.
        if (position >= 0 && position < getCount()) {
            ImageItem item = items.get(position);
            // The same drawable is shown while the image loads and when loading fails.
            Glide.with(container.getContext()).load(item.getPath()).placeholder(R.mipmap.image_preview_tujimoren).
                    error(R.mipmap.image_preview_tujimoren).into(image);
        }

        // 点击事件
        image.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                // The listener is read at tap time, so one set after pages were created still gets
                // their taps.
                if (ImagePreviewAdapter.this.clickListener != null) {
                    ImagePreviewAdapter.this.clickListener.onClick(view);
                }
            }
        });

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // 销毁图片显示界面
        container.removeView((View) object);
    }

    // While notifying, every page is reported as changed so the pager rebuilds it
    @Override
    public final int getItemPosition(Object object) {
        return notifying ? POSITION_NONE : super.getItemPosition(object);
    }

    @Override
    public void notifyDataSetChanged() {
        // The flag is up only while super runs, which is when the pager asks getItemPosition about
        // each page; afterwards, position lookups fall back to the default.
        notifying = true;
        super.notifyDataSetChanged();
        notifying = false;
    }

    public void setOnImageClickListener(View.OnClickListener l){
        this.clickListener = l;
    }
}
