/*
 * Holds one home-page entry as a ListItem row: name, description, object id, picture and content
 * addresses, and an ExtInfo of extra fields. Its main fields match Recommends.Data, and the
 * inherited type decides how the row is shown. It has only plain getters and setters, so nothing
 * is computed or checked, and every field stays null until it is set.
 */
package com.netease.neteaseyunyanapp.model;

import java.io.Serializable;

/**
 * 首页精选内容：套餐、文章、图集
 */
public class ContentItem extends ListItem {

    private String name;
    private String description;
    /**
     * objectId is a String here, while Photos.Data and Photosets keep their object ids as long, so
     * comparing them needs a conversion.
     */
    private String objectId;
    private String picUrl;
    private String contentUrl;
    /**
     * The extra fields are kept in their own object, which stays null until setExtInfo is called.
     */
    private ExtInfo extInfo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public ExtInfo getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(ExtInfo extInfo) {
        this.extInfo = extInfo;
    }

    /**
     * ExtInfo is a non-static inner class, so an instance can only be created through an existing
     * ContentItem and holds a reference to it. Recommends.Data.ExtInfo has the same six fields but
     * is static.
     */
    public class ExtInfo implements Serializable {
        private long businessId;
        private String h5Url;
        private String source;
        /**
         * The price is kept as text, with its unit in a separate field, so it is shown as given
         * rather than used in arithmetic.
         */
        private String yunyanPrice;
        private String yunyanPriceUnit;
        private String publishTime;

        public long getBusinessId() {
            return businessId;
        }

        public void setBusinessId(long businessId) {
            this.businessId = businessId;
        }

        public String getH5Url() {
            return h5Url;
        }

        public void setH5Url(String h5Url) {
            this.h5Url = h5Url;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getYunyanPrice() {
            return yunyanPrice;
        }

        public void setYunyanPrice(String yunyanPrice) {
            this.yunyanPrice = yunyanPrice;
        }

        public String getYunyanPriceUnit() {
            return yunyanPriceUnit;
        }

        public void setYunyanPriceUnit(String yunyanPriceUnit) {
            this.yunyanPriceUnit = yunyanPriceUnit;
        }

        public String getPublishTime() {
            return publishTime;
        }

        public void setPublishTime(String publishTime) {
            this.publishTime = publishTime;
        }
    }
}
