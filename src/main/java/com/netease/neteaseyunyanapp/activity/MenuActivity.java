/*
 * Hosts a bottom-tab screen that shows one fragment per tab in a single container, displays the
 * current city in the header and checks for a newer app version at startup. onCreate starts an
 * asynchronous load of startup data, builds the panels, shows the first tab and then sends the
 * version request. Each tab switch runs beginFragmentTransaction, then switchFragment, which
 * detaches the current fragment and adds or attaches the target, then commitFragment. The static
 * currFragTag records which tag is shown and is cleared in onStop. The city comes from saved
 * config, from a one-shot location lookup matched against the open cities in baseData, or from
 * LocationActivity under request code 1, which also notifies the registered CityChangeListener.
 */
package com.netease.neteaseyunyanapp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.netease.framework.log.Logger;
import com.netease.framework.util.AppInfo;
import com.netease.framework.util.text.StringUtils;
import com.netease.galaxy.Galaxy;
import com.netease.neteaseyunyanapp.R;
import com.netease.neteaseyunyanapp.StartupDataManager;
import com.netease.neteaseyunyanapp.constant.Constant;
import com.netease.neteaseyunyanapp.fragment.BaseFragment;
import com.netease.neteaseyunyanapp.request.AppVersionsRequest;
import com.netease.neteaseyunyanapp.response.AppVersions;
import com.netease.neteaseyunyanapp.response.BaseData;
import com.netease.neteaseyunyanapp.response.YunYanResponse;
import com.netease.neteaseyunyanapp.setting.AppConfig;
import com.netease.neteaseyunyanapp.ui.BottomControlPanel;
import com.netease.neteaseyunyanapp.ui.HeadControlPanel;

import java.util.Iterator;

/*
 * MenuActivity
 * <pre>
 *  1.  Host the bottom-tab fragments and switch between them.
 *  2.  Show and locate the current city.
 *  3.  Check for a newer app version on start.
 *
 * </pre>
 */
public class MenuActivity extends StatsActivity implements BottomControlPanel.BottomCallBack {
    /**
     * Single listener slot that setCityChangeListener overwrites. It is called only after
     * LocationActivity returns a city, not after the automatic location lookup.
     */
    private CityChangeListener cityChangeListener;

    /**
     * Carries no data. It only signals that a city came back from LocationActivity.
     */
    public interface CityChangeListener{
        void onCityChanged();
    }

    BottomControlPanel bottomPanel = null;
    HeadControlPanel headPanel = null;

    /**
     * Static, so it is shared across instances. switchFragment compares it with the requested tag
     * to skip re-showing the current tab. An empty value means no fragment is recorded as shown,
     * which also skips the detach step.
     */
    public static String currFragTag = "";//The Current fragment operation flag.

    private FragmentManager fragmentManager = null;
    /**
     * Pending transaction shared by the switching helpers. commitFragment nulls it after
     * committing so that ensureTransaction opens a fresh one next time.
     */
    private FragmentTransaction fragmentTransaction = null;

    /**
     * Filled later by the StartupDataManager callback. Until then it is null, and findCityByName
     * returns null.
     */
    private BaseData baseData = null;

    /**
     * Time of the last back press that showed the exit toast. Starting at 0 means the first press
     * always shows the toast.
     */
    private long lastBackPressTime = 0;
    private Context context;

    private TextView cityTextView;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_activity);

        context = this;
        // On KitKat and later the status bar is made translucent and a status-bar-high view with
        // color 0 is added to the decor view. The root content stops fitting system windows, so it
        // draws under the status bar. initViews later pads the header by the status bar height to
        // keep its contents below the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View statusBarView = createStatusBarView(this, 0);
            ViewGroup contentView = (ViewGroup) getWindow().getDecorView();//根视图
            contentView.addView(statusBarView);
            ViewGroup rootView = (ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
            rootView.setFitsSystemWindows(false);
            rootView.setClipToPadding(true);
        }

        // The callback may run after onCreate returns, so baseData can still be null while the
        // views and the location lookup start.
        StartupDataManager.getInstance().getBaseData(new StartupDataManager.BaseDataCallback() {
            @Override
            public void onBaseDataLoaded(BaseData baseData) {
                MenuActivity.this.baseData = baseData;
                if (MenuActivity.this.baseData != null) {
                    Logger.debug("MenuActivity mBaseData", baseData.toString());
                } else {
                    Logger.debug("mBaseData is null ", "");
                }
            }
        });

        // Must run before setDefaultFragment because it assigns bottomPanel, which
        // setDefaultFragment uses. fragmentManager must also be set before the first switch.
        initViews();

        //Get fragmentManager instance
        fragmentManager = getFragmentManager();

        // Uses the same tag that onBottomItemSelected assigns for bit 1, so the default tab and
        // the first bottom item share one fragment.
        setDefaultFragment("云燕装修");

        checkAppVersion();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key up. A press more than 1000 ms after the last recorded one only
        // shows the toast and records its time. For example, presses at t=5000 and t=5600 differ
        // by 600, which is not more than 1000, so the process exits. Other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastBackPressTime > 1000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = currentTime;
                return true;
            } else {
                System.exit(0);
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 生成一个和状态栏大小相同的矩形条
     *
     * @param activity 需要设置的activity
     * @param color    状态栏颜色值
     * @return 状态栏矩形条
     */
    private static View createStatusBarView(Activity activity, int color) {
        // Looks up the platform dimension named status_bar_height and converts it to pixels. The
        // returned view is full width and that tall.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int result = activity.getResources().getDimensionPixelSize(resourceId);

        Logger.info("MenuActivity", "getStatusBarHeight--" + result);
        // 绘制一个和状态栏一样高的矩形
        View statusBarView = new View(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, result);
        statusBarView.setLayoutParams(layoutParams);
        statusBarView.setBackgroundColor(color);
        return statusBarView;
    }

    public BaseData getBaseData() {
        return baseData;
    }

    /**
     * Reads the same dimension by reflection on the internal dimen class. Any exception is caught
     * and 0 is returned, in which case the header gets no top padding.
     */
    public static int getStatusBarHeight(Context activity) {
        // 获得状态栏高度
        int statusBarHeight = 0;
        try {
            Class<?> localClass = Class.forName("com.android.internal.R$dimen");
            Object localObject = localClass.newInstance();
            int height = Integer.parseInt(localClass.getField("status_bar_height").get(localObject).toString());
            statusBarHeight = activity.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * set defaultFragment
     */
    private void setDefaultFragment(String tag) {
        Logger.debug("MenuActivity", "setDefaultFirstFragment enter... currFragTag = " + currFragTag);
        beginFragmentTransaction(tag);
        // Relies on initViews having already assigned bottomPanel.
        bottomPanel.setDefaultSelected();
        Logger.debug("MenuActivity", "setDefaultFirstFragment exit...");
    }

    /**
     * Initialization control
     */
    private void initViews() {
        //Bottom Button for switch to  fragment
        bottomPanel = (BottomControlPanel) findViewById(R.id.bottom_layout);

        LinearLayout locationLayout = (LinearLayout) findViewById(R.id.location_layout);
        cityTextView = (TextView) findViewById(R.id.head_panel_left_text);
        // A saved city name is shown directly. Only when none is saved does a location lookup
        // start, so later launches skip locating once a city has been stored.
        if(!StringUtils.isEmpty(AppConfig.getCityName()))
            cityTextView.setText(AppConfig.getCityName());
        else
            startLocation();
        locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MenuActivity.this, LocationActivity.class);
                // Request code 1 is the value onActivityResult checks for.
                MenuActivity.this.startActivityForResult(intent,1);
            }
        });


        if (bottomPanel != null) {
            bottomPanel.initBottomPanel();
            bottomPanel.setBottomCallBack(this);
        }

        //Top button for fragments' content
        headPanel = (HeadControlPanel) findViewById(R.id.head_layout);
        // Top padding equal to the status bar height keeps the header contents below the
        // translucent status bar set up in onCreate.
        int statusBarHeight = getStatusBarHeight(this);
        if(headPanel!=null){
            headPanel.setPadding(0,statusBarHeight,0,0);
            headPanel.initHeadPanel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Only accepts OK results for request 1 that carry extras. An empty city name leaves the
        // text unchanged, but the listener is still notified.
        if(requestCode == 1 && resultCode == RESULT_OK && data != null && data.getExtras() != null){
            String cityName = data.getExtras().getString("cityName","");
            if(!StringUtils.isEmpty(cityName))
                cityTextView.setText(cityName);
            if(cityChangeListener!=null)
                cityChangeListener.onCityChanged();
        }
    }

    public void setCityChangeListener(CityChangeListener listener){
        this.cityChangeListener = listener;
    }

    @Override
    public void onBottomItemSelected(int item) {
        String tag = "";
        String title = "";
        // item is tested as bit flags in the order 1, 2, 4, 8, and the first set bit wins. For
        // example, item 6 selects the bit-2 tab. With no matching bit, tag and title stay empty
        // strings and are passed on as they are.
        if ((item & 1) != 0) {
            headPanel.setTitleVisibility(item);
            tag = "云燕装修";
            title = Constant.MENUACTIVITY_TITLE_MAINPAGE;
        } else if ((item & 2) != 0) {
            headPanel.setTitleVisibility(item);
            tag = "效果图";
            title = Constant.MENUACTIVITY_TITLE_RESULT;
        } else if ((item & 4) != 0) {
            headPanel.setTitleVisibility(item);
            tag = "学装修";
            title = Constant.MENUACTIVITY_TITLE_LEARN;
        } else if ((item & 8) != 0) {
            headPanel.setTitleVisibility(item);
            tag = "账号";
            title = Constant.MENUACTIVITY_TITLE_ACCOUNT;
        }
        beginFragmentTransaction(tag);
        headPanel.setMiddleTitle(title);
    }

    /**
     * Begin fragment switch transaction
     *
     * @param tag Fragment tag
     */
    private void beginFragmentTransaction(String tag) {

        // Opens a transaction without the fade transition; ensureTransaction then reuses it
        // because the field is non-null. If switchFragment finds the tag already shown, this
        // transaction is not committed and is replaced on the next call.
        fragmentTransaction = fragmentManager.beginTransaction();
        switchFragment(tag);
    }

    /**
     * Switch fragment
     *
     * @param tag Fragment tag
     */
    private void switchFragment(String tag) {
        // TextUtils.equals also handles null. The old fragment is detached before the new one is
        // added or attached, and both changes go into the same transaction.
        if (!TextUtils.equals(tag, currFragTag)) {
            if (currFragTag != null && !currFragTag.equals("")) {
                // Normally finds the existing fragment through the manager by its tag rather than
                // creating one.
                detachFragment(findOrCreateFragment(currFragTag));
            }
            addOrAttachFragment(R.id.fragment_content, findOrCreateFragment(tag), tag);
            commitFragment(tag);
        }
    }

    /**
     * Commit fragment
     *
     * @param tag Fragment tag
     */
    private void commitFragment(String tag) {
        // Commits only if operations were queued. When nothing was queued, for example because the
        // target was already attached, currFragTag is not updated and the transaction stays
        // pending.
        if (fragmentTransaction != null && !fragmentTransaction.isEmpty()) {
            fragmentTransaction.commit();
            currFragTag = tag;
            fragmentTransaction = null;
        }
    }

    /**
     * addOrAttachFragment
     *
     * @param containerId Container view id
     * @param fargment    Fragment to show
     * @param tag         Fragment tag
     */
    private void addOrAttachFragment(int containerId, Fragment fargment, String tag) {
        if (fargment != null) {
            // A detached fragment is reattached, keeping its instance and state. A never-added
            // fragment is added under its tag so findFragmentByTag finds it later. A fragment that
            // is already added and attached gets no operation.
            if (fargment.isDetached()) {
                ensureTransaction();
                fragmentTransaction.attach(fargment);
            } else if (!fargment.isAdded()) {
                ensureTransaction();
                fragmentTransaction.add(containerId, fargment, tag);
            }
        }
    }

    /**
     * Detach fragment
     *
     * @param fragment Fragment to detach
     */
    private void detachFragment(Fragment fragment) {
        // Skips fragments that are already detached, so no duplicate detach is queued.
        if (fragment != null && !fragment.isDetached()) {
            ensureTransaction();
            fragmentTransaction.detach(fragment);
        }
    }

    /**
     * Ensure transaction
     *
     * @return FragmentTransaction Transaction instance
     */
    private FragmentTransaction ensureTransaction() {
        // Creates a transaction lazily, with the fade transition, only when none is pending.
        if (fragmentTransaction == null) {
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        }
        return fragmentTransaction;
    }

    /**
     * Find or create fragment
     *
     * @param tag Fragment tag
     * @return Fragment instance
     */
    private Fragment findOrCreateFragment(String tag) {
        // Reuses the manager's fragment for this tag if one exists. Otherwise
        // BaseFragment.createFragment builds one from the tag using the application context.
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            Logger.debug("MenuActivity", "fragment = null tag = " + tag);
            fragment = BaseFragment.createFragment(getApplicationContext(), tag);
        }
        return fragment;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Clearing the tag means the next switch treats nothing as shown, so it adds or attaches
        // the target without detaching any fragment.
        currFragTag = "";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Galaxy.onAppStop runs on every destroy. The location client exists only if a lookup was
        // started, hence the null check.
        Galaxy.onAppStop();
        if(locationClient!=null)
            locationClient.onDestroy();
    }

    /**
     * Created only by startLocation, which runs only when no city name is saved.
     */
    private AMapLocationClient locationClient; //定位发起端
    private AMapLocationClientOption locationOption = null;
    private BaseData.OpenCities.Data selectedCity = null;

    private void startLocation(){
        // Requests a single high-accuracy fix with address details so that getCity is filled.
        // setOnceLocationLatest asks for the most recent fix.
        locationClient = new AMapLocationClient(this);

        locationOption = new AMapLocationClientOption();
        locationOption.setNeedAddress(true);
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setOnceLocation(true);
        locationOption.setOnceLocationLatest(true);
        locationClient.setLocationOption(locationOption);
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // Error code 0 marks success. On success with a matching open city, its code and
                // name are saved to AppConfig and shown, and the method returns. A failed fix, a
                // null location or an unmatched city all fall through to the fixed default code
                // and name below.
                if (location != null && location.getErrorCode() == 0) {
                    Logger.debug("MenuActivity", location.toString());

                    String cityName = location.getCity();
                    selectedCity = findCityByName(cityName);
                    if (selectedCity != null) {
                        AppConfig.setCityCode(selectedCity.getCityCode());
                        AppConfig.setCityName(selectedCity.getCityName());
                        cityTextView.setText(selectedCity.getCityName());
                        return;
                    }
                }
                // Fall back to the default city when location fails or the city is not open
                AppConfig.setCityCode("110100");
                AppConfig.setCityName("北京");
                cityTextView.setText("北京");
            }
        });
        locationClient.startLocation();
    }

    private BaseData.OpenCities.Data findCityByName(String cityName){
        if (baseData != null && baseData.getOpenCities() != null) {
            BaseData.OpenCities openCities = baseData.getOpenCities();
            if (openCities.getData() != null && !openCities.getData().isEmpty()) {
                Iterator<BaseData.OpenCities.Data> iterator = openCities.getData().iterator();
                while (iterator.hasNext()) {
                    BaseData.OpenCities.Data data = iterator.next();
                    // Matches by containment: the located name must contain the open city's name,
                    // and the first match in list order wins. For example, a located "Hangzhou
                    // City" matches an entry named "Hangzhou".
                    if (cityName.contains(data.getCityName())) {
                        return data;
                    }
                }
            }
        }
        return null;
    }

    private void checkAppVersion(){
        AppVersionsRequest request = new AppVersionsRequest(
                new Response.Listener<YunYanResponse<AppVersions>>() {
                    @Override
                    public void onResponse(YunYanResponse<AppVersions> baseResponse) {
                        // A null response is only logged, a non-zero error code is ignored, and
                        // network errors go to the empty error listener, so no dialog appears in
                        // any of these cases.
                        if (baseResponse == null) {
                            Logger.debug("MenuActivity", "ComplaintsRequest response is null");
                        } else {
                            if (baseResponse.getErrorCode() == 0) {
                                final AppVersions appVersions = baseResponse.getResponseParams();
                                // The dialog appears only when the server's versionNo exceeds the
                                // installed version code. For example, 12 against 11 shows it,
                                // while 11 against 11 does not.
                                if(appVersions!=null && appVersions.getVersionNo() > AppInfo.getVersionCode(MenuActivity.this)){
                                    final AlertDialog.Builder builder = new AlertDialog.Builder(MenuActivity.this);
                                    builder.setTitle("发现新版本，是否更新？");
                                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent();
                                            intent.setAction("android.intent.action.VIEW");
                                            // Opens the download URL with a VIEW intent, which
                                            // hands it to whatever app handles that link.
                                            intent.setData(Uri.parse(appVersions.getDownloadUrl()));
                                            startActivity(intent);
                                        }
                                    });
                                    builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Closing the dialog finishes this activity when the
                                            // update is flagged as forced. Otherwise it only
                                            // dismisses the dialog.
                                            if(appVersions.isForce()){
                                                finish();
                                            }
                                        }
                                    });
                                    builder.show();
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        // Sends the request. The listeners above run when the response or error arrives.
        request.start();
    }
}
