/*
 * Holds a single head picture URL string, exposed only through a plain getter and setter.
 */
package com.netease.neteaseyunyanapp.response;

public class HeadPic {

    private String headPicUrl;

    public String getHeadPicUrl() {
        return headPicUrl;
    }

    public void setHeadPicUrl(String headPicUrl) {
        this.headPicUrl = headPicUrl;
    }
}
