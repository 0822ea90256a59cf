/*
 * Lets the user pick the city the app works in, either from a list of open cities or from the city
 * found by a single AMap location fix. onCreate builds the views, asks StartupDataManager for base
 * data to fill the hot and full city lists, then starts locating. The location listener matches
 * the found city against the open cities and records the outcome in state, which the GPS row's
 * click handler reads. Every pick goes through selectCity, which stores the city in AppConfig and
 * returns it as an OK result before finishing.
 */
package com.netease.neteaseyunyanapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.netease.framework.log.Logger;
import com.netease.neteaseyunyanapp.R;
import com.netease.neteaseyunyanapp.StartupDataManager;
import com.netease.neteaseyunyanapp.response.BaseData;
import com.netease.neteaseyunyanapp.setting.AppConfig;
import com.netease.neteaseyunyanapp.adapter.CityAdapter;
import com.netease.neteaseyunyanapp.adapter.listener.OnItemLongClickListener;
import com.netease.neteaseyunyanapp.adapter.listener.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class LocationActivity extends StatsActivity {
    private ImageView backButton;
    private TextView titleText;
    private TextView currentCityText;
    private LinearLayout gpsLayout;
    private TextView gpsStatusText;
    private TextView gpsDetailText;
    private TextView gpsActionText;
    private RecyclerView cityRecyclerView;

    private CityAdapter cityAdapter;
    private BaseData baseData;
    /**
     * Both lists are handed to CityAdapter once and later refilled in place by loadCityData, never
     * reassigned, so the adapter keeps the same list objects.
     */
    private List<BaseData.OpenCities.Data> hotCities = new ArrayList<>();
    private List<BaseData.OpenCities.Data> allCities = new ArrayList<>();

    /**
     * Set by the location listener and non-null whenever state is SUCCESS, which the GPS row click
     * relies on when it reads the city code and name.
     */
    private BaseData.OpenCities.Data selectedCity = null;

    private AMapLocationClientOption locationOption = null;
    private AMapLocationClient locationClient;
    // 定位结果
    LocationState state;

    /**
     * Drives the GPS row: only SUCCESS and FAIL make a click on it do anything.
     */
    public enum LocationState {
        IS_LOCATED, // 正在定位
        SUCCESS, // 定位成功
        FAIL, // 定位失败
        NOT_IN_OPENCITY // 定位成功，没有在开放城市中
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.location_layout);
        super.onCreate(savedInstanceState);
        // initViews must run first: loadCityData's callback calls cityAdapter, and initLocation's
        // listener writes to the GPS text views.
        initViews();
        loadCityData();
        initLocation();

        // 设置定位初始状态
        state = LocationState.IS_LOCATED;
        gpsStatusText.setText("正在定位...");
        gpsDetailText.setText("");
        gpsActionText.setText("");
        // One-shot request whose result arrives in the listener; findCityByName returns null while
        // baseData is still unset, so a fix that arrives before the base data is shown as
        // NOT_IN_OPENCITY.
        locationClient.startLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            // Releases the AMap client; the null check covers a destroy before initLocation ran.
            locationClient.onDestroy();
        }
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText("城市选择");

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // The back button ends with RESULT_CANCELED and leaves AppConfig unchanged.
                LocationActivity.this.setResult(Activity.RESULT_CANCELED, intent);
                LocationActivity.this.finish();
            }
        });

        currentCityText = (TextView) findViewById(R.id.current_city);
        // Shows the city currently stored in AppConfig, which selectCity overwrites on any pick.
        currentCityText.setText(AppConfig.getCityName());

        gpsLayout = (LinearLayout) findViewById(R.id.location_gps);
        gpsStatusText = (TextView) findViewById(R.id.location_gps_textview1);
        gpsDetailText = (TextView) findViewById(R.id.location_gps_textview2);
        gpsActionText = (TextView) findViewById(R.id.location_gps_textview3);
        gpsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // state is read on each click: SUCCESS confirms the located city, FAIL restarts
                // locating with the same texts onCreate uses, and IS_LOCATED or NOT_IN_OPENCITY
                // ignore the click.
                switch (state) {
                    case SUCCESS:
                        selectCity(selectedCity.getCityCode(), selectedCity.getCityName());
                        break;
                    case FAIL:
                        state = LocationState.IS_LOCATED;
                        gpsStatusText.setText("正在定位...");
                        gpsDetailText.setText("");
                        gpsActionText.setText("");
                        locationClient.startLocation();
                        break;
                    default:
                        break;
                }
            }
        });

        cityRecyclerView = (RecyclerView) findViewById(R.id.city_recyclerview);
        cityRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        cityAdapter = new CityAdapter(this, allCities, hotCities, new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                Logger.debug("LocationActivity", "position = " + position);
                // Maps the adapter position into allCities, whose index 0 is the null placeholder:
                // position 0 becomes index 1, the first real city.
                position++; // 偏移
                if (position > 0) {
                    selectCity(allCities.get(position).getCityCode(), allCities.get(position).getCityName());
                }
            }
        }, new OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, int position) {
                Logger.debug("LocationActivity", "position = " + position);
                // Hot-city positions index hotCities directly, with no offset.
                selectCity(hotCities.get(position).getCityCode(), hotCities.get(position).getCityName());
            }
        });
        cityRecyclerView.setAdapter(cityAdapter);
    }

    private void loadCityData() {
        StartupDataManager.getInstance().getBaseData(new StartupDataManager.BaseDataCallback() {
            @Override
            public void onBaseDataLoaded(BaseData baseData) {
                if (baseData == null) {
                    Logger.debug("LocationActivity", "baseData == null");
                } else {
                    Logger.debug("LocationActivity", "baseData == " + baseData.toString());
                }
                // Kept for findCityByName, which matches the located city against these open
                // cities.
                LocationActivity.this.baseData = baseData;
                // Both lists are cleared before refilling, so a repeated callback does not
                // duplicate cities.
                hotCities.clear();
                allCities.clear();
                // The null at index 0 is why the long-click handler adds one to its position.
                allCities.add(null); // 首项留空

                if (baseData != null && baseData.getOpenCities() != null) {
                    BaseData.OpenCities openCities = baseData.getOpenCities();
                    if (openCities.getData() != null && !openCities.getData().isEmpty()) {
                        for (BaseData.OpenCities.Data city : openCities.getData()) {
                            // Hot cities appear in both lists; every open city lands in allCities
                            // after the placeholder, in source order.
                            if (city.isHot()) {
                                hotCities.add(city);
                            }
                            allCities.add(city);
                        }
                    }
                }

                // Redraws the list after the in-place refill.
                cityAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initLocation() {
        locationClient = new AMapLocationClient(this);
        // Options are built and set before the listener is attached; address lookup is turned on
        // because the listener reads getCity().
        locationOption = new AMapLocationClientOption();
        // 设置定位模式高精度定位模式
        locationOption.setNeedAddress(true);
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置只定位一次
        locationOption.setOnceLocation(true);
        // Asks the single-shot request to return the latest fix it obtains.
        locationOption.setOnceLocationLatest(true);
        locationClient.setLocationOption(locationOption);
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // A null result leaves state and texts as they were, so the row stays in
                // IS_LOCATED.
                if (aMapLocation != null) {
                    // Error code 0 means a valid fix; any other code is treated as failure and
                    // lets the user retry by tapping the row.
                    if (aMapLocation.getErrorCode() == 0) {
                        Logger.debug("LocationActivity", aMapLocation.toString());
                        String name = aMapLocation.getCity();
                        selectedCity = findCityByName(name);
                        if (selectedCity != null) {
                            state = LocationState.SUCCESS;
                            // If the located city is already the configured one, only its name is
                            // shown; otherwise the three texts read as a prompt to switch, and
                            // tapping the row selects it.
                            if (selectedCity.getCityName().equals(AppConfig.getCityName())) {
                                gpsStatusText.setText("定位城市：" + selectedCity.getCityName());
                                gpsDetailText.setText("");
                                gpsActionText.setText("");
                            } else {
                                gpsStatusText.setText("定位城市：" + selectedCity.getCityName() + " 是否");
                                gpsDetailText.setText("切换");
                                gpsActionText.setText("？");
                            }
                        } else {
                            // The raw located name is shown with a notice that the service is not
                            // open there; clicks on the row are ignored in this state.
                            state = LocationState.NOT_IN_OPENCITY;
                            gpsStatusText.setText("");
                            gpsDetailText.setText(name);
                            gpsActionText.setText("业务没有开通，请选择以下城市");
                        }
                    } else {
                        //定位失败，aMapLocation.getErrorCode()为错误码，aMapLocation.getErrorInfo()为错误信息
                        state = LocationState.FAIL;
                        gpsStatusText.setText("定位失败，请点击");
                        gpsDetailText.setText("重试");
                        gpsActionText.setText("");
                        Logger.error("AmapError", "location Error, ErrCode:"
                                + aMapLocation.getErrorCode() + ", errInfo:"
                                + aMapLocation.getErrorInfo());
                    }
                }
            }
        });
    }

    private void selectCity(String cityCode, String cityName) {
        Logger.debug("LocationActivity", "选择城市为 cityCode = " + cityCode + " cityName" + cityName);
        // AppConfig is updated first, then the name goes back to the caller as the cityName extra
        // with RESULT_OK.
        AppConfig.setCityCode(cityCode);
        AppConfig.setCityName(cityName);
        Intent intent = new Intent();
        intent.putExtra("cityName", cityName);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private BaseData.OpenCities.Data findCityByName(String name) {
        if (baseData != null && baseData.getOpenCities() != null) {
            BaseData.OpenCities openCities = baseData.getOpenCities();
            if (openCities.getData() != null && !openCities.getData().isEmpty()) {
                for (BaseData.OpenCities.Data city : openCities.getData()) {
                    // Substring match against the located name: a name like "杭州市" matches an open
                    // city named "杭州". The first open city in list order whose name is contained
                    // wins.
                    if (name.contains(city.getCityName())) {
                        return city;
                    }
                }
            }
        }
        // Null when there is no base data, no open city, or no match; the listener then sets
        // NOT_IN_OPENCITY.
        return null;
    }
}
