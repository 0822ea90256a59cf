/* Stand-in for the AMap location SDK's client options (see AMapLocationClient). */
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    private boolean needAddress = true;

    public void setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public boolean isNeedAddress() {
        return needAddress;
    }

    // a stand-in locates once, at startLocation(), in any mode: these options change nothing
    public void setOnceLocation(boolean onceLocation) {
    }

    public void setOnceLocationLatest(boolean onceLocationLatest) {
    }

    public void setLocationMode(AMapLocationMode locationMode) {
    }
}
