/*
 * Holds one photoset entry as a ListItem: three numeric IDs, a name, a URL and a tags string. Only
 * the name, URL and photosetId can be read back, and itemId, tags and objectId are seen only
 * through toString. The long fields are 0 until they are set.
 */
package com.netease.neteaseyunyanapp.model;

public class PhotosetBean extends ListItem {
    private long itemId;
    private String name;
    private String url;
    private String tags;
    private long photosetId;
    private long objectId;

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPhotosetId(long photosetId) {
        this.photosetId = photosetId;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public long getPhotosetId() {
        return photosetId;
    }

    public void setObjectId(long objectId) {
        this.objectId = objectId;
    }

    /**
     * Prints itemId under the key "id" and the other fields under their own names, labelled Data.
     */
    @Override
    public String toString() {
        return "Data{" +
                "id=" + itemId +
                ", name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", tags='" + tags + '\'' +
                ", photosetId=" + photosetId +
                ", objectId=" + objectId +
                '}';
    }
}
