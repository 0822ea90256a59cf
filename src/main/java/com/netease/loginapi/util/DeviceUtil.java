/*
 * Reads device, telephony, Wi-Fi and package facts from Android system services for a login
 * library. Most getters catch exceptions and return null or "" rather than throwing, so callers
 * must check for both. getDeviceUniqueId derives a hashed identifier from the Android ID or IMEI
 * or MAC plus the model, and caches it statically for the process lifetime.
 * buildEncryptedDeviceInfo collects the individual getters into a nested keyed structure and
 * returns it encrypted with NEConfig's key.
 */
package com.netease.loginapi.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.NELog;

import java.io.File;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtil {
  private static final String LOG_TAG              = "DeviceUtil";
  /**
   * The cellular codes below match TelephonyManager's NETWORK_TYPE values. -1 is this class's own
   * code for Wi-Fi, which mapNetworkType turns into "WIFI".
   */
  public static final  int    NETWORK_WIFI         = -1;
  public static final  int    NETWORK_UNKNOWN      = 0;
  public static final  int    NETWORK_TYPE_GPRS    = 1;
  public static final  int    NETWORK_TYPE_EDGE    = 2;
  public static final  int    NETWORK_TYPE_UMTS    = 3;
  public static final  int    NETWORK_TYPE_CDMA    = 4;
  public static final  int    NETWORK_TYPE_EVDO_0  = 5;
  public static final  int    NETWORK_TYPE_EVDO_A  = 6;
  public static final  int    NETWORK_TYPE_1XRTT   = 7;
  public static final  int    NETWORK_TYPE_HSDPA   = 8;
  public static final  int    NETWORK_TYPE_HSUPA   = 9;
  public static final  int    NETWORK_TYPE_HSPA    = 10;
  public static final  int    NETWORK_TYPE_IDEN    = 11;
  public static final  int    NETWORK_TYPE_EVDO_B  = 12;
  public static final  int    NETWORK_TYPE_LTE     = 13;
  public static final  int    NETWORK_TYPE_EHRPD   = 14;
  public static final  int    NETWORK_TYPE_HSPAP   = 15;
  public static final  int    NETWORK_TYPE_GSM     = 16;
  public static final String NETWORK_NAME_UNKNOWN = "UNKNOWN";
  public static final String NETWORK_NAME_2G = "2G";
  public static final String NETWORK_NAME_3G = "3G";
  public static final String NETWORK_NAME_4G = "4G";
  public static final String NETWORK_NAME_WIFI = "WIFI";
  private static final long   CACHE_DURATION_MS        = 300000L;
  private static LocationManager locationManager       = null;
  /**
   * Set only after a non-empty hash is computed and never cleared. Failed attempts return ""
   * without caching, so later calls retry.
   */
  private static String           cachedDeviceId       = null;
  public static final String EMULATOR_FALLBACK_ANDROID_ID = "9774d56d682e549c";
  private static final int    MAX_RETRY_COUNT          = 100;

  /**
   * Reports Wi-Fi as "WIFI"; otherwise it maps the telephony network type, for example LTE (13)
   * becomes "4G". Any exception, such as a missing permission, is logged and yields null.
   */
  public static String getNetworkType(Context context) {
    try {
      String networkType = null;
      if(!isWifiConnected(context)) {
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
        networkType = mapNetworkType(telephonyManager.getNetworkType());
      } else {
        networkType = mapNetworkType(NETWORK_WIFI);
      }

      return networkType;
    } catch (Exception ex) {
      NELog.d(LOG_TAG, NELog.stackWriter(ex));
      return null;
    }
  }

  /**
   * getActiveNetworkInfo returns null when no network is active, and the resulting
   * NullPointerException is caught and reported as false.
   */
  private static boolean isWifiConnected(Context context) {
    try {
      ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
      NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
      return networkInfo.getTypeName().equals("WIFI");
    } catch (Exception ex) {
      NELog.d(LOG_TAG, NELog.stackWriter(ex));
      return false;
    }
  }

  /**
   * Groups telephony codes into 2G, 3G and 4G. A code outside the listed ones is kept in the name,
   * for example 20 becomes "UNKNOWN_20".
   */
  private static String mapNetworkType(int networkType) {
    String netType;
    switch(networkType) {
      case NETWORK_WIFI:
        netType = NETWORK_NAME_WIFI;
        break;
      case NETWORK_UNKNOWN:
        netType = NETWORK_NAME_UNKNOWN;
        break;
      case NETWORK_TYPE_GPRS:
      case NETWORK_TYPE_EDGE:
      case NETWORK_TYPE_CDMA:
      case NETWORK_TYPE_1XRTT:
      case NETWORK_TYPE_IDEN:
      case NETWORK_TYPE_GSM:
        netType = NETWORK_NAME_2G;
        break;
      case NETWORK_TYPE_UMTS:
      case NETWORK_TYPE_EVDO_0:
      case NETWORK_TYPE_EVDO_A:
      case NETWORK_TYPE_HSDPA:
      case NETWORK_TYPE_HSUPA:
      case NETWORK_TYPE_HSPA:
      case NETWORK_TYPE_EVDO_B:
      case NETWORK_TYPE_EHRPD:
      case NETWORK_TYPE_HSPAP:
        netType = NETWORK_NAME_3G;
        break;
      case NETWORK_TYPE_LTE:
        netType = NETWORK_NAME_4G;
        break;
      default:
        netType = "UNKNOWN_" + networkType;
    }

    return netType;
  }

  /**
   * Returns false when there is no active network or when it is not both available and connected.
   * It synchronizes on the class.
   */
  public static synchronized boolean isNetworkAvailable(Context context) {
    ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
    NetworkInfo info = connectivityManager.getActiveNetworkInfo();
    return info!=null && info.isAvailable() && info.isConnected();
  }

  /**
   * Tries the IMEI first, then the Wi-Fi MAC. It returns "" rather than null when both are empty
   * or null.
   */
  private static String getDeviceIdOrMac(Context context) {
    String deviceId = getImei(context);

    if (TextUtils.isEmpty(deviceId)) {
      deviceId = getMacAddress(context);
      if (TextUtils.isEmpty(deviceId)) {
        deviceId = "";
      }
    }

    return deviceId;
  }

  /**
   * Prefers the Android ID. An empty ID, or one equal to EMULATOR_FALLBACK_ANDROID_ID ignoring
   * case, falls back to the IMEI or MAC. The chosen value has Build.MODEL appended and is hashed
   * with sha1, so the same ID on two models gives different results.
   */
  public static String getDeviceUniqueId(Context context) {
    if (cachedDeviceId == null) {
      String deviceId = getAndroidId(context);

      if (TextUtils.isEmpty(deviceId) || EMULATOR_FALLBACK_ANDROID_ID.equalsIgnoreCase(deviceId)) {
        deviceId = getDeviceIdOrMac(context);
      }

      if (TextUtils.isEmpty(deviceId)) {
        return "";
      }

      deviceId = sha1(deviceId + getDeviceModel());

      if (deviceId == null) {
        return "";
      }

      cachedDeviceId = deviceId;
    }

    return cachedDeviceId;
  }

  /**
   * Returns the digest as lowercase hex through BigInteger, which drops leading zeros. A digest
   * starting with byte 0x0a gives a string starting with "a", so the result can be shorter than 40
   * characters. Any exception, including a null value, yields null.
   */
  public static String sha1(String value) {
    byte[] res = null;
    try {
      MessageDigest digest = MessageDigest.getInstance("SHA");
      res = digest.digest(value.getBytes("UTF-8"));
      BigInteger hash = new BigInteger(1, res);
      return hash.toString(16);
    } catch (Exception e) {

    }

    return null;
  }

  public static boolean hasPermission(Context context, String permStr) {
    PackageManager pm = context.getPackageManager();
    return pm.checkPermission(permStr, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
  }

  /**
   * Removes every space character, for example "Pixel 3" becomes "Pixel3".
   */
  public static String getModelNoSpaces() {
    return Build.MODEL.replace(" ", "");
  }

  public static String getDeviceModel() {
    return Build.MODEL;
  }

  public static String getPlatform() {
    return "android";
  }

  public static String getSdkVersion() {
    return String.valueOf(Build.VERSION.SDK_INT);
  }

  /**
   * Returns "" when READ_PHONE_STATE is not granted. Otherwise it returns getDeviceId's value,
   * which may be null. Exceptions propagate; getImeiSafe is the catching variant.
   */
  public static String getImei(Context context) {
    PackageManager pm = context.getPackageManager();
    String imei = "";
    if(pm.checkPermission("android.permission.READ_PHONE_STATE", context.getPackageName())==PackageManager.PERMISSION_GRANTED) {
      TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
      imei = telephonyManager.getDeviceId();
    }

    return imei;
  }

  public static String getImeiSafe(Context context) {
    try {
      return getImei(context);
    } catch (Exception ex) {
      NELog.d(LOG_TAG, "getDeviceId fail: " + NELog.stackWriter(ex));
      return null;
    }
  }

  private static String getPhoneType(Context context) {
    try {
      // PHONE_TYPE_NONE is reported as "PAD" and every other phone type as "Mobile"; a failure
      // gives null.
      return ((TelephonyManager)context.getSystemService("phone")).getPhoneType()==TelephonyManager.PHONE_TYPE_NONE?"PAD":"Mobile";
    } catch (Exception ex) {
      NELog.d(LOG_TAG, "getType fail: " + NELog.stackWriter(ex));
      return null;
    }
  }

  public static String getNetworkOperator(Context context) {
    try {
      TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
      return telephonyManager.getNetworkOperator();
    } catch (Exception ex) {
      NELog.d(LOG_TAG, NELog.stackWriter(ex));
      return null;
    }
  }

  /**
   * Returns null both when READ_PHONE_STATE is missing and when the lookup throws.
   */
  public static String getImsi(Context context) {
    try {
      PackageManager pm = context.getPackageManager();
      if(pm.checkPermission("android.permission.READ_PHONE_STATE", context.getPackageName())==PackageManager.PERMISSION_GRANTED) {
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
        return telephonyManager.getSubscriberId();
      }

      return null;
    } catch (Exception ex) {
      NELog.d(LOG_TAG, "getIMSI fail: " + NELog.stackWriter(ex));
      return null;
    }
  }

  public static String getAndroidId(Context context) {
    return Settings.Secure.getString(context.getContentResolver(), "android_id");
  }

  /**
   * Reads the Wi-Fi MAC only below API 23 and only with ACCESS_WIFI_STATE. In every other case it
   * returns null.
   */
  public static String getMacAddress(Context context) {
    if (Build.VERSION.SDK_INT < 23) {
      PackageManager pm = context.getPackageManager();
      if (pm.checkPermission("android.permission.ACCESS_WIFI_STATE", context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
        WifiManager wifi = (WifiManager) context.getSystemService("wifi");
        WifiInfo info = wifi.getConnectionInfo();
        if (info != null) {
          return info.getMacAddress();
        }
      }
    }

    return null;
  }

  /**
   * Returns the connected access point's BSSID, which itself may be null. It returns "" when the
   * permission is missing or the lookup throws.
   */
  public static String getRouterMacAddress(Context context) {
    try {
      if(hasPermission(context, "android.permission.ACCESS_WIFI_STATE")){
        WifiManager wifiManager = (WifiManager)context.getSystemService("wifi");
        WifiInfo info = wifiManager.getConnectionInfo();

        return info.getBSSID();
      }
    } catch (Exception ex) {
      NELog.d(LOG_TAG, "getRouterMacAddress fail: " + NELog.stackWriter(ex));
    }

    return "";
  }

  public static String getIpAddress(Context context) {
    try {
      if (hasPermission(context, "android.permission.ACCESS_WIFI_STATE")) {
        WifiManager wifiManager = (WifiManager)context.getSystemService("wifi");
        WifiInfo info = wifiManager.getConnectionInfo();

        int ip = info.getIpAddress();
        String ipString = String.format(Locale.US, "%d.%d.%d.%d", ip & 255, ip>>8 & 255, ip>>16 & 255, ip>>24 & 255);
        return InetAddress.getByName(ipString).getHostAddress();
      }
    } catch (UnknownHostException ex) {
      return "";
    }

    return "";
  }

  /**
   * Falls back to "?" only when the package is not found. versionName itself may still be null.
   */
  public static String getAppVersion(Context context) {
    String version = "?";

    try {
      PackageManager pm = context.getPackageManager();
      PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
      version = pi.versionName;
    } catch (PackageManager.NameNotFoundException ex) {
      NELog.e(LOG_TAG, NELog.stackWriter(ex));
    }

    return version;
  }

  /**
   * Formats the default display as width*height in pixels, for example "1080*1920". A null context
   * gives null.
   */
  public static String getScreenSize(Context context) {
    if(context==null) {
      return null;
    } else {
      DisplayMetrics dm = new DisplayMetrics();
      WindowManager wm = (WindowManager)context.getSystemService("window");
      wm.getDefaultDisplay().getMetrics(dm);
      return dm.widthPixels + "*" + dm.heightPixels;
    }
  }

  /**
   * Reports true as soon as an su file exists in any of the five listed directories. A failure
   * while checking is logged and leaves the result false.
   */
  public static boolean isRooted(Context context) {
    String[] paths = new String[]{"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/"};
    boolean rooted = false;

    try {
        for (String path : paths) {
            File superUser = new File(path + "su");
            if (superUser.exists()) {
                rooted = true;
                break;
            }
        }
    } catch (Exception ex) {
      NELog.e(LOG_TAG, NELog.stackWriter(ex));
    }

    return rooted;
  }

  /**
   * 是否模拟器
   */
  public static boolean isEmulator(Context context) {
    return NELoginJni.isEmulator(context);
  }

  private static boolean hasFineLocationPermission(Context context) {
    return (context.getPackageManager().checkPermission("android.permission.ACCESS_FINE_LOCATION", context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
  }

  private static boolean hasCoarseLocationPermission(Context context) {
    return (context.getPackageManager().checkPermission("android.permission.ACCESS_COARSE_LOCATION", context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
  }

  /**
   * Each getter's value is put under its key into devInfos only when it is non-null. Because
   * getImeiSafe and getRouterMacAddress may return "", those keys can be present with empty
   * values. devInfos goes under "data" beside "op" into barb, and barb goes under "barb" into
   * json. json's string form is encrypted with NEConfig.getKey(). If a JSONException is thrown, the
   * error is logged and null is returned.
   */
  public static String buildEncryptedDeviceInfo(Context context, String op) {
    JSONObject json,devInfos,barb;
    json = new JSONObject();
    devInfos = new JSONObject();
    barb = new JSONObject();
    try {
      String type = getPhoneType(context);
      if(type!=null)
        devInfos.put("type", type);
      devInfos.put("os", "ANDROID");
      devInfos.put("osv", Build.VERSION.RELEASE);
      String imei = getImeiSafe(context);
      if(imei!=null)
        devInfos.put("imei", imei);
      String imsi = getImsi(context);
      if(imsi!=null)
        devInfos.put("imsi", imsi);
      String mac = getMacAddress(context);
      if(mac!=null)
        devInfos.put("mac", mac);
      String deviceId = getAndroidId(context);
      if(deviceId!=null)
        devInfos.put("deviceid", deviceId);
      String lmac = getRouterMacAddress(context);
      if(lmac!=null)
        devInfos.put("lmac", lmac);
      devInfos.put("simulator", isEmulator(context));
      String ip = getIpAddress(context);
      if(ip!=null)
        devInfos.put("ip", ip);
      devInfos.put("root", isRooted(context));

      barb.put("op", op);
      barb.put("data", devInfos);

      json.put("barb", barb);
    } catch (JSONException e) {
      NELog.e(LOG_TAG, NELog.stackWriter(e));
      return null;
    }
    return CryptoUtil.encrypt(json.toString(), NEConfig.getKey());
  }
}
