/*
 * Stand-in for the AMap location SDK's client (a device location service, not rebuilt here).
 * The located city comes from the system property "amap.city"; with none set, the fix fails
 * with an error code, as a device without a location would. Results are delivered on the main
 * looper, after startLocation() returns, like the SDK's callback.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    public static final String CITY_PROPERTY = "amap.city";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean destroyed;

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        final String city = System.getProperty(CITY_PROPERTY, "");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                AMapLocation location;
                if (city.length() == 0) {
                    location = new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION,
                            "no location: " + CITY_PROPERTY + " is not set", null);
                } else {
                    location = new AMapLocation(AMapLocation.LOCATION_SUCCESS, "success",
                            option.isNeedAddress() ? city : null);
                }
                listener.onLocationChanged(location);
            }
        });
    }

    public void onDestroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }
}
