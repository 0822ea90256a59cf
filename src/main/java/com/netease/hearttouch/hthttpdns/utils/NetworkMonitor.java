/*
 * start sets up NetworkUtils first, then registers a receiver for connectivity changes that calls
 * HttpDnsManager.onNetworkChanged. The receiver is never unregistered, and each start call adds
 * another one.
 */
package com.netease.hearttouch.hthttpdns.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.netease.hearttouch.hthttpdns.HttpDnsManager;

/** Tells the manager of each connectivity change. */
public class NetworkMonitor {

    public void start(Context context) {
        NetworkUtils.init(context);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                HttpDnsManager.getInstance().onNetworkChanged();
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
