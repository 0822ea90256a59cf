/*
 * Callbacks through which the host app supplies metadata and an app id, and learns of extras and
 * session ends.
 */
package com.netease.galaxy;

import android.content.Context;

import java.util.Map;

public interface Listener {

    String getMetaData(Context context, String keyName);

    long getAppId();

    void onExtrasReport(Context context, Map<String, Object> extras);

    void onSessionEnd(Context context);
}
