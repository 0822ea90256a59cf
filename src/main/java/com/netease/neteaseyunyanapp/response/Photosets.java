/*
 * Describes one photo set: its id, type, object id and list of photos. It and PhotoDetail are
 * Serializable, and ImageItem's constructor can turn each PhotoDetail into an ImageItem.
 */
package com.netease.neteaseyunyanapp.response;

import java.io.Serializable;
import java.util.List;

public class Photosets implements Serializable {

    private long id;
    private String type;
    private long objectId;
    private List<PhotoDetail> photoDetailList;

    public long getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public long getObjectId() {
        return objectId;
    }

    public List<PhotoDetail> getPhotoDetailList() {
        return photoDetailList;
    }

    public static class PhotoDetail implements Serializable {
        private String name;
        private String url;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }
}
