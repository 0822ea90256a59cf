/*
 * Collects a customer's name, phone and city for a free-service form and sends it to the server.
 * The launching screen chooses an entry type through the "Type" extra. loadIntentData turns that
 * type, and the serialized object that goes with it, into a CusFormsRequest.Body with source and
 * tracking fields. loadBaseData then fetches the open cities, which fill parallel name and code
 * lists behind a NumberPicker. The next button checks the three inputs, disables itself and calls
 * submitForm, which completes the body and sends the request. On success it posts an
 * OrdersReloadEvent, closes this screen and opens FreeServiceApplyActivity with the returned form
 * number.
 */
package com.netease.neteaseyunyanapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.netease.framework.cache.BaseLoader;
import com.netease.framework.cache.ObjectLoader;
import com.netease.framework.log.Logger;
import com.netease.framework.util.text.StringUtils;
import com.netease.neteaseyunyanapp.R;
import com.netease.neteaseyunyanapp.StartupDataManager;
import com.netease.neteaseyunyanapp.setting.AppConfig;
import com.netease.neteaseyunyanapp.model.OrdersReloadEvent;
import com.netease.neteaseyunyanapp.model.ContentItem;
import com.netease.neteaseyunyanapp.util.ApiConfig;
import com.netease.neteaseyunyanapp.request.CusFormsRequest;
import com.netease.neteaseyunyanapp.response.BaseData;
import com.netease.neteaseyunyanapp.response.Combos;
import com.netease.neteaseyunyanapp.response.CusForms;
import com.netease.neteaseyunyanapp.response.Photosets;
import com.netease.neteaseyunyanapp.response.User;
import com.netease.neteaseyunyanapp.response.YunYanResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FreeServiceActivity extends StatsActivity {
    /**
     * Copied from the edit fields only at submit time, in submitForm.
     */
    private String customerName;
    private String customerPhone;
    /**
     * The selected city, starting as null. It may be preset from AppConfig, and showCityPicker and
     * the confirm button overwrite it. Both name and code must be non-empty before the form can be
     * submitted.
     */
    private String cityName = null;
    private String cityCode = null;
    private ImageView backButton;
    private TextView titleView, cityNameView, cancelView, enableView;
    private Button nextButton;
    private LinearLayout citySelectLayout, cityLayout;
    private NumberPicker cityPicker;
    private EditText nameEdit, phoneEdit;
    /**
     * cityNames and cityCodes are parallel lists: index i in one matches index i in the other and
     * matches the picker value. populateCities fills them by appending.
     */
    private List<String> cityNames = new ArrayList<String>();
    private List<String> cityCodes = new ArrayList<String>();
    /**
     * Maps a city code to its index in the parallel lists, so showCityPicker can preselect the
     * current city. If two cities share a code, the later index wins.
     */
    private HashMap<String, Integer> cityIndexMap = new HashMap<String, Integer>();
    private List<BaseData.OpenCities.Data> openCities;
    private BaseData baseData;
    /**
     * Built in loadIntentData for one of five entry types. submitForm later adds the contact and
     * city fields before sending it.
     */
    private CusFormsRequest.Body formBody;

    /**
     * Holds the response payload from the last successful submission.
     */
    private CusForms cusForms;

    // 三个入口
    private ContentItem recommendBean;
    /**
     * One photosets field serves both photoset entry types.
     */
    private Combos combos;
    private Photosets photosets;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.freeservice_layout);
        // initViews must run first, because loadIntentData writes to titleView and cityNameView.
        initViews();

        loadIntentData();
    }

    public void loadIntentData() {
        String type = getIntent().getStringExtra("Type");
        // A missing extra becomes "" so that the equals checks below can run; "" matches no
        // branch.
        if (StringUtils.isEmpty(type)) type = "";

        // A stored city is used only when both its name and its code are present.
        if (!StringUtils.isEmpty(AppConfig.getCityName()) && !StringUtils.isEmpty(AppConfig
                .getCityCode())) {
            cityName = AppConfig.getCityName();
            cityCode = AppConfig.getCityCode();
            cityNameView.setText(cityName);
        }

        /// 首页个性推荐
        if (type.equals("RecommendViewBean")) {
            // The object id is parsed as the combo id. Long.parseLong throws NumberFormatException
            // if the id is not a decimal number.
            recommendBean = (ContentItem) getIntent().getSerializableExtra
                    ("RecommendViewBean");
            formBody = new CusFormsRequest.Body();
            // Source type 3 is used by the recommendation and combo entries; the photoset and
            // publish entries use 0.
            formBody.setSourceType(3);
            formBody.setBusinessId(recommendBean.getExtInfo().getBusinessId());
            formBody.setComboId(Long.parseLong(recommendBean.getObjectId()));
            formBody.setUtmSource("首页");
            formBody.setUtmCompany("云燕APP");
            formBody.setUtmPromotion("个性推荐");
            formBody.setUtmAd("首页页面");
            titleView.setText("免费设计");
        }

        /// 套餐
        if (type.equals("Combos")) {
            combos = (Combos) getIntent().getSerializableExtra("Combos");
            formBody = new CusFormsRequest.Body();
            formBody.setSourceType(3);
            formBody.setBusinessId(combos.getBusinessId());
            formBody.setComboId(combos.getId());
            formBody.setUtmSource("首页");
            formBody.setUtmCompany("云燕APP");
            formBody.setUtmPromotion("个性推荐");
            formBody.setUtmAd("套餐详情");
            titleView.setText("立即预约");
        }

        /// 首页效果图
        if (type.equals("MainPagePhotoSet")) {
            photosets = (Photosets) getIntent().getSerializableExtra
                    ("MainPagePhotoSet");
            formBody = new CusFormsRequest.Body();
            formBody.setSourceType(0);
            // A "BUSINESS" owner fills the business id and a "DESIGNER" owner fills the designer
            // id. Any other type sets neither, leaving only the photoset id.
            if (photosets.getType().equals("BUSINESS")) {
                formBody.setBusinessId(photosets.getObjectId());
            } else if (photosets.getType().equals("DESIGNER")) {
                formBody.setDesignerId(photosets.getObjectId());
            }
            formBody.setPhotosetId(photosets.getId());
            formBody.setUtmSource("首页");
            formBody.setUtmCompany("云燕APP");
            formBody.setUtmPromotion("个性推荐");
            formBody.setUtmAd("效果图详情");
            titleView.setText("免费设计");
        }

        /// 结果效果图
        if (type.equals("ResultPhotoSet")) {
            photosets = (Photosets) getIntent().getSerializableExtra
                    ("ResultPhotoSet");
            formBody = new CusFormsRequest.Body();
            formBody.setSourceType(0);
            if (photosets.getType().equals("BUSINESS")) {
                formBody.setBusinessId(photosets.getObjectId());
            } else if (photosets.getType().equals("DESIGNER")) {
                formBody.setDesignerId(photosets.getObjectId());
            }
            formBody.setPhotosetId(photosets.getId());
            formBody.setUtmSource("效果图");
            formBody.setUtmCompany("云燕APP");
            formBody.setUtmPromotion("效果图");
            formBody.setUtmAd("效果图详情");
            titleView.setText("免费设计");
        }

        /// 立即发布
        if (type.equals("lijifabu")) {
            formBody = new CusFormsRequest.Body();
            formBody.setSourceType(0);
            formBody.setUtmSource("账号");
            formBody.setUtmCompany("云燕APP");
            formBody.setUtmPromotion("装修订单");
            formBody.setUtmAd("立即预约");
            titleView.setText("发布装修需求");
        }

        loadBaseData();
    }

    public void loadBaseData() {
        // The callback may receive null. In that case it only logs, the city row never gets a
        // click listener, and submitting is possible only if AppConfig already supplied a city.
        StartupDataManager.getInstance().getBaseData(new StartupDataManager.BaseDataCallback() {
            @Override
            public void onBaseDataLoaded(BaseData data) {
                baseData = data;
                if (baseData != null) {
                    populateCities();
                } else {
                    Logger.log("mBaseData is null ", "");
                }
            }
        });
    }

    public void populateCities() {
        // Each step of the chain is checked so that a partial or empty city list leaves the picker
        // unwired.
        if (baseData != null && baseData.getOpenCities() != null
                && baseData.getOpenCities().getData() != null && !baseData
                .getOpenCities().getData().isEmpty()) {

            openCities = baseData.getOpenCities().getData();
            for (int i = 0; i < openCities.size(); i++) {
                cityNames.add(openCities.get(i).getCityName());
                cityCodes.add(openCities.get(i).getCityCode());
                cityIndexMap.put(openCities.get(i).getCityCode(), i);
            }

            // The listener is attached only after the lists have been filled, so tapping the city
            // row before the data arrives does nothing.
            cityLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!(cityNames == null || cityNames.isEmpty())) {
                        showCityPicker();
                    }
                }
            });
        }

        // Logs on every call, printing "null" when openCities was never assigned.
        Logger.log("ServiceActivityFree parseBaseDataOpenCity",
                String.valueOf(openCities));
    }

    public void initViews() {
        backButton = (ImageView) findViewById(R.id.back);

        titleView = (TextView) findViewById(R.id.title);
        // Default title; loadIntentData overwrites it for each recognised entry type.
        titleView.setText("免费设计");

        cityNameView = (TextView) findViewById(R.id.freeService_cityname);
        cancelView = (TextView) findViewById(R.id.freeService_cancel);
        enableView = (TextView) findViewById(R.id.freeService_enable);
        citySelectLayout = (LinearLayout) findViewById(R.id
                .freeService_selectcity);

        nameEdit = (EditText) findViewById(R.id.freeService_name_edit);
        phoneEdit = (EditText) findViewById(R.id.freeService_phoneNum_edit);
        cityLayout = (LinearLayout) findViewById(R.id.freeService_city);

        nextButton = (Button) findViewById(R.id.freeService_next_button);

        // Focusing or tapping either edit field hides the picker panel. Both the focus listener
        // and the click listener are needed, because tapping a field that already has focus fires
        // only the click.
        nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    citySelectLayout.setVisibility(View.GONE);
                }
            }
        });

        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    citySelectLayout.setVisibility(View.GONE);
                }
            }
        });

        nameEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                citySelectLayout.setVisibility(View.GONE);
            }
        });

        phoneEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                citySelectLayout.setVisibility(View.GONE);

            }
        });

        // Hides the picker panel before closing the screen.
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                citySelectLayout.setVisibility(View.GONE);
                FreeServiceActivity.this.finish();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                citySelectLayout.setVisibility(View.GONE);

                // The checks run in order name, phone, city, and stop at the first empty value.
                // For the name and phone fields it moves focus there and raises the keyboard. Only
                // emptiness is tested.
                if (StringUtils.isEmpty(nameEdit.getText().toString())) {
                    Toast.makeText(FreeServiceActivity.this, "请输入您的姓名！",
                            Toast.LENGTH_SHORT).show();
                    nameEdit.requestFocus();
                    ((InputMethodManager) getSystemService(Context
                            .INPUT_METHOD_SERVICE)).showSoftInput(nameEdit, 0);
                } else if (StringUtils.isEmpty(phoneEdit.getText().toString())) {
                    Toast.makeText(FreeServiceActivity.this, "请输入正确的手机号！",
                            Toast.LENGTH_SHORT).show();
                    phoneEdit.requestFocus();

                    ((InputMethodManager) getSystemService(Context
                            .INPUT_METHOD_SERVICE)).showSoftInput(phoneEdit, 0);
                } else if (StringUtils.isEmpty(cityName) || StringUtils.isEmpty(cityCode)) {
                    Toast.makeText(FreeServiceActivity.this, "请选择正确的城市！",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Disabling the button keeps repeated taps from sending duplicate forms while
                    // the request is in flight; both response listeners turn it back on.
                    nextButton.setEnabled(false);
                    submitForm();
                }

            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                citySelectLayout.setVisibility(View.GONE);
            }
        });

        enableView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker value indexes both parallel lists. cityPicker is assigned in
                // showCityPicker, which is also the method that makes this panel visible.
                cityName = cityNames.get(cityPicker.getValue());
                cityCode = cityCodes.get(cityPicker.getValue());

                cityNameView.setText(cityName);
                citySelectLayout.setVisibility(View.GONE);
            }
        });

        // Reads the cached User stored under "User". The phone field is prefilled only when the
        // status is 1 and a mobile number is present.
        new ObjectLoader<User>(this, "User", User.class).load(new BaseLoader.Callback<User>() {
            @Override
            public void onLoaded(User user) {
                if (user == null) {
                    return;
                }
                if (user.getStatus() == 1 && !StringUtils.isEmpty(user.getMobile())) {
                    phoneEdit.setText(user.getMobile());
                }
            }
        });

        // Half a second after the views are set up, focuses the name field and raises the soft
        // keyboard.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                nameEdit.requestFocus();
                ((InputMethodManager) getSystemService(Context
                        .INPUT_METHOD_SERVICE)).showSoftInput(nameEdit, 0);
            }
        }, 500);

    }

    /**
     * Expects formBody to have been built by loadIntentData. Only the contact and city fields are
     * added here, so the source and tracking fields stay as the entry type set them.
     */
    public void submitForm() {
        customerName = nameEdit.getText().toString();
        customerPhone = phoneEdit.getText().toString();

        formBody.setMobile(customerPhone);
        formBody.setName(customerName);
        formBody.setCityCode(cityCode);
        formBody.setCityName(cityName);

        new CusFormsRequest(formBody,
                new Response.Listener<YunYanResponse<CusForms>>() {
                    @Override
                    public void onResponse(
                            YunYanResponse<CusForms> response) {
                        // A null response shows a generic error message and re-enables the button.
                        if (response == null) {
                            Toast.makeText(FreeServiceActivity.this,
                                    ApiConfig.getErrorMessage(2, 0),
                                    Toast.LENGTH_SHORT).show();
                            Logger.log("FreeServiceActivity",
                                    "CodeSendRequest response is null");
                            nextButton.setEnabled(true);
                        } else {
                            // Error code 0 means success. If the payload is null, nothing is shown
                            // and the button is simply re-enabled below.
                            if (response.getErrorCode() == 0) {
                                cusForms = response
                                        .getResponseParams();
                                if (cusForms != null) {
                                    Logger.log("cusForms", cusForms.toString());
                                    Toast.makeText(FreeServiceActivity.this,
                                            "已提交，请完善信息！",
                                            Toast.LENGTH_SHORT).show();
                                    // Tells subscribers to reload their order lists before this
                                    // screen leaves.
                                    EventBus.getDefault().post(new OrdersReloadEvent(0));
                                    // finish() only marks the activity to close, so the next
                                    // screen still starts from this context. That screen receives
                                    // the form number, the random value and the chosen city.
                                    FreeServiceActivity.this.finish();
                                    FreeServiceApplyActivity.startActivity(
                                            FreeServiceActivity.this,
                                            cusForms.getFormNo(),
                                            cusForms.getRandom(),
                                            cityCode, cityName);
                                }
                            } else {
                                Toast.makeText(
                                        FreeServiceActivity.this,
                                        ApiConfig.getErrorMessage(1,
                                                response.getErrorCode()),
                                        Toast.LENGTH_SHORT).show();
                                // For error code 20008, besides the server message, focus returns
                                // to the phone field with the keyboard raised.
                                if (response.getErrorCode() == 20008) {
                                    phoneEdit.requestFocus();
                                    ((InputMethodManager)
                                            getSystemService(Context
                                                    .INPUT_METHOD_SERVICE))
                                            .showSoftInput(phoneEdit, 0);
                                }
                            }
                            // Runs for every non-null response, including a successful one.
                            nextButton.setEnabled(true);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or parse failures from Volley re-enable the button and show the generic
                // message.
                nextButton.setEnabled(true);
                Toast.makeText(FreeServiceActivity.this,
                        ApiConfig.getErrorMessage(2, 0),
                        Toast.LENGTH_SHORT).show();
            }
        }).start();
    }

    /**
     * Hides the keyboard from the name field's window, shows the picker panel, and loads the
     * current city list into the picker.
     */
    public void showCityPicker() {
        String[] cityNameslist = cityNames.toArray(new String[cityNames.size()]);
        ((InputMethodManager) getSystemService(Context
                .INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                nameEdit.getWindowToken(), 0);
        citySelectLayout.setVisibility(View.VISIBLE);
        cityPicker = (NumberPicker) findViewById(R.id.freeService_picker);
        // Makes the picker's first child view unfocusable, so the picker cannot take text input
        // focus.
        cityPicker.getChildAt(0).setFocusable(false);
        // Displayed values are cleared before the range changes. NumberPicker checks the
        // displayed-values array against the range, so a new max above the old array's length
        // would otherwise fail.
        cityPicker.setDisplayedValues(null);
        cityPicker.setMinValue(0);
        cityPicker.setMaxValue(cityNameslist.length - 1);
        cityPicker.setDisplayedValues(cityNameslist);

        // Falls back to the first city when none is chosen or when the stored code is not among
        // the open cities. For example, a code mapped to index 3 shows entry 3. Opening the picker
        // already overwrites cityName and cityCode, even if the user then cancels.
        if (StringUtils.isEmpty(cityCode) || StringUtils.isEmpty(cityName) || !cityIndexMap.containsKey(cityCode)) {
            cityPicker.setValue(0);// 默认第一个城市
            cityName = cityNameslist[0];
            cityCode = cityCodes.get(0);
        } else {
            int index = cityIndexMap.get(cityCode);
            cityPicker.setValue(index);
            cityName = cityNameslist[index];
            cityCode = cityCodes.get(index);
        }
    }

    /**
     * Passes only the Type extra; entry types that need a serialized object use the other
     * starters.
     */
    public static void start(Context context, String type) {
        Intent intent = new Intent(context, FreeServiceActivity.class);
        intent.putExtra("Type", type);
        context.startActivity(intent);
    }

    public static void startWithCombos(Context context, Combos combos, String
            type) {
        Intent intent = new Intent(context, FreeServiceActivity.class);
        intent.putExtra("Combos", combos);
        intent.putExtra("Type", type);
        context.startActivity(intent);
    }


    public static void startWithRecommendView(Context context,
                                              ContentItem recommendViewBean, String
                                                      type) {
        Intent intent = new Intent(context, FreeServiceActivity.class);
        intent.putExtra("RecommendViewBean", recommendViewBean);
        intent.putExtra("Type", type);
        context.startActivity(intent);
    }

    /**
     * Only the two photoset types add any extras. Any other type starts the screen with no Type,
     * so loadIntentData sees "" and builds no form body.
     */
    public static void startWithPhotosets(Context context, Photosets photosets,
                                          String type) {
        Intent intent = new Intent(context, FreeServiceActivity.class);
        if (type.equals("MainPagePhotoSet")) {
            intent.putExtra("MainPagePhotoSet", photosets);
            intent.putExtra("Type", type);
        } else if (type.equals("ResultPhotoSet")) {
            intent.putExtra("ResultPhotoSet", photosets);
            intent.putExtra("Type", type);
        }

        context.startActivity(intent);
    }
}
