/*
 * Collects and submits a free-service application: house type, decoration time, city and district,
 * plus optional community name, house area and address, together with a form number and token
 * passed in through the Intent. onCreate binds the views and listeners, then reads the extras and
 * asks StartupDataManager for shared base data. That data is turned into parallel name and id
 * lists. These lists feed one single-column NumberPicker panel (house type, decoration time) and
 * one two-column city/district panel, and the panels write the chosen values into string fields.
 * The apply button checks those fields and builds a CusFormsCompleteRequest. Success closes this
 * screen and opens FreeServiceFinishActivity; a failure shows a toast and re-enables the button.
 */
package com.netease.neteaseyunyanapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.netease.framework.log.Logger;
import com.netease.framework.util.text.StringUtils;
import com.netease.neteaseyunyanapp.R;
import com.netease.neteaseyunyanapp.StartupDataManager;
import com.netease.neteaseyunyanapp.request.CusFormsCompleteRequest;
import com.netease.neteaseyunyanapp.response.BaseData;
import com.netease.neteaseyunyanapp.response.YunYanResponse;
import com.netease.neteaseyunyanapp.setting.AppConfig;
import com.netease.neteaseyunyanapp.util.ApiConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FreeServiceApplyActivity extends StatsActivity {
    /**
     * Taken from the Intent extras. Both must be non-empty before the apply button will submit,
     * and both go into the request body; formNo is also passed to the request itself.
     */
    private String formNo;
    private String random;
    private ImageView backView;
    private TextView titleView;
    private EditText communityNameEdit;
    private EditText houseAreaEdit;
    private LinearLayout houseTypeLayout;
    private TextView houseTypeText;
    private LinearLayout decorationTimeLayout;
    private TextView decorationTimeText;
    private LinearLayout locationLayout;
    private TextView cityText;
    private TextView areaText;
    private EditText addressEdit;
    private Button applyButton;
    private LinearLayout singlePickerLayout;
    private TextView singleEnableText;
    private TextView singleCancelText;
    private LinearLayout doublePickerLayout;
    private TextView doubleCancelText;
    private TextView doubleEnableText;
    /**
     * Assigned only inside showCityAreaPicker, so both stay null until the location panel has been
     * opened once. The double-panel confirm handler reads their values.
     */
    private NumberPicker cityPicker;
    private NumberPicker areaPicker;
    private List<BaseData.OpenCities.Data> openCities;
    /**
     * cityNames, cityCodes and provinceCodes are parallel lists filled in open-city order, so
     * index i in each refers to the same city, and the city picker's value indexes them directly.
     */
    private List<String> cityNames = new ArrayList<>();
    private List<String> cityCodes = new ArrayList<>();
    private List<String> provinceCodes = new ArrayList<>();
    private List<BaseData.HouseTypes.Data> houseTypeList;
    /**
     * Parallel with houseTypeNames; the single picker's value indexes both lists.
     */
    private List<String> houseTypeIds = new ArrayList<>();
    private List<String> houseTypeNames = new ArrayList<>();
    /**
     * The current selection, set to the first entry once base data parses and overwritten by the
     * picker. It is null until then, which blocks submission.
     */
    private String houseTypeName;
    private String houseTypeId;
    private List<BaseData.DecorationTimes.Data> decorationTimeList;
    private List<String> decorationTimeNames = new ArrayList<>();
    private List<String> decorationTimeIds = new ArrayList<>();
    private String decorationTimeName;
    private String decorationTimeId;
    private List<BaseData.Areas.Data> areaList;
    /**
     * Reassigned to each matched city's district list during parseAreas, so it ends up holding the
     * last matched list.
     */
    private List<BaseData.Areas.Data> areaChildren = new ArrayList<>();
    /**
     * One district list per matched open city, in open-city order. cityAreaNames and cityAreaCodes
     * are built from it in the same order, so index i across the three refers to the same group.
     */
    private List<List<BaseData.Areas.Data>> areaGroups = new ArrayList<>();
    private List<String[]> cityAreaNames = new ArrayList<>();
    private List<String[]> cityAreaCodes = new ArrayList<>();

    private BaseData baseData;
    /**
     * Maps a city code to its index in cityNames; if a code repeats, the later index wins. It is
     * used to restore the city picker's position and to find that city's district arrays.
     */
    private HashMap<String,Integer> cityIndexMap = new HashMap<>();
    /**
     * An empty string means nothing has been chosen. The apply handler tests these with
     * StringUtils.isEmpty, and the district pair decides which feedback is shown.
     */
    private String cityName = "";
    private String cityCode = "";
    private String areaName = "";
    private String areaCode = "";
    /**
     * Optional values. submitApplication copies them from the edit boxes only when a box is
     * non-empty, so an empty box leaves the previous value in place, which starts as the empty
     * string.
     */
    private String communityName = "";
    private String areaSize = "";
    private String address = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.freeserviceapply_layout);
        // Views must be bound before readIntentData runs, because it can write into cityText and
        // areaText. The parse methods it triggers also set text and attach click listeners on the
        // bound views.
        initViews();
        readIntentData();
    }

    public void initViews() {
        backView = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("免费服务");
        doubleCancelText = (TextView) findViewById(R.id.freeServiceApply_Double_cancel);
        doubleEnableText = (TextView) findViewById(R.id.freeServiceApply_Double_enable);
        doublePickerLayout = (LinearLayout) findViewById(R.id.freeServiceApply_DoublePicker_layout);
        singleEnableText = (TextView) findViewById(R.id.freeServiceApply_enable);
        singleCancelText = (TextView) findViewById(R.id.freeServiceApply_cancel);
        singlePickerLayout = (LinearLayout) findViewById(R.id.freeServiceApply_Picker_layout);
        communityNameEdit = (EditText) findViewById(R.id.freeServiceApply_CommunityName_ed);
        houseAreaEdit = (EditText) findViewById(R.id.freeServiceApply_HouseArea_ed);
        houseTypeLayout = (LinearLayout) findViewById(R.id.freeServiceApply_HouseType_layout);
        houseTypeText = (TextView) findViewById(R.id.freeServiceApply_HouseType_tv);
        decorationTimeLayout = (LinearLayout) findViewById(R.id.freeServiceApply_DecorationTime_layout);
        decorationTimeText = (TextView) findViewById(R.id.freeServiceApply_DecorationTime_tv);
        locationLayout = (LinearLayout) findViewById(R.id.freeServiceApply_Location_layout);
        cityText = (TextView) findViewById(R.id.freeServiceApply_Location_City_tv);
        areaText = (TextView) findViewById(R.id.freeServiceApply_Location_Area_tv);
        addressEdit = (EditText) findViewById(R.id.freeServiceApply_Address_ed);
        applyButton = (Button) findViewById(R.id.freeServiceApply_Apply_button);

        // Each edit box hides both picker panels on focus change and on click. The click listener
        // is needed as well, because tapping a box that already has focus fires no focus change.
        communityNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                singlePickerLayout.setVisibility(View.GONE);
                doublePickerLayout.setVisibility(View.GONE);
            }
        });
        communityNameEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                singlePickerLayout.setVisibility(View.GONE);
                doublePickerLayout.setVisibility(View.GONE);
            }
        });
        houseAreaEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                singlePickerLayout.setVisibility(View.GONE);
                doublePickerLayout.setVisibility(View.GONE);
            }
        });
        houseAreaEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                singlePickerLayout.setVisibility(View.GONE);
                doublePickerLayout.setVisibility(View.GONE);
            }
        });
        addressEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                singlePickerLayout.setVisibility(View.GONE);
                doublePickerLayout.setVisibility(View.GONE);
            }
        });
        addressEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                singlePickerLayout.setVisibility(View.GONE);
                doublePickerLayout.setVisibility(View.GONE);
            }
        });
        // Cancel only hides the panel. The city and district that showCityAreaPicker wrote into
        // the fields when the panel opened stay selected.
        doubleCancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doublePickerLayout.setVisibility(View.GONE);
            }
        });
        doubleEnableText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commits both columns: the city picker's value indexes cityNames and cityCodes,
                // and the district picker's value indexes that city's arrays. For example, city
                // value 1 and district value 2 select cityAreaNames.get(1)[2]. This relies on
                // cityAreaNames holding the array for city i at index i.
                cityName = cityNames.get(cityPicker.getValue());
                cityCode = cityCodes.get(cityPicker.getValue());
                cityText.setText(cityName);
                areaName = cityAreaNames.get(cityPicker.getValue())[areaPicker.getValue()];
                areaCode = cityAreaCodes.get(cityPicker.getValue())[areaPicker.getValue()];
                areaText.setText(areaName);
                doublePickerLayout.setVisibility(View.GONE);
            }
        });
        // The single panel writes house type or decoration time while it scrolls, so confirm and
        // cancel both just hide it; cancel does not roll anything back.
        singleEnableText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                singlePickerLayout.setVisibility(View.GONE);
            }
        });
        singleCancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                singlePickerLayout.setVisibility(View.GONE);
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                singlePickerLayout.setVisibility(View.GONE);
                doublePickerLayout.setVisibility(View.GONE);
                FreeServiceApplyActivity.this.finish();
            }
        });
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // House area is optional, but when given it must parse as a double no larger than
                // 100000. "120.5" passes. "200000" fails the range check, and "12m" makes
                // Double.parseDouble throw into the catch. Both failures refocus the box, show the
                // keyboard and return without submitting.
                if (!StringUtils.isEmpty(houseAreaEdit.getText().toString())) {
                    try {
                        areaSize = houseAreaEdit.getText().toString();
                        if (Double.parseDouble(areaSize) > 100000.00) {
                            Toast.makeText(FreeServiceApplyActivity.this, "面积不能大于100000", Toast.LENGTH_SHORT).show();
                            houseAreaEdit.requestFocus();
                            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(houseAreaEdit, 0);
                            return;
                        }
                    } catch (Exception e) {
                        Toast.makeText(FreeServiceApplyActivity.this, "请输入正确的房屋面积", Toast.LENGTH_SHORT).show();
                        houseAreaEdit.requestFocus();
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(houseAreaEdit, 0);
                        return;
                    }
                }
                // Required values are the form number, token, house type, decoration time, city
                // and district. Community name, area and address may be empty.
                if (!StringUtils.isEmpty(formNo)
                        && !StringUtils.isEmpty(random)
                        && !StringUtils.isEmpty(houseTypeName)
                        && !StringUtils.isEmpty(houseTypeId)
                        && !StringUtils.isEmpty(decorationTimeName)
                        && !StringUtils.isEmpty(decorationTimeId)
                        && !StringUtils.isEmpty(cityName)
                        && !StringUtils.isEmpty(cityCode)
                        && !StringUtils.isEmpty(areaName)
                        && !StringUtils.isEmpty(areaCode)
                        ) {
                    // The button stays disabled until a response or error arrives, so repeated
                    // taps cannot send the form twice. Every callback path in submitApplication
                    // enables it again.
                    applyButton.setEnabled(false);
                    submitApplication();
                } else {
                    // If a district is chosen, the missing value is something else, such as the
                    // form data or a base-data list, and that case is only logged. Otherwise the
                    // user is asked to pick a district.
                    if (!StringUtils.isEmpty(areaName)
                            && !StringUtils.isEmpty(areaCode)
                            ) {
                        Logger.log("FreeServiceApplyActivity", "完善信息参数非法");
                    } else {
                        Toast.makeText(FreeServiceApplyActivity.this, "请选定所在城区", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Called only after the apply handler's checks pass; it builds the request body from the
     * current fields and sends it, leaving the result to the two callbacks.
     */
    public void submitApplication() {
        if (!StringUtils.isEmpty(communityNameEdit.getText().toString())) {
            communityName = communityNameEdit.getText().toString();
        }
        if (!StringUtils.isEmpty(houseAreaEdit.getText().toString())) {
            areaSize = houseAreaEdit.getText().toString();
        }
        if (!StringUtils.isEmpty(addressEdit.getText().toString())) {
            address = addressEdit.getText().toString();
        }

        CusFormsCompleteRequest.Body bodyEntity = new CusFormsCompleteRequest.Body();
        bodyEntity.setFormNo(formNo);
        bodyEntity.setRandom(random);
        // Both ids are held as strings but sent as ints, so they must be decimal integer text.
        // Integer.parseInt throws NumberFormatException otherwise, and nothing here catches it.
        bodyEntity.setHouseType(Integer.parseInt(houseTypeId));
        bodyEntity.setTime(Integer.parseInt(decorationTimeId));
        bodyEntity.setCityCode(cityCode);
        bodyEntity.setCityName(cityName);
        bodyEntity.setDistrictCode(areaCode);
        bodyEntity.setDistrictName(areaName);
        bodyEntity.setProduct(communityName);
        bodyEntity.setAreaSize(areaSize);
        bodyEntity.setAddress(address);
        CusFormsCompleteRequest request = new CusFormsCompleteRequest(formNo, bodyEntity, new Response.Listener<YunYanResponse>() {
            @Override
            public void onResponse(YunYanResponse response) {
                // A null response and a Volley error show the same message, getErrorMessage(2, 0).
                // A non-zero errorCode shows getErrorMessage(1, code) instead.
                if (response == null) {
                    Toast.makeText(FreeServiceApplyActivity.this, ApiConfig.getErrorMessage(2, 0), Toast.LENGTH_SHORT).show();
                    Logger.log("FreeServiceApplyActivity", "CodeSendRequest response is null");
                    applyButton.setEnabled(true);
                } else {
                    Logger.log("FreeServiceApplyActivity","response =" + response.toString());
                    if (response.getErrorCode() == 0) {
                        // finish() only schedules this activity to close, so it remains a usable
                        // context for launching the finish screen on the next line.
                        finish();
                        FreeServiceFinishActivity.start(FreeServiceApplyActivity.this);
                        applyButton.setEnabled(true);
                    } else {
                        Toast.makeText(FreeServiceApplyActivity.this, ApiConfig.getErrorMessage(1, response.getErrorCode()), Toast.LENGTH_SHORT).show();
                        applyButton.setEnabled(true);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(FreeServiceApplyActivity.this, ApiConfig.getErrorMessage(2, 0), Toast.LENGTH_SHORT).show();
                applyButton.setEnabled(true);
            }
        });
        request.start();
    }

    public void readIntentData() {
        if (!StringUtils.isEmpty(getIntent().getStringExtra("FormNo"))) {
            formNo = getIntent().getStringExtra("FormNo");
        }
        if (!StringUtils.isEmpty(getIntent().getStringExtra("random"))) {
            random = getIntent().getStringExtra("random");
        }

        loadBaseData();
        // Preselecting a city needs a stored city in AppConfig, and the Intent's cityCode must be
        // a key in cityIndexMap. The base-data callback is the only thing that fills that map, so
        // here it has entries only if the callback ran before loadBaseData returned. The name and
        // code themselves come from the Intent, not from AppConfig.
        if (!StringUtils.isEmpty(AppConfig.getCityName()) && !StringUtils.isEmpty(AppConfig.getCityCode())
                && cityIndexMap.containsKey(getIntent().getStringExtra("cityCode"))) {
            cityName = getIntent().getStringExtra("cityName");
            cityCode = getIntent().getStringExtra("cityCode");
            cityText.setText(cityName);
            int mIndex = cityIndexMap.get(cityCode);
            // Preselects the city's first district. The cityIndexMap index also serves as the
            // index into cityAreaNames and cityAreaCodes.
            areaName = cityAreaNames.get(mIndex)[0];
            areaCode = cityAreaCodes.get(mIndex)[0];
            areaText.setText(areaName);
        }
    }

    public void loadBaseData() {
        // The parse order matters: parseAreas walks openCities, which parseOpenCities sets. A null
        // result only logs, which leaves every list empty and no picker row clickable.
        StartupDataManager.getInstance().getBaseData(new StartupDataManager.BaseDataCallback() {
            @Override
            public void onBaseDataLoaded(BaseData data) {
                baseData = data;
                if (baseData != null) {
                    parseOpenCities();
                    parseHouseTypes();
                    parseDecorationTimes();
                    parseAreas();
                } else {
                    Logger.log("mBaseData is null ","");
                }
            }
        });
    }

    //解析城市数据
    public void parseOpenCities() {
        // Entries are appended and never cleared, so the lists are meant to be filled once. Index
        // i in each list matches position i in openCities.
        if (baseData != null && baseData.getOpenCities() != null && baseData.getOpenCities().getData() != null && ! baseData.getOpenCities().getData().isEmpty()) {
            openCities = baseData.getOpenCities().getData();
            Logger.log("openCityList", openCities.toString());
            for (int i = 0; i < openCities.size(); i++) {
                cityNames.add(openCities.get(i).getCityName());
                cityCodes.add(openCities.get(i).getCityCode());
                provinceCodes.add(openCities.get(i).getProvinceCode());
                cityIndexMap.put(openCities.get(i).getCityCode(), i);
            }
        }
    }

    //解析房屋类型
    public void parseHouseTypes() {
        if (baseData != null && baseData.getHouseTypes() != null && baseData.getHouseTypes().getData() != null && ! baseData.getHouseTypes().getData().isEmpty()) {
            houseTypeList = baseData.getHouseTypes().getData();
            for (int i = 0; i < houseTypeList.size(); i++) {
                houseTypeNames.add(houseTypeList.get(i).getName());
                houseTypeIds.add(houseTypeList.get(i).getId());
            }
            // Defaults to the first entry, so the form can be submitted without ever opening the
            // picker.
            houseTypeName = houseTypeNames.get(0);
            houseTypeId = houseTypeIds.get(0);
            houseTypeText.setText(houseTypeName);
            // The listener is attached only when the list has entries; otherwise tapping the row
            // does nothing.
            houseTypeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (houseTypeNames != null && ! houseTypeNames.isEmpty()) {
                        // Only one panel is shown at a time, so opening the single picker hides
                        // the city/district panel.
                        doublePickerLayout.setVisibility(View.GONE);
                        String[] houseTypeArray = houseTypeNames.toArray(new String[houseTypeNames.size()]);
                        showHouseTypePicker(houseTypeArray, houseTypeIds);
                    }
                }
            });
        }
    }

    //解析装修时间
    public void parseDecorationTimes() {
        if (baseData != null && baseData.getDecorationTimes() != null && baseData.getDecorationTimes().getData() != null && ! baseData.getDecorationTimes().getData().isEmpty()) {
            decorationTimeList = baseData.getDecorationTimes().getData();
            for (int i = 0; i < decorationTimeList.size(); i++) {
                decorationTimeNames.add(decorationTimeList.get(i).getName());
                decorationTimeIds.add(decorationTimeList.get(i).getId());
            }
            // Defaults to the first decoration time, in the same way as the house type.
            decorationTimeName = decorationTimeNames.get(0);
            decorationTimeId = decorationTimeIds.get(0);
            decorationTimeText.setText(decorationTimeName);
            decorationTimeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (decorationTimeNames != null && ! decorationTimeNames.isEmpty()) {
                        doublePickerLayout.setVisibility(View.GONE);
                        String[] decorationTimeArray = decorationTimeNames.toArray(new String[decorationTimeNames.size()]);
                        showDecorationTimePicker(decorationTimeArray, decorationTimeIds);
                    }
                }
            });
        }
    }

    //解析区划
    public void parseAreas() {
        if (baseData != null) {
            // The district tree is nested three levels deep: provinces, then cities, then
            // districts, matched by id.
            if (baseData.getAreas() != null && baseData.getAreas().getData() != null && ! baseData.getAreas().getData().isEmpty()) {
                areaList = baseData.getAreas().getData();
                Logger.log("parseBaseDataAreas", areaList.toString());
                // For each open city, the loop finds the province entry whose id equals the city's
                // province code, then that province's child with the city code; that child's
                // children are the districts. The outer break stops at the first matching province
                // even if no city matched. A city with no match adds no group, which shifts later
                // groups so their index no longer matches cityNames.
                for (int i = 0; i < openCities.size(); i++) {
                    String provinceCode = openCities.get(i).getProvinceCode();
                    String cityCode = openCities.get(i).getCityCode();
                    for (int j = 0; j < areaList.size(); j++) {
                        if (areaList.get(j).getId().equals(provinceCode)) {
                            for (int k = 0; k < areaList.get(j).getChildren().size(); k++) {
                                if (areaList.get(j).getChildren().get(k).getId().equals(cityCode)) {
                                    areaChildren = areaList.get(j).getChildren().get(k).getChildren();
                                    areaGroups.add(areaChildren);
                                    break;
                                }
                            }
                            break;
                        }
                    }
                }
            }
            Logger.log("openAreas", areaGroups.toString());
            // Flattens each group into parallel name and code arrays. For example, districts A (id
            // 11) and B (id 12) give names {A, B} and codes {11, 12}.
            if (areaGroups != null && ! areaGroups.isEmpty()) {
                for (int i = 0; i < areaGroups.size(); i++) {
                    List<String> mAreaNames = new ArrayList<>();//区划名数组
                    List<String> mAreaCodes = new ArrayList<>();//区划号数组
                    for (int j = 0; j < areaGroups.get(i).size(); j++) {
                        mAreaNames.add(areaGroups.get(i).get(j).getName());
                        mAreaCodes.add(areaGroups.get(i).get(j).getId());
                    }
                    String[] mCityAreaNames = mAreaNames.toArray(new String[mAreaNames.size()]);
                    String[] mCityAreaCodes = mAreaCodes.toArray(new String[mAreaNames.size()]);
                    cityAreaNames.add(mCityAreaNames);
                    cityAreaCodes.add(mCityAreaCodes);
                }
                Logger.log("openAreaNameArrayList", cityAreaNames.toString());
                // The location row becomes clickable only when at least one district group exists.
                locationLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        singlePickerLayout.setVisibility(View.GONE);
                        String[] cityNameArray = cityNames.toArray(new String[cityNames.size()]);
                        showCityAreaPicker(cityNameArray, cityNames, cityCodes, cityAreaNames, cityAreaCodes);
                    }
                });
            }
        }
    }

    /**
     * The single picker is shared with showDecorationTimePicker. Each opening rebuilds its range
     * and values and replaces its listener with one bound to the house-type arrays.
     */
    public void showHouseTypePicker(final String[] strings, final List<String> houseTypesIds) {
        singlePickerLayout.setVisibility(View.VISIBLE);
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(communityNameEdit.getWindowToken(), 0);
        final NumberPicker singlePicker = (NumberPicker) findViewById(R.id.freeServiceApply_picker);
        // FOCUS_BLOCK_DESCENDANTS keeps the picker's inner text field from taking focus, so it
        // cannot be typed into and does not raise the keyboard.
        singlePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // The displayed array is cleared before the range changes, because NumberPicker needs the
        // array to hold at least max minus min plus one entries. Since the same picker switches
        // between lists of different lengths, this keeps the old array from ever being paired with
        // the new range.
        singlePicker.setDisplayedValues(null);
        singlePicker.setMinValue(0);
        singlePicker.setMaxValue(strings.length - 1);
        singlePicker.setDisplayedValues(strings);
        singlePicker.setValue(0);
        // Opening selects index 0 and writes it straight into the field and the label, so
        // reopening discards the previous choice.
        houseTypeName = strings[0];
        houseTypeId = houseTypesIds.get(0);
        houseTypeText.setText(houseTypeName);
        singlePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                houseTypeName = strings[newVal];
                houseTypeId = houseTypesIds.get(newVal);
                houseTypeText.setText(houseTypeName);
            }
        });
    }

    /**
     * Mirrors showHouseTypePicker on the same shared picker, but writes decorationTimeName and
     * decorationTimeId.
     */
    public void showDecorationTimePicker(final String[] strings, final List<String> decorationIds) {
        singlePickerLayout.setVisibility(View.VISIBLE);
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(communityNameEdit.getWindowToken(), 0);
        final NumberPicker singlePicker = (NumberPicker) findViewById(R.id.freeServiceApply_picker);
        singlePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        singlePicker.setDisplayedValues(null);
        singlePicker.setMinValue(0);
        singlePicker.setMaxValue(strings.length - 1);
        singlePicker.setDisplayedValues(strings);
        singlePicker.setValue(0);
        decorationTimeName = strings[0];
        decorationTimeId = decorationIds.get(0);
        decorationTimeText.setText(decorationTimeName);
        singlePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                decorationTimeName = strings[newVal];
                decorationTimeId = decorationIds.get(newVal);
                decorationTimeText.setText(decorationTimeName);
            }
        });
    }

    public void showCityAreaPicker(final String[] cityNameArray,
                                   final List<String> cityNameList,
                                   final List<String> cityCodeList,
                                   final List<String[]> areaNameArrays,
                                   final List<String[]> areaCodeArrays) {
        doublePickerLayout.setVisibility(View.VISIBLE);
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(communityNameEdit.getWindowToken(), 0);
        cityPicker = (NumberPicker) findViewById(R.id.freeServiceApply_Double_Picker_city);
        areaPicker = (NumberPicker) findViewById(R.id.freeServiceApply_Double_Picker_area);

        cityPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Setting the array before the maximum works here because the city column always shows the
        // same list, so its length never changes.
        cityPicker.setDisplayedValues(cityNameArray);
        cityPicker.setMinValue(0);
        cityPicker.setMaxValue(cityNameArray.length - 1);
        // If a city is already chosen, the picker returns to that city's position. Its code must
        // then be a key in cityIndexMap, because unboxing a missing Integer throws. Otherwise the
        // first city is used. In both cases cityText updates right away, before confirm.
        if (!StringUtils.isEmpty(cityName) && !StringUtils.isEmpty(cityCode)) {
            int mIndex = cityIndexMap.get(cityCode);
            cityPicker.setValue(mIndex);
            cityName = cityNameList.get(mIndex);
            cityCode = cityCodeList.get(mIndex);
        } else {
            cityPicker.setValue(0);
            cityName = cityNameList.get(0);
            cityCode = cityCodeList.get(0);
        }
        cityText.setText(cityName);

        areaPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        areaPicker.setDisplayedValues(null);
        areaPicker.setMinValue(0);
        // The district column always starts at the first district of the current city and writes
        // it to areaName and areaCode at once. Opening the panel is therefore enough to pass the
        // district check in the apply handler.
        if (!StringUtils.isEmpty(cityName) && !StringUtils.isEmpty(cityCode)) {
            int mIndex = cityIndexMap.get(cityCode);
            areaPicker.setMaxValue(areaNameArrays.get(mIndex).length - 1);
            areaPicker.setDisplayedValues(areaNameArrays.get(mIndex));
            areaPicker.setValue(0);
            areaName = areaNameArrays.get(mIndex)[0];
            areaCode = areaCodeArrays.get(mIndex)[0];
            areaText.setText(areaName);
        } else {
            areaPicker.setMaxValue(areaNameArrays.get(0).length - 1);
            areaPicker.setDisplayedValues(areaNameArrays.get(0));
            areaPicker.setValue(0);
            areaName = areaNameArrays.get(0)[0];
            areaCode = areaCodeArrays.get(0)[0];
            areaText.setText(areaName);
        }

        // Changing the city only reloads the district column at index 0. cityName and areaName
        // change only when the confirm button reads both picker values.
        cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                areaPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                areaPicker.setDisplayedValues(null);
                areaPicker.setMinValue(0);
                areaPicker.setMaxValue(areaNameArrays.get(newVal).length - 1);
                areaPicker.setDisplayedValues(areaNameArrays.get(newVal));
                areaPicker.setValue(0);
            }
        });
    }

    /**
     * The extra keys must match those readIntentData reads: "FormNo", "random", "cityCode" and
     * "cityName".
     */
    public static void startActivity(Context context,
                                     String formNo,
                                     String random,
                                     String cityCode,
                                     String cityName) {
        Intent intent = new Intent(context, FreeServiceApplyActivity.class);
        intent.putExtra("FormNo",formNo);
        intent.putExtra("random",random);
        intent.putExtra("cityCode",cityCode);
        intent.putExtra("cityName", cityName);
        context.startActivity(intent);
    }


}
