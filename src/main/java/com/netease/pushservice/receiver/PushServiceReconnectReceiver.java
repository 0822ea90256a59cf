/*
 * Builds a "reconnect2" message and starts the push service with it. It reads this app's domain
 * from the NETEASE_DOMAIN manifest meta-data and collects the per-subscription timestamps and
 * signatures saved in the "NetEasePushService" preferences. It also adds the last broadcast and
 * attachment timestamps plus the device id and token. The message and domain go to the service as
 * intent extras, on an action suffixed with the service version. PushServiceSystemReceiver writes
 * most of the preferences read here.
 */
package com.netease.pushservice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.netease.pushservice.core.MessageType;
import com.netease.pushservice.message.DeviceIdProvider;
import com.netease.pushservice.message.Logger;
import com.netease.pushservice.message.PushMessageUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PushServiceReconnectReceiver extends BroadcastReceiver {

    private static final String TAG = Logger.buildTag(PushServiceReconnectReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug(TAG, "onReceive()...");

        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    "NetEasePushService", Context.MODE_PRIVATE);

            int version = PushMessageUtils.getServiceVersion(context);

            // Stays "" if the meta-data key is absent or the lookup throws; a null metaData bundle
            // also lands in the catch below.
            String domain = "";
            try {
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = applicationInfo.metaData;
                Set<String> keys = bundle.keySet();
                for(String key:keys) {
                    if(key.equals("NETEASE_DOMAIN")){
                        // A Bundle holds the key at most once, so this loop acts as a single get.
                        domain = (String) applicationInfo.metaData.get(key);
                    }
                }
            } catch (Exception e) {
                Logger.error(TAG, "failed to find package name --> namenotfound exception", e);
            }

            Intent reconnectIntent = new Intent();
            Map matchSubs = sharedPreferences.getAll();

            Iterator iterator = matchSubs.keySet().iterator();
            String subsParam = "";
            while (iterator.hasNext()) {
                String subsKey = (String) iterator.next();
                // A subscription's timestamp is stored under this prefix plus its name; its
                // signature sits under the signature prefix with the same name.
                if (subsKey.startsWith("com.netase.pomelo.timestamp_G7")) {
                    String sub = subsKey.replaceFirst("com.netase.pomelo.timestamp_G7", "");
                    // Values under this prefix are cast to String, as PushServiceSystemReceiver
                    // stores them; another type throws ClassCastException, which the outer catch
                    // logs.
                    String comTime = (String) matchSubs.get(subsKey);
                    String keySign = "com.netase.pomelo.signature_G7" + sub;

                    String keySignature = sharedPreferences.getString(keySign, "");
                    // Example: "a" with time "100" and signature "s1", then "b" with "200" and no
                    // signature, build "a:100:s1;b:200:;". Entry order follows map iteration,
                    // which is not fixed.
                    subsParam = subsParam + sub + ":" + comTime + ":" + keySignature + ";";
                }
            }
            if (!subsParam.equals("")) {
                // Drops the trailing ';'.
                subsParam = subsParam.substring(0, subsParam.length() - 1);
            }

            String deviceId = DeviceIdProvider.getDeviceId(context);
            String devicetoken = DeviceIdProvider.getDeviceToken(context);

            // Each timestamp defaults to "0" when never saved and is prefixed with the domain and
            // ':', for example "mydomain:0".
            String reconnectMessage = PushMessageUtils.transformJsonData(MessageType.reconnect2, null, null, PushMessageUtils.generateUuid(context),
                    domain + ":" + sharedPreferences.getString("LAST_RECEIVED_MESSAGE_TIMESTAMP", "0"),
                    domain + ":" + sharedPreferences.getString("LAST_ATTACHMENT_MESSAGE_TIMESTAMP", "0"),
                    subsParam, deviceId, devicetoken);

            reconnectIntent.putExtra("pomelo_reconnect_message", reconnectMessage);
            reconnectIntent.putExtra("pomelo_reconnect_domain", domain);

            // A version of 0 or less falls back to 1, so version 3 gives "..._V3" and 0 gives
            // "..._V1".
            reconnectIntent.setAction("netease.pomelo.push.dl.new.messageservice_V" + (version > 0 ? version : 1));

            if(PushMessageUtils.getServicePackageName(context) != null) {
                reconnectIntent.setPackage(PushMessageUtils.getServicePackageName(context));
            } else {
                reconnectIntent.setPackage(context.getPackageName());
            }

            try {
                context.startService(reconnectIntent);
            } catch (Exception e) {
                Logger.warn(TAG, "start service error.");
            }

        } catch (Throwable e) {
            Logger.error(TAG, "error occurs.", e);
        }
    }

}
