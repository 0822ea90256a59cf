package com.netease.newtest.banner;

/**
 * Page change animations of the banner; DEFAULT is the pager's own slide.
 */
public enum BannerAnimation {
    DEFAULT
}
