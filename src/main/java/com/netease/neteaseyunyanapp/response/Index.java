/*
 * Groups two lists of BannerData with one Recommends and prints all three through their own
 * toString methods.
 */
package com.netease.neteaseyunyanapp.response;

import java.util.List;

/**
 * 首页：轮播图、免费设计、精选推荐
 */
public class Index {

    private List<BannerData> banners;
    /**
     * freeDesigns also uses BannerData, so it carries the same fields as a banner.
     */
    private List<BannerData> freeDesigns;
    private Recommends recommends;

    public List<BannerData> getBanners() {
        return banners;
    }

    public List<BannerData> getFreeDesigns() {
        return freeDesigns;
    }

    public Recommends getRecommends() {
        return recommends;
    }

    @Override
    public String toString() {
        return "Index{banners=" + banners + ", freeDesigns=" + freeDesigns + ", recommends=" + recommends + '}';
    }

    /** a banner or free-design entry: the same fields as a recommend */
    public static class BannerData extends Recommends.Data {
    }
}
