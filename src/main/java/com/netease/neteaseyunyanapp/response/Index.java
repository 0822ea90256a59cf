package com.netease.neteaseyunyanapp.response;

import java.util.List;

/**
 * 首页：轮播图、免费设计、精选推荐
 */
public class Index {

    private List<BannerData> banners;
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

    public static class BannerData {
        private String type;
        private String name;
        private String description;
        private String objectId;
        private String picUrl;
        private String contentUrl;
        private ExtInfo extInfo;

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getObjectId() {
            return objectId;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getContentUrl() {
            return contentUrl;
        }

        public ExtInfo getExtInfo() {
            return extInfo;
        }

        @Override
        public String toString() {
            return "BannerData{type='" + type + "', name='" + name + "', objectId='" + objectId + "'}";
        }

        public static class ExtInfo {
            private String h5Url;

            public String getH5Url() {
                return h5Url;
            }
        }
    }
}
