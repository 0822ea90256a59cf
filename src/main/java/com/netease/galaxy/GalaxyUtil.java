/*
 * Gathers device, app and network facts for analytics reporting and sends them over HTTP. The
 * IMEI, MAC address and derived device id are cached through Prefs once found, so later calls
 * reuse the stored value instead of asking the system again. buildBaseParams combines most of the
 * getters into one JSON object. The Reporter thread sends a smaller record and sets a flag in the
 * "galaxy_pref" preferences after a 200 reply, so it is not sent again. httpGet and httpPost each
 * build a short-lived client with fixed timeouts and route it through a carrier proxy when
 * getProxyHost finds one, and most getters catch exceptions and return an empty string, null or a
 * default.
 */
package com.netease.galaxy;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

class GalaxyUtil {

    /**
     * Content URI of the preferred APN row, which getProxyHost queries when the mobile network's
     * extra info names none of its listed APN names.
     */
    static Uri preferApnUri = Uri.parse("content://telephony/carriers/preferapn");

    /**
     * True only when an active network exists and reports itself connected; any exception, such as
     * a missing connectivity service, leaves the result false.
     */
    static boolean isNetworkConnected(Context context) {
        boolean ret = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            ret = (cm.getActiveNetworkInfo() != null) ? cm.getActiveNetworkInfo().isConnected() : false;
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Returns null for a null context or an active Wi-Fi network. Mobile extra info equal to
     * "cmwap", "3gwap" or "uniwap" (compared after lowercasing) gives 10.0.0.172. Otherwise the
     * first preferred-APN row is read, and a "user" value starting with "ctwap" gives 10.0.0.200.
     * Any exception while reading, such as a missing column or a refused query, returns null.
     */
    static String getProxyHost(Context context) {
        if (context == null || isWifiConnected(context)) {
            return null;
        }
        String proxy_host = null;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (ni != null) {
                    String extra = ni.getExtraInfo();
                    if (extra != null) {
                        extra = extra.toLowerCase();
                        if (extra.equals("cmwap") || extra.equals("3gwap") || extra.equals("uniwap")) {
                            proxy_host = "10.0.0.172";
                        } else {
                            Cursor cursor = context.getContentResolver().query(preferApnUri, null, null, null, null);
                            if (cursor != null) {
                                cursor.moveToFirst();
                                String user = cursor.getString(cursor.getColumnIndex("user"));
                                if (!TextUtils.isEmpty(user) && user.toLowerCase().startsWith("ctwap")) {
                                    proxy_host = "10.0.0.200";
                                }
                                cursor.close();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return proxy_host;
    }

    /**
     * A found host becomes the client's default proxy on port 80 over http. Otherwise the
     * parameter is removed, so no earlier proxy setting stays on the client.
     */
    static void applyProxy(HttpClient httpClient, Context context) {
        if (httpClient != null) {
            String proxyHost = getProxyHost(context);
            if (proxyHost != null) {
                HttpHost httpHost = new HttpHost(proxyHost, 80, "http");
                httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, httpHost);
            } else {
                httpClient.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
            }
        }
    }

    /**
     * Unlike isNetworkConnected this has no try block, so a null context or a missing service
     * throws. It checks only that the active network's type is Wi-Fi, not whether it is connected.
     */
    static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivityManager.getActiveNetworkInfo();
        if (null != network && network.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        } else {
            return false;
        }
    }

    static long getTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Private preferences file that holds the reported flag read and written by Reporter.
     */
    static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("galaxy_pref", Context.MODE_PRIVATE);
    }

    /**
     * A key set on Tracker wins. Next comes the manifest meta-data "APPKEY", and if both are empty
     * the result is "" rather than null.
     */
    static String getAppKey(Context context) {
        String appKey = Tracker.getAppKey();
        if (TextUtils.isEmpty(appKey)) {
            appKey = getMetaData(context, "APPKEY");
            if (TextUtils.isEmpty(appKey)) {
                appKey = "";
            }
        }
        return appKey;
    }

    /**
     * Same order as getAppKey: the Tracker value first, then the manifest meta-data "Channel",
     * then "".
     */
    static String getChannel(Context context) {
        String channel = Tracker.getChannel();
        if (TextUtils.isEmpty(channel)) {
            channel = getMetaData(context, "Channel");
            if (TextUtils.isEmpty(channel)) {
                channel = "";
            }
        }
        return channel;
    }

    /**
     * The IMEI check uses the same fifteen-character placeholder that getDeviceId falls back to.
     * The model and brand tests ignore case.
     */
    static boolean isEmulator(Context context) {
        return "000000000000000".equals(getImei(context))
                || Build.MODEL.equalsIgnoreCase("sdk")
                || Build.MODEL.equalsIgnoreCase("google_sdk")
                || Build.BRAND.equalsIgnoreCase("generic");
    }

    /**
     * Reads the cached "galaxy_pre_key_imei" first and asks TelephonyManager only when that is
     * empty. Only a non-empty answer is cached, so an empty result is fetched again on every call.
     * An exception such as a missing permission returns null, and callers must allow for that.
     */
    static String getImei(Context context) {
        String strImei = null;
        try {
            String cachedImei = Prefs.getString(context, "galaxy_pre_key_imei", "");
            if (TextUtils.isEmpty(cachedImei)) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                strImei = tm.getDeviceId();
                if (!TextUtils.isEmpty(strImei)) {
                    Prefs.putString(context, "galaxy_pre_key_imei", strImei);
                }
            } else {
                strImei = cachedImei;
            }
        } catch (Exception e) {
            strImei = null;
        }
        return strImei;
    }

    /**
     * Returns the cached "galaxy_pre_key_device_id" when present. Before Android M it tries the
     * IMEI, then the MAC, then the Android ID (skipped on an emulator), then the placeholder; from
     * M on it uses getSerialId. The IMEI and MAC branches return early, before the device-id cache
     * write, and rely on those getters' own caches. Example: before M, with no IMEI and a MAC of
     * "aa:bb", the result is "aa:bb" and the device-id key stays empty, so the chain repeats next
     * call.
     */
    static String getDeviceId(Context context) {
        String deviceId = Prefs.getString(context, "galaxy_pre_key_device_id", "");
        if (TextUtils.isEmpty(deviceId)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // imei
                deviceId = getImei(context);
                if (!TextUtils.isEmpty(deviceId)) {
                    return deviceId;
                }

                // mac
                deviceId = getMacAddress(context);
                if (!TextUtils.isEmpty(deviceId)) {
                    return deviceId;
                }

                // androidId
                if (!isEmulator(context)) {
                    deviceId = getAndroidId(context);
                }

                // fixed placeholder
                if (TextUtils.isEmpty(deviceId)) {
                    // Makes the pre-M result non-empty, so it is cached below and later calls skip
                    // the chain.
                    deviceId = "000000000000000";
                }
            } else {
                deviceId = getSerialId(context);
            }

            if (!TextUtils.isEmpty(deviceId)) {
                Prefs.putString(context, "galaxy_pre_key_device_id", deviceId);
            }
        }
        return deviceId;
    }

    /**
     * Builds two tabs, the Android ID, a tab and the trimmed serial, which is cut to its first 20
     * characters and left empty at API 8 or below. The text is then Base64-encoded with NO_WRAP
     * and URL-encoded. A null Android ID enters the string as the text "null" through
     * concatenation. The method is synchronized on the class.
     */
    @TargetApi(8)
    public synchronized static String getSerialId(Context context) {
        String serialno = "";
        if (Build.VERSION.SDK_INT > 8) {
            serialno = Build.SERIAL;
        }
        serialno = (serialno == null) ? "" : serialno;
        serialno = serialno.trim();
        if (serialno.length() > 20) {
            serialno = serialno.substring(0, 20);
        }
        String sid = "\t" + "\t" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + "\t" + serialno;
        sid = Base64.encodeToString(sid.getBytes(), Base64.NO_WRAP);
        sid = URLEncoder.encode(sid);
        return sid;
    }

    /**
     * Returns "" if the lookup throws, but can still return null when the setting has no value.
     */
    static String getAndroidId(Context context) {
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        return androidId;
    }

    /**
     * Passes the plain concatenation of the three values to Encryptor.encrypt; null parts become
     * the text "null", e.g. null, "m", "x" gives "nullmx". The result is "" if encrypt throws.
     */
    static String hashConcat(String imei, String mac, String aid) {
        String dec = "";
        try {
            dec = Encryptor.encrypt(imei + mac + aid);
        } catch (Exception e) {
        }
        return dec;
    }

    /**
     * Cache-first like getImei, under "galaxy_pre_key_mac": only a non-empty system value is
     * stored, and an exception returns "".
     */
    static String getMacAddress(Context context) {
        String mac = "";
        try {
            mac = Prefs.getString(context, "galaxy_pre_key_mac", "");
            if (TextUtils.isEmpty(mac)) {
                WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiMan.getConnectionInfo();
                mac = wifiInfo.getMacAddress();
                if (!TextUtils.isEmpty(mac)) {
                    Prefs.putString(context, "galaxy_pre_key_mac", mac);
                }
            }
        } catch (Exception e) {
            mac = "";
        }
        return mac;
    }

    static String getPackageName(Context context) {
        String strPackageName = "";
        try {
            strPackageName = context.getPackageName();
        } catch (Exception e) {
        }
        return strPackageName;
    }

    /**
     * Null when the package info cannot be found.
     */
    static String getVersionName(Context context) {
        return getPackageVersionName(context, getPackageName(context));
    }

    public static String getPackageVersionName(Context ctx, String packageName) {
        String versionName = null;
        PackageInfo pi = getPackageInfo(ctx, packageName);
        if (pi != null) {
            versionName = pi.versionName;
        }
        return versionName;
    }

    /**
     * Zero when the package info cannot be found.
     */
    static int getVersionCode(Context context) {
        return getPackageVersionCode(context, getPackageName(context));
    }

    static int getPackageVersionCode(Context ctx, String packageName) {
        int versionCode = 0;
        PackageInfo pi = getPackageInfo(ctx, packageName);
        if (pi != null) {
            versionCode = pi.versionCode;
        }
        return versionCode;
    }

    /**
     * Null for an empty package name or a package the PackageManager does not know; flags 0
     * request no extra detail.
     */
    static PackageInfo getPackageInfo(Context ctx, String packageName) {
        PackageInfo pi = null;
        if (!TextUtils.isEmpty(packageName)) {
            try {
                pi = ctx.getPackageManager().getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return pi;
    }

    /**
     * Default display size in pixels as "width*height", e.g. "1080*1920", or "" on failure.
     */
    static String getScreenSize(Context context) {
        String screenSize = "";
        try {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(dm);
            screenSize = dm.widthPixels + "*" + dm.heightPixels;
        } catch (Exception e) {
        }
        return screenSize;
    }

    /**
     * "unknown" when ACCESS_NETWORK_STATE is not granted or there is no connectivity service. A
     * connected Wi-Fi network gives "WIFI", a connected mobile network gives its subtype name such
     * as "LTE", and anything else stays "unknown". A null NetworkInfo throws inside the try and
     * also ends as "unknown".
     */
    static String getNetworkType(Context context) {
        String strNetworkType = "unknown";
        try {
            String permission = "android.permission.ACCESS_NETWORK_STATE";
            int perm = context.getPackageManager().checkPermission(permission, context.getPackageName());
            if (perm != PackageManager.PERMISSION_GRANTED) {
                return strNetworkType;
            }
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return strNetworkType;
            }
            if (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
                return "WIFI";
            }
            NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (ni.getState() == NetworkInfo.State.CONNECTED) {
                strNetworkType = ni.getSubtypeName();
            }
        } catch (Exception e) {
        }
        return strNetworkType;
    }

    /**
     * SIM operator name, or "" when the service is missing or the call throws.
     */
    static String getSimOperator(Context context) {
        String carrier = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                carrier = tm.getSimOperatorName();
            }
        } catch (Exception e) {
        }
        return carrier;
    }

    static String getLanguage() {
        String language = "";
        try {
            language = Locale.getDefault().getLanguage();
        } catch (Exception e) {
        }
        return language;
    }

    static String getCountry() {
        String country = "";
        try {
            country = Locale.getDefault().getCountry();
        } catch (Exception e) {
        }
        return country;
    }

    /**
     * Long display name of the default time zone in the default locale; "" on failure.
     */
    static String getTimeZone() {
        String tz = "";
        try {
            tz = TimeZone.getDefault().getDisplayName();
        } catch (Exception e) {
        }
        return tz;
    }

    /**
     * Reads application meta-data from the manifest. An empty key gives "", and an app without a
     * meta-data bundle throws inside the try and also gives "". A missing key in an existing
     * bundle gives null from getString, which getAppKey and getChannel turn into "".
     */
    static String getMetaData(Context context, String metaDataKey) {
        String metaData = "";
        try {
            if (TextUtils.isEmpty(metaDataKey)) {
                metaData = "";
            } else {
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (ai != null) {
                    metaData = ai.metaData.getString(metaDataKey);
                }
            }
        } catch (Exception e) {
        }
        return metaData;
    }

    /**
     * Each put call pairs one gathered value with a short field key. "act" and "sk" are the device
     * id and session id passed through encrypt. "os" is always "a" and "sv" is a fixed SDK version
     * string. "ux" carries the serial from Android M on and the MAC before it, and "usa" is "1"
     * before M and "2" from M on, matching the branch getDeviceId takes for "u".
     */
    static JSONObject buildBaseParams(Context context, String sessionId) {
        JSONObject params = new JSONObject();
        String coreId = GalaxyUtil.getDeviceId(context);
        String imei = GalaxyUtil.getImei(context);
        String mac = GalaxyUtil.getMacAddress(context);
        String androidId = GalaxyUtil.getAndroidId(context);
        String decId = GalaxyUtil.hashConcat(imei, mac, androidId);
        String model = Build.MODEL;
        String appId = GalaxyUtil.getAppKey(context);
        String appVersion = GalaxyUtil.getVersionName(context);
        int bundle = GalaxyUtil.getVersionCode(context);
        String channel = GalaxyUtil.getChannel(context);
        String resolution = GalaxyUtil.getScreenSize(context);
        String netType = GalaxyUtil.getNetworkType(context);
        String carrier = GalaxyUtil.getSimOperator(context);
        String os = Build.VERSION.RELEASE;
        String cpu = Build.CPU_ABI;
        String language = GalaxyUtil.getLanguage();
        String tz = GalaxyUtil.getTimeZone();
        String country = GalaxyUtil.getCountry();
        String sdkVer = "1.1.5";
        String packageName = GalaxyUtil.getPackageName(context);
        // encrypt returns a null or empty session id unchanged.
        String act = GalaxyUtil.encrypt(coreId);
        String sk = GalaxyUtil.encrypt(sessionId);
        String serial = Build.SERIAL;
        BaseEventTask.put(params, coreId, "u");
        BaseEventTask.put(params, imei, "imei");
        BaseEventTask.put(params, androidId, "aid");
        BaseEventTask.put(params, "a", "os");
        BaseEventTask.put(params, decId, "dec");
        BaseEventTask.put(params, model, "m");
        BaseEventTask.put(params, appId, "id");
        BaseEventTask.put(params, appVersion, "v");
        BaseEventTask.put(params, bundle, "bd");
        BaseEventTask.put(params, channel, "mid");
        BaseEventTask.put(params, resolution, "r");
        BaseEventTask.put(params, netType, "nt");
        BaseEventTask.put(params, carrier, "op");
        BaseEventTask.put(params, os, "o");
        BaseEventTask.put(params, cpu, "c");
        BaseEventTask.put(params, language, "l");
        BaseEventTask.put(params, tz, "tz");
        BaseEventTask.put(params, country, "cn");
        BaseEventTask.put(params, sdkVer, "sv");
        BaseEventTask.put(params, packageName, "pk");
        BaseEventTask.put(params, act, "act");
        BaseEventTask.put(params, sk, "sk");
        BaseEventTask.put(params, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? serial : mac, "ux");
        BaseEventTask.put(params, Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? "1" : "2", "usa");
        return params;
    }

    /**
     * Lets Tracker fill a fresh map. An empty map gives null rather than an empty JSON object, so
     * callers must check for null.
     */
    static JSONObject buildExtraParams(Context context) {
        Map<String, Object> extraParams = new HashMap<String, Object>();
        Tracker.reportExtras(extraParams);
        JSONObject params = null;
        if (!extraParams.isEmpty()) {
            params = new JSONObject(extraParams);
        }
        return params;
    }

    /**
     * Null or empty input comes back unchanged. If Encryptor throws, the result is "", which
     * callers cannot tell apart from an empty input.
     */
    static String encrypt(String content) {
        if (!TextUtils.isEmpty(content)) {
            try {
                content = Encryptor.encrypt(content);
            } catch (Exception e) {
                e.printStackTrace();
                content = "";
            }
        }
        return content;
    }

    /**
     * Starts a new Reporter thread on each call; the check inside run stops overlapping sends.
     */
    static void startReport(Context context) {
        Reporter reporter = new Reporter(context);
        reporter.start();
    }

    // Sends a one-time activation record; only one instance runs at a time.
    private static class Reporter extends Thread {
        /**
         * Number of runs in progress, read and changed only while holding the Reporter class lock.
         */
        private static Integer runningCount = new Integer(0);

        private Context context;

        private Reporter(Context context) {
            this.context = context;
        }

        /**
         * A thread that finds the count above zero returns before the try, so it never decrements
         * a count it did not raise. The finally block lowers the count on every other exit,
         * including the early return when the flag is already set. The record holds the app key
         * "a", a fixed "p" of "a", the device id "u" and the channel "c". It is encrypted,
         * URL-encoded as UTF-8 and sent as query parameter d to the path on the base URL from
         * system property "galaxy.base". The flag is set only when httpGet returns non-empty
         * (status 200), so a failed send is tried again on the next startReport.
         */
        @Override
        public void run() {
            synchronized (Reporter.class) {
                if (runningCount > 0) {
                    return;
                } else {
                    runningCount++;
                }
            }
            try {
                SharedPreferences prefs = GalaxyUtil.getPrefs(context);
                boolean isReported = prefs.getBoolean(PrefKeys.KEY_REPORTED, false);
                if (isReported) {
                    return;
                }

                String resp = null;
                String userId = GalaxyUtil.getDeviceId(context);
                String channel = GalaxyUtil.getChannel(context);
                String appkey = GalaxyUtil.getAppKey(context);

                JSONObject params = new JSONObject();
                BaseEventTask.put(params, appkey, "a");
                BaseEventTask.put(params, "a", "p");
                BaseEventTask.put(params, userId, "u");
                BaseEventTask.put(params, channel, "c");
                try {
                    String data = GalaxyUtil.encrypt(params.toString());
                    data = URLEncoder.encode(data, "utf-8");
                    String url = String.format(System.getProperty("galaxy.base", "http://m.analytics.example") + "/data/d/a?d=%s", data);
                    resp = GalaxyUtil.httpGet(context, url);
                } catch (Exception e) {
                }
                if (!TextUtils.isEmpty(resp)) {
                    // commit writes synchronously, which is acceptable here because run executes
                    // off the caller's thread.
                    prefs.edit().putBoolean(PrefKeys.KEY_REPORTED, true).commit();
                }
            } finally {
                synchronized (Reporter.class) {
                    runningCount--;
                }
            }
        }
    }

    /**
     * Returns "1" for status 200, and null for any other status or any exception; the body is
     * never read. Connect timeout is 3 seconds and read timeout 5 seconds. Each call makes its own
     * client, and the finally block shuts down its connection manager whatever the outcome.
     */
    static String httpGet(Context context, String url) {
        if (Logger.enabled) {
            Logger.debug("doHttpGet url=" + url);
        }
        String ret = null;
        DefaultHttpClient httpClient = null;
        try {
            HttpGet httpGet = new HttpGet(url);
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
            HttpConnectionParams.setSoTimeout(httpParameters, 5000);
            httpClient = new DefaultHttpClient(httpParameters);
            applyProxy(httpClient, context);
            HttpResponse httpResponse = httpClient.execute(httpGet);

            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                ret = "1";
            }

        } catch (ClientProtocolException cpe) {
        } catch (IOException e) {
        } catch (Exception ex) {
        } finally {
            try {
                if (httpClient != null) {
                    httpClient.getConnectionManager().shutdown();
                }
            } catch (Exception ign) {
            }
        }
        return ret;
    }

    /**
     * Same return rule and timeouts as httpGet. The data string is sent as a UTF-8 body, and the
     * result is logged together with the URL when logging is on.
     */
    static String httpPost(Context context, String url, String data) {
        if (Logger.enabled) {
            Logger.debug("doHttpPost data=" + data);
        }
        String ret = null;
        DefaultHttpClient httpClient = null;
        try {
            HttpPost httpPost = new HttpPost(url);
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
            HttpConnectionParams.setSoTimeout(httpParameters, 5000);
            httpClient = new DefaultHttpClient(httpParameters);
            applyProxy(httpClient, context);
            HttpEntity entity = new StringEntity(data, "UTF-8");
            httpPost.setEntity(entity);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                ret = "1";
            }
        } catch (ClientProtocolException cpe) {
        } catch (IOException e) {
        } catch (Exception ex) {
        } finally {
            try {
                if (httpClient != null) {
                    httpClient.getConnectionManager().shutdown();
                }
            } catch (Exception ign) {
            }
        }
        if (Logger.enabled) {
            Logger.info("[" + ret + "]" + url);
        }
        return ret;
    }
}
