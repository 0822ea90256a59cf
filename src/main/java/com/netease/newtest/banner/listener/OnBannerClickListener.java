package com.netease.newtest.banner.listener;

/**
 * Banner page clicks; position counts from 1.
 */
public interface OnBannerClickListener {
    void onBannerClick(int position);
}
