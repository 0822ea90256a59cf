/*
 * A ListItem holding a photo's URL, width and height, with plain getters and setters. Values are
 * stored exactly as given, with no checks, and the sizes stay zero until set.
 */
package com.netease.neteaseyunyanapp.model;

public class ComboPhotoBean extends ListItem {
    private String picUrl;
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
