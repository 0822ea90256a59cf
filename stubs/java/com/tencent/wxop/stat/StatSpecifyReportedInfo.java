/*
 * Stand-in for the Tencent stat SDK class of this name (not served by any registry):
 * only the members the event classes call, with values taken from the Context, its prefs and Build.
 */
package com.tencent.wxop.stat;

public class StatSpecifyReportedInfo {
    private String appKey;
    private String installChannel;
    private String version;
    private boolean important;

    public StatSpecifyReportedInfo(String appKey, String installChannel, String version, boolean important) {
        this.appKey = appKey;
        this.installChannel = installChannel;
        this.version = version;
        this.important = important;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getInstallChannel() {
        return installChannel;
    }

    public String getVersion() {
        return version;
    }

    public boolean isImportant() {
        return important;
    }
}
