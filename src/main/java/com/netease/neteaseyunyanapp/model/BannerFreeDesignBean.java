/*
 * Holds the data for either a free-design entry or the home banner carousel in one ListItem. The
 * single-value fields describe the free-design entry: setters named setFreeDesignX write the same
 * fields that getName, getContentUrl and getDescription read. The banner is kept as separate lists
 * of names, content URLs, descriptions, types, object IDs, picture URLs and ExtInfo objects from
 * the Index response. The lists are stored as given, with no check of their lengths or order.
 * picUrl, objectId, type and bannerDescriptionList have no getters and are read only by toString.
 */
package com.netease.neteaseyunyanapp.model;

import com.netease.neteaseyunyanapp.response.Index;

import java.util.List;

/**
 * 免费设计和首页轮播图的数据
 */
public class BannerFreeDesignBean extends ListItem {
    /**
     * 轮播图&免费设计
     */
    private String name;
    private String picUrl;
    private String contentUrl;
    private String description;
    private String objectId;
    private String type;
    /**
     * Declared with a wildcard element type, unlike the other banner lists, so readers must cast
     * its elements themselves.
     */
    private List<?> bannerPicUrlList;
    /**
     * 以下部分为轮播图内容
     */
    private List<String> bannerNameList;
    private List<String> bannerContentUrlList;
    private List<String> bannerDescriptionList;
    private List<String> bannerTypeList;
    private List<String> bannerObjectIdList;

    private List<Index.BannerData.ExtInfo> extInfoList;

    public String getName() {
        return name;
    }

    /**
     * Writes the same name field that getName returns.
     */
    public void setFreeDesignName(String name) {
        this.name = name;
    }

    public void setFreeDesignPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setFreeDesignContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setFreeDesignDescription(String description) {
        this.description = description;
    }

    public void setFreeDesignObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setFreeDesignType(String type) {
        this.type = type;
    }

    /**
     * Returns the stored list itself; changes made through it show up in this bean.
     */
    public List<?> getBannerPicUrlList() {
        return bannerPicUrlList;
    }

    public void setBannerPicUrlList(List<?> bannerPicUrlList) {
        this.bannerPicUrlList = bannerPicUrlList;
    }

    public List<String> getBannerNameList() {
        return bannerNameList;
    }

    public void setBannerNameList(List<String> bannerNameList) {
        this.bannerNameList = bannerNameList;
    }

    public List<String> getBannerContentUrlList() {
        return bannerContentUrlList;
    }

    public void setBannerContentUrlList(List<String> bannerContentUrlList) {
        this.bannerContentUrlList = bannerContentUrlList;
    }

    public void setBannerDescriptionList(List<String> bannerDescriptionList) {
        this.bannerDescriptionList = bannerDescriptionList;
    }

    public List<String> getBannerTypeList() {
        return bannerTypeList;
    }

    public void setBannerTypeList(List<String> bannerTypeList) {
        this.bannerTypeList = bannerTypeList;
    }

    public List<String> getBannerObjectIdList() {
        return bannerObjectIdList;
    }

    public void setBannerObjectIdList(List<String> bannerObjectIdList) {
        this.bannerObjectIdList = bannerObjectIdList;
    }

    /**
     * Elements are the ExtInfo type nested in the Index response's BannerData, kept without
     * conversion.
     */
    public List<Index.BannerData.ExtInfo> getExtInfoList() {
        return extInfoList;
    }

    public void setExtInfoList(List<Index.BannerData.ExtInfo> extInfoList) {
        this.extInfoList = extInfoList;
    }

    /**
     * Prints the single-value fields under freeDesign-prefixed keys and the lists with their own
     * toString, labelled BannerFreeDesignViewBean.
     */
    @Override
    public String toString() {
        return "BannerFreeDesignViewBean{" +
                "freeDesignName='" + name + '\'' +
                ", freeDesignPicUrl='" + picUrl + '\'' +
                ", freeDesignContentUrl='" + contentUrl + '\'' +
                ", freeDesignDescription='" + description + '\'' +
                ", freeDesignObjectId='" + objectId + '\'' +
                ", freeDesignType='" + type + '\'' +
                ", bannerPicUrlList=" + bannerPicUrlList +
                ", bannerNameList=" + bannerNameList +
                ", bannerContentUrlList=" + bannerContentUrlList +
                ", bannerDescriptionList=" + bannerDescriptionList +
                ", bannerTypeList=" + bannerTypeList +
                ", bannerObjectIdList=" + bannerObjectIdList +
                ", extInfoList=" + extInfoList +
                '}';
    }
}
