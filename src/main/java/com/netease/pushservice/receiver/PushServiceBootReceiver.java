/*
 * Starts the push message service with an explicit intent for its action when this receiver fires.
 * The target package is the one PushMessageUtils reports for the service, or this app's own
 * package when that is null. Start failures, including SecurityException, are only logged.
 */
package com.netease.pushservice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.pushservice.message.Logger;
import com.netease.pushservice.message.PushMessageUtils;

public class PushServiceBootReceiver extends BroadcastReceiver {
	private static final String TAG = Logger.buildTag(PushServiceBootReceiver.class);

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.debug(TAG, "onReceive()...");

		Intent serviceIntent = new Intent();
		serviceIntent.setAction("netease.pomelo.push.dl.new.messageservice_V1");

		if(PushMessageUtils.getServicePackageName(context) != null) {
			serviceIntent.setPackage(PushMessageUtils.getServicePackageName(context));
		} else {
			serviceIntent.setPackage(context.getPackageName());
		}

		try {
			context.startService(serviceIntent);
		} catch (java.lang.SecurityException e) {
			Logger.warn(TAG, "start service error because of security Exception.");
		} catch (Exception e) {
			Logger.warn(TAG, "start service error.");
		}
	}

}
