/*
 * Tests how MenuActivity picks the city shown in its header and how LocationActivity lists cities
 * and returns a choice, with an ApiServer supplying the base data that holds the open cities.
 * Before each test, the shared StartupDataManager is polled until its base data is in memory, so
 * screens built afterward find the city lists. The located city comes from the system property
 * named by AMapLocationClient.CITY_PROPERTY, which is cleared after each test. The chosen city
 * lives in AppConfig, so it carries from one activity to the next within a test.
 */
package com.netease.neteaseyunyanapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.netease.neteaseyunyanapp.R;
import com.netease.neteaseyunyanapp.StartupDataManager;
import com.netease.neteaseyunyanapp.response.BaseData;
import com.netease.neteaseyunyanapp.setting.AppConfig;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class CityTest {
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ApiServer().start();
        System.setProperty("yunyan.api.base", server.getBaseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("yunyan.api.base");
    }

    @Before
    public void waitForStartupSync() throws Exception {
        // currFragTag is static and survives between tests, so it is reset to empty before each
        // one.
        MenuActivity.currFragTag = "";
        final BaseData[] loaded = new BaseData[1];
        StartupDataManager.getInstance().getBaseData(new StartupDataManager.BaseDataCallback() {
            @Override
            public void onBaseDataLoaded(BaseData baseData) {
                loaded[0] = baseData;
            }
        });
        // 250 rounds of 20 ms, about 5 s; the loop does not fail on timeout, so missing base data
        // shows up later as wrong header text.
        for (int i = 0; i < 250 && loaded[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @After
    public void clearLocation() {
        System.clearProperty(AMapLocationClient.CITY_PROPERTY);
    }

    private static String headerCity(MenuActivity menu) {
        // Running the main looper first lets posted work, such as the location result, update the
        // header before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) menu.findViewById(R.id.head_panel_left_text)).getText().toString();
    }

    @Test
    public void withNoCitySavedTheLocatedOpenCityIsShownAndSavedOrElseTheDefault() {
        // The located name 杭州市 matches the open city 杭州, which the header shows and whose code is
        // saved.
        System.setProperty(AMapLocationClient.CITY_PROPERTY, "杭州市");
        assertEquals("杭州", headerCity(Robolectric.buildActivity(MenuActivity.class).setup().get()));
        assertEquals("330100", AppConfig.getCityCode());

        // a saved city is shown as it is, without locating
        System.setProperty(AMapLocationClient.CITY_PROPERTY, "上海市");
        // With a city name already saved, the header keeps 杭州 although the located city is now
        // 上海市.
        assertEquals("杭州", headerCity(Robolectric.buildActivity(MenuActivity.class).setup().get()));

        // An empty name counts as nothing saved, and with no located city the menu falls back to
        // 北京 and its code.
        AppConfig.setCityName("");
        System.clearProperty(AMapLocationClient.CITY_PROPERTY);
        assertEquals("北京", headerCity(Robolectric.buildActivity(MenuActivity.class).setup().get()));
        assertEquals("110100", AppConfig.getCityCode());
    }

    @Test
    public void theCityScreenListsOpenAndHotCitiesAndAPickReturnsToTheMenu() {
        // Saving both code and name first skips locating, so the header and current_city both
        // start at 北京.
        AppConfig.setCityCode("110100");
        AppConfig.setCityName("北京");
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.location_layout).performClick();
        // The recorded request is used twice: to build the city screen and to hand its result back
        // to the menu.
        ShadowActivity.IntentForResult request = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(LocationActivity.class.getName(), request.intent.getComponent().getClassName());

        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, request.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("北京", ((TextView) location.findViewById(R.id.current_city)).getText().toString());
        RecyclerView list = (RecyclerView) location.findViewById(R.id.city_recyclerview);
        // the hot cities' grid, then every open city
        assertEquals(5, list.getAdapter().getItemCount());
        GridView hot = (GridView) list.getChildAt(0).findViewById(R.id.hot_city_gridview);
        assertEquals(3, hot.getAdapter().getCount());
        // Child 4 is the last open-city row; this needs all five rows laid out and attached.
        TextView guangzhou = (TextView) list.getChildAt(4).findViewById(R.id.city_textview);
        assertEquals("广州", guangzhou.getText().toString());

        // Picking a city saves its code at once, sets RESULT_OK and finishes the screen.
        list.getChildAt(4).performClick();
        assertTrue(location.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(location).getResultCode());
        assertEquals("440100", AppConfig.getCityCode());
        Intent result = shadowOf(location).getResultIntent();
        // Robolectric does not pass the result back by itself, so it is delivered to the menu by
        // hand, which then updates the header and the saved name.
        shadowOf(menu).receiveResult(request.intent, Activity.RESULT_OK, result);
        assertEquals("广州", headerCity(menu));
        assertEquals("广州", AppConfig.getCityName());
    }
}
