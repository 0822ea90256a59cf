package com.netease.loginapi.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.URSdk;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilTest {

    @Test
    public void encryptedDeviceInfoHoldsTheDeviceFacts() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        URSdk.createAPI(context, "yunyan", null, null);
        NEConfig.setKey("0123456789abcdef");

        JSONObject barb = new JSONObject(CryptoUtil.decrypt(DeviceUtil.buildEncryptedDeviceInfo(context, "login"),
                "0123456789abcdef")).getJSONObject("barb");
        assertEquals("login", barb.getString("op"));
        JSONObject data = barb.getJSONObject("data");
        assertEquals("ANDROID", data.getString("os"));
        assertEquals(Build.VERSION.RELEASE, data.getString("osv"));
        assertEquals("a1b2c3d4e5f60718", data.getString("deviceid"));
        assertEquals(false, data.getBoolean("root"));
    }
}
