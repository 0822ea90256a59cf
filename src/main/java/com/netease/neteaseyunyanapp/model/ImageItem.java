/*
 * Pairs a picture's name with its path, built directly or from a Photosets.PhotoDetail, and
 * carries a position that is set afterwards.
 */
package com.netease.neteaseyunyanapp.model;

import com.netease.neteaseyunyanapp.response.Photosets;

/**
 * 大图预览中的一张图片
 */
public class ImageItem {

    private String name;
    private String path;
    /**
     * Neither constructor sets index, so it stays 0 until setIndex is called.
     */
    private int index;

    public ImageItem(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public ImageItem(Photosets.PhotoDetail photoDetail) {
        this(photoDetail.getName(), photoDetail.getUrl());
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
