/*
 * Wraps a list of recommended entries, each with a type, name, description, object id, picture and
 * content addresses, and an ExtInfo of extra fields. Index.BannerData extends Data, so banners and
 * free designs share this shape, and ContentItem repeats the same fields as a ListItem row.
 */
package com.netease.neteaseyunyanapp.response;

import java.util.List;

public class Recommends {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "Recommends{data=" + data + '}';
    }

    public static class Data {
        /**
         * type is a String with no fixed set of values in this class.
         */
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
            // Only type, name and objectId are printed, so ExtInfo contents never appear in this
            // method's output.
            return "Data{type='" + type + "', name='" + name + "', objectId='" + objectId + "'}";
        }

        /**
         * ExtInfo is static, unlike ContentItem.ExtInfo, so it can be created without an enclosing
         * Data; it has getters only.
         */
        public static class ExtInfo {
            private long businessId;
            private String h5Url;
            private String source;
            private String yunyanPrice;
            private String yunyanPriceUnit;
            private String publishTime;

            public long getBusinessId() {
                return businessId;
            }

            public String getH5Url() {
                return h5Url;
            }

            public String getSource() {
                return source;
            }

            public String getYunyanPrice() {
                return yunyanPrice;
            }

            public String getYunyanPriceUnit() {
                return yunyanPriceUnit;
            }

            public String getPublishTime() {
                return publishTime;
            }
        }
    }
}
