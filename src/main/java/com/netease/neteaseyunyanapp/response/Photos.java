/*
 * Wraps a list of photos, each with an id, type, name, photo-set id, address, object id and a tags
 * string.
 */
package com.netease.neteaseyunyanapp.response;

import java.util.List;

public class Photos {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "Photos{data=" + data + '}';
    }

    public static class Data {
        private long id;
        private String type;
        private String name;
        private long photosetId;
        private String url;
        /**
         * objectId is a long here but a String in Recommends.Data and ContentItem.
         */
        private long objectId;
        /**
         * tags is one string, not a list; any splitting into separate tags happens outside this
         * class.
         */
        private String tags;

        public long getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public long getPhotosetId() {
            return photosetId;
        }

        public String getUrl() {
            return url;
        }

        public long getObjectId() {
            return objectId;
        }

        public String getTags() {
            return tags;
        }

        @Override
        public String toString() {
            // Only id, type and name are printed.
            return "Data{id=" + id + ", type='" + type + "', name='" + name + "'}";
        }
    }
}
