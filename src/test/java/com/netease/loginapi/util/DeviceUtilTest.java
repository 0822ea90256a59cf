/*
 * Checks that DeviceUtil.buildEncryptedDeviceInfo produces text which, once decrypted with the key
 * set on NEConfig, is JSON whose barb object holds the operation name and a data block of device
 * facts. The test first plants those facts: the secure Android ID and the Wi-Fi address, with the
 * SDK created through URSdk. It then compares each field with the value it planted.
 */
package com.netease.loginapi.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.URSdk;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilTest {

    @Test
    public void encryptedDeviceInfoHoldsTheDeviceFacts() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Planted so that the deviceid field can be compared with a known value.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        URSdk.createAPI(context, "yunyan", null, null);
        // The same key string decrypts the result below.
        NEConfig.setKey("0123456789abcdef");
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // The address is set on the shadow WifiInfo, and the WifiManager shadow returns that
        // object as its connection info, so ip has a known expected value.
        shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.1.5"));
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

        // a locale whose digits are not ASCII still gives the numeric address
        Locale locale = Locale.getDefault();
        // An Arabic default locale can make locale-aware number formatting use non-ASCII digits;
        // the ip field must still read 192.168.1.5.
        Locale.setDefault(new Locale("ar"));
        String info;
        try {
            info = DeviceUtil.buildEncryptedDeviceInfo(context, "login");
        } finally {
            // Restoring the locale in finally keeps the changed default from leaking into other
            // tests in the same JVM.
            Locale.setDefault(locale);
        }
        JSONObject barb = new JSONObject(CryptoUtil.decrypt(info, "0123456789abcdef")).getJSONObject("barb");
        assertEquals("login", barb.getString("op"));
        JSONObject data = barb.getJSONObject("data");
        assertEquals("ANDROID", data.getString("os"));
        assertEquals(Build.VERSION.RELEASE, data.getString("osv"));
        assertEquals("a1b2c3d4e5f60718", data.getString("deviceid"));
        // Expects the Robolectric environment to be reported as not rooted.
        assertEquals(false, data.getBoolean("root"));
        assertEquals("192.168.1.5", data.getString("ip"));
    }
}
