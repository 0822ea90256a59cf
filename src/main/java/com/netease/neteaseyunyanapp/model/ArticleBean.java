/*
 * Holds one article entry as a ListItem, with its links, head picture, title, digest, publish time
 * and source, all kept as strings. docUrl and digest have setters but no getters; in this class
 * only toString reads them.
 */
package com.netease.neteaseyunyanapp.model;

public class ArticleBean extends ListItem {
    private String docUrl;
    private String h5Url;
    private String headPicUrl;
    private String title;
    private String digest;
    private String publishTime;
    private String source;

    public void setDocUrl(String docUrl) {
        this.docUrl = docUrl;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public String getHeadPicUrl() {
        return headPicUrl;
    }

    public void setHeadPicUrl(String headPicUrl) {
        this.headPicUrl = headPicUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Prints every field, including docUrl and digest, under the label "Data"; null fields print
     * as null.
     */
    @Override
    public String toString() {
        return "Data{" +
                "docUrl='" + docUrl + '\'' +
                ", h5Url='" + h5Url + '\'' +
                ", headPicUrl='" + headPicUrl + '\'' +
                ", title='" + title + '\'' +
                ", digest='" + digest + '\'' +
                ", publishTime='" + publishTime + '\'' +
                ", source='" + source + '\'' +
                '}';
    }
}
