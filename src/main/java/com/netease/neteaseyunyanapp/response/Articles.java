/*
 * Wraps a list of articles, each with a title, digest, head picture, document and page addresses,
 * source and publish time; the class has getters only.
 */
package com.netease.neteaseyunyanapp.response;

import java.util.List;

public class Articles {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    @Override
    public String toString() {
        // Prints the list through each Data's own toString.
        return "Articles{data=" + data + '}';
    }

    public static class Data {
        private String title;
        private String digest;
        private String headPicUrl;
        private String docUrl;
        private String source;
        /**
         * publishTime is kept as text and is not parsed into a date.
         */
        private String publishTime;
        private String h5Url;

        public String getTitle() {
            return title;
        }

        public String getDigest() {
            return digest;
        }

        public String getHeadPicUrl() {
            return headPicUrl;
        }

        public String getDocUrl() {
            return docUrl;
        }

        public String getSource() {
            return source;
        }

        public String getPublishTime() {
            return publishTime;
        }

        public String getH5Url() {
            return h5Url;
        }

        @Override
        public String toString() {
            // Only title and publishTime are printed, so log output cannot tell apart two articles
            // that share both.
            return "Data{title='" + title + "', publishTime='" + publishTime + "'}";
        }
    }
}
