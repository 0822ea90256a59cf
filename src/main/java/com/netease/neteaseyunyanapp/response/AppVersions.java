/*
 * Holds a version number, a download address and a force flag, which can be read only through
 * getters.
 */
package com.netease.neteaseyunyanapp.response;

public class AppVersions {

    private int versionNo;
    private String downloadUrl;
    private boolean force;

    public int getVersionNo() {
        return versionNo;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public boolean isForce() {
        return force;
    }
}
