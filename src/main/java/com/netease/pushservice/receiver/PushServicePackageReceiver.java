/*
 * Reacts to package install and removal broadcasts for apps whose package has a domain in
 * "register_domain.dat". On removal, if this app is running and the registered domain set is
 * present with a size other than one, it waits a random delay and starts the push service with an
 * uninstall-related extra. On install, it removes the app's domain from the "uninstall.dat" list,
 * then rewrites or deletes that file. All errors are caught and logged.
 */
package com.netease.pushservice.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import com.netease.pushservice.message.ConfigLoader;
import com.netease.pushservice.message.Logger;
import com.netease.pushservice.message.PushMessageUtils;

import java.util.List;
import java.util.Set;

public class PushServicePackageReceiver extends BroadcastReceiver {
    private static final String TAG = Logger.buildTag(PushServicePackageReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug(TAG, "onReceive()...");

        try {
            if (intent == null) return;

            String action = intent.getAction();
            // The data string is a URI of the form "package:<name>".
            String packageName = intent.getDataString();

            if (action == null || packageName == null) return;

            if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
                Logger.debug(TAG, "receive remove application broadcast");
                // substring(8) strips the eight characters of "package:", so
                // "package:com.example.app" becomes "com.example.app".
                packageName = packageName.substring(8);

                Set<String> domains = PushMessageUtils.getRegisterDomains();
                // A null result means the removed package has no recorded domain, and nothing is
                // sent.
                String domain = ConfigLoader.getValue("register_domain.dat", packageName);

                // Any removal is ignored unless one of this app's tasks is running.
                if (!isAppRunning(context)) {
                    Logger.debug(TAG, "there is no running application.");
                    return;
                }

                // size() != 1 also lets an empty set through.
                if (domain != null && domains != null && domains.size() != 1) {
                    // This reads the same key as domain above, so it yields the same value.
                    String uninstallDomain = ConfigLoader.getValue("register_domain.dat", packageName);

                    int serviceVersion = PushMessageUtils.getServiceVersion(context);
                    Intent serviceIntent = new Intent();

                    serviceIntent.setAction("netease.pomelo.push.dl.new.messageservice_V1");

                    if(PushMessageUtils.getServicePackageName(context) != null) {
                        serviceIntent.setPackage(PushMessageUtils.getServicePackageName(context));
                    } else {
                        serviceIntent.setPackage(context.getPackageName());
                    }

                    // Services above version 1 get only their version number under
                    // "pomelo_has_service". Version 1 or lower gets the removed domain under
                    // "pomelo_uninstall".
                    if (serviceVersion > 1) {
                        serviceIntent.putExtra("pomelo_has_service", serviceVersion);
                    } else {
                        serviceIntent.putExtra("pomelo_uninstall", uninstallDomain);
                    }

                    // Sleeps on the receiver's thread for the wait from randomWaitTime(3000)
                    // before starting the service.
                    SystemClock.sleep(PushMessageUtils.randomWaitTime(3000));

                    try {
                        context.startService(serviceIntent);
                    } catch (java.lang.SecurityException e) {
                        Logger.warn(TAG, "start service error because of security Exception.");
                    } catch (Exception e) {
                        Logger.warn(TAG, "start service error.");
                    }
                }
            } else if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                Logger.debug(TAG, "receive add application broadcast");
                packageName = packageName.substring(8);

                String domain = ConfigLoader.getValue("register_domain.dat", packageName);

                if (domain != null) {
                    // A null set skips the cleanup entirely.
                    Set<String> uninstallDomains = ConfigLoader.getValues("uninstall.dat");

                    if (uninstallDomains != null) {
                        boolean hasDomain = false;
                        // This loop amounts to uninstallDomains.contains(domain).
                        for (String uninstallDomain : uninstallDomains) {
                            if (domain.equals(uninstallDomain)) {
                                hasDomain = true;
                                break;
                            }
                        }

                        if (hasDomain) {
                            // The set returned by ConfigLoader is changed in place and then
                            // written back.
                            uninstallDomains.remove(domain);

                            if (uninstallDomains.size() == 0) {
                                ConfigLoader.deleteFile("uninstall.dat");
                            } else {
                                // The file is deleted and then rewritten with the remaining
                                // domains; with none left, it is only deleted.
                                ConfigLoader.deleteFile("uninstall.dat");
                                ConfigLoader.writeValues("uninstall.dat", uninstallDomains);
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            Logger.error(TAG, "error occurs.", e);
        }
    }

    /**
     * Returns true if any of up to 100 running tasks has this app's package as both its top and
     * base activity. If the package lookup fails, packageName stays "" and no task matches.
     */
    private boolean isAppRunning(Context context) {
        Logger.debug(TAG, "checkIfRunning()...");
        boolean isRunning = false;

        String packageName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            packageName = packageInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.debug(TAG, "could not find package name --> NameNotFound exception", e);
        }

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo runningTask : taskList) {
            String currentActivity = runningTask.topActivity.getPackageName();
            String currentBaseActivity = runningTask.baseActivity.getPackageName();

            if (currentActivity.equals(packageName) && currentBaseActivity.equals(packageName)) {
                isRunning = true;
            }
        }
        return isRunning;
    }

}
