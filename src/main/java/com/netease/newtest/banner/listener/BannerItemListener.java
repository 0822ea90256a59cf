package com.netease.newtest.banner.listener;

/**
 * Banner page clicks under the name onItemClick; position counts from 1.
 */
public abstract class BannerItemListener implements OnBannerClickListener {

    public abstract void onItemClick(int position);

    @Override
    public void onBannerClick(int position) {
        onItemClick(position);
    }
}
