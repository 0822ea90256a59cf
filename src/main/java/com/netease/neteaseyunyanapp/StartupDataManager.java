/*
 * Loads the data the app needs at launch, in a fixed order. If no terminal serial is stored, one
 * is requested in the background while loading goes on. The cached BaseData is read from local
 * storage, and only after that read does the startup config request start, so the config's version
 * map is compared against whatever the cache held. The config response is saved, its first welcome
 * picture is preloaded, and any outdated base-data types are fetched; each base-data response is
 * merged into the shared in-memory copy and saved back to the same cache key. init must run before
 * loadStartupData, because the cache read and every save use the static context.
 */
package com.netease.neteaseyunyanapp;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.netease.framework.log.Logger;
import com.netease.framework.cache.CacheTask;
import com.netease.framework.cache.ObjectLoader;
import com.netease.framework.cache.PreferenceStore;
import com.netease.framework.util.text.StringUtils;
import com.netease.neteaseyunyanapp.request.BaseDataRequest;
import com.netease.neteaseyunyanapp.request.StartupConfigRequest;
import com.netease.neteaseyunyanapp.request.TerminalsRequest;
import com.netease.neteaseyunyanapp.response.BaseData;
import com.netease.neteaseyunyanapp.response.StartupConfig;
import com.netease.neteaseyunyanapp.response.Terminals;
import com.netease.neteaseyunyanapp.response.YunYanResponse;
import com.netease.neteaseyunyanapp.setting.AppConfig;

import java.util.List;
import java.util.Map;

public class StartupDataManager {

    /**
     * Lazily created single instance; all callers share the one baseData and startupConfigRequest
     * it holds.
     */
    private static StartupDataManager instance;
    /**
     * When non-null, gets the startup config each time a non-null config response arrives.
     */
    private StartupConfigCallback listener;
    /**
     * In-memory base data; stays null until the cache read or a network response fills it, and is
     * updated section by section by mergeBaseData.
     */
    private BaseData baseData;
    /**
     * Application context set by init and used for the cache read, the preference saves and Glide,
     * so it must be set before loadStartupData runs.
     */
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * The outer check skips locking once the instance exists; the inner check stops two threads
     * that both saw null from each creating an instance.
     */
    public static StartupDataManager getInstance() {
        if (instance == null) {
            synchronized (StartupDataManager.class) {
                if (instance == null) {
                    instance = new StartupDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * 程序启动的时候调用这个方法来加载启动时需要的数据
     */
    public void loadStartupData() {
        // 先取得终端编号
        if (StringUtils.isEmpty(AppConfig.getTerminalSn())) {
            Logger.log("YunyanInit", "TerminalSn = null");
            // Runs only when the stored serial is empty; loading does not wait for this request,
            // so the cache read below starts at once.
            TerminalsRequest terminalsRequest = new TerminalsRequest(new Response.Listener<YunYanResponse<Terminals>>() {
                @Override
                public void onResponse(YunYanResponse<Terminals> response) {
                    // If the response or its params are null, the serial stays empty and the
                    // request is made again on the next launch.
                    if (response != null && response.getResponseParams() != null) {
                        AppConfig.setTerminalSn(response.getResponseParams().getTerminalSn());
                        Logger.log("YunyanInit", "TerminalsRequest success ! TerminalSn = " + AppConfig.getTerminalSn());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                }
            });
            terminalsRequest.start();
        } else {
            Logger.log("YunyanInit", "TerminalSn = " + AppConfig.getTerminalSn());
        }
        // 先读取本地
        ObjectLoader<BaseData> baseDataObjectLoader = new ObjectLoader<>(
                appContext, "BaseData", BaseData.class);
        // The cache read is asynchronous; the callback runs whether or not anything was read, so
        // the config request always starts.
        baseDataObjectLoader.execute(new CacheTask.Callback<BaseData>() {
            @Override
            public void onResult(BaseData saved) {
                if (saved != null) {
                    Logger.log("YunyanInit", "Read BaseData success! ");
                    setBaseData(saved);
                } else {
                    Logger.log("YunyanInit", "Read BaseData fail! ");
                }
                // Started only here, after the cache read, so that findOutdatedTypes sees the
                // cached baseData and not null.
                startupConfigRequest.start();
            }
        });
    }

    /**
     * Built once, with the instance; its listener reads baseData at the time the response arrives,
     * not when the request is built.
     */
    private StartupConfigRequest startupConfigRequest = new StartupConfigRequest(
            new Response.Listener<YunYanResponse<StartupConfig>>() {
                @Override
                public void onResponse(YunYanResponse<StartupConfig> response) {
                    StartupConfig newStartupConfig = null;
                    if (response != null) {
                        Logger.log("YunyanInit", "StartupConfigRequest success! ");
                        // 比较metaData是否需要更新
                        PreferenceStore<StartupConfig> startupConfigObjectSaver = new PreferenceStore<>(
                                appContext, "StartupConfig", response.getResponseParams());
                        // Saves the config under "StartupConfig" before its params are checked for
                        // null.
                        startupConfigObjectSaver.save(null);
                        newStartupConfig = response.getResponseParams();
                        // 启动页图
                        if (newStartupConfig != null) {
                            List<StartupConfig.WelcomePages> welcomePagesList = newStartupConfig.getWelcomePages();
                            if (welcomePagesList != null && welcomePagesList.size() > 0) {
                                // Only the first welcome page is preloaded into Glide's cache; the
                                // other pages are not fetched here.
                                StartupConfig.WelcomePages welcomePages = welcomePagesList.get(0);
                                Glide.with(appContext)
                                        .load(welcomePages.getPicUrl()).preload();
                            }
                        }
                        if (listener != null) {
                            listener.onStartupConfigLoaded(response.getResponseParams());
                        }
                    }
                    // Also runs when the response is null: newStartupConfig is then null, so all
                    // six types are requested; the same happens when no cached baseData was read.
                    String outdatedTypes = findOutdatedTypes(newStartupConfig, baseData);
                    if (!StringUtils.isEmpty(outdatedTypes)) {
                        Logger.log("YunyanInit", "需要重新请求BaseDataRequest！types = " + outdatedTypes);
                        // No callback is passed, so the result is only merged into baseData and
                        // saved.
                        BaseDataRequest req = createBaseDataRequest(outdatedTypes, null);
                        req.start();
                    } else {
                        Logger.log("YunyanInit", "不需要重新请求BaseDataRequest！");
                    }
                }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                }
            }
    );

    /**
     * Returns a comma-terminated list of type names to re-fetch, such as "AREA,PIC_TAG,", and an
     * empty string when nothing is out of date. If the config or the cached data is null, all six
     * types are returned. Otherwise a type is added only when its cached section exists, the
     * version map has its key, and the cached version is strictly lower: a cached AREA at version
     * 3 against a map value of 5 gives "AREA,", while equal versions add nothing.
     */
    private String findOutdatedTypes(StartupConfig startupConfig, BaseData baseData) {
        String types = "";
        if (startupConfig == null || baseData == null) {
            types += "AREA,";
            types += "OPEN_CITY,";
            types += "HOUSE_TYPE,";
            types += "DECORATION_TIME,";
            types += "PIC_TAG,";
            types += "ARTICLE_TOPIC,";
            return types;
        } else {
            Map<String, Integer> baseDataVersions = startupConfig.getBaseDataVersions();
            if (baseDataVersions == null) {
                // With data on both sides but no version map, nothing is re-fetched.
                return types;
            }
            if (baseData.getAreas() != null && baseDataVersions.get("AREA") != null) {
                if (baseData.getAreas().getVersion() < baseDataVersions.get("AREA")) {
                    types += "AREA,";
                }
            }
            if (baseData.getOpenCities() != null && baseDataVersions.get("OPEN_CITY") != null) {
                if (baseData.getOpenCities().getVersion() < baseDataVersions.get("OPEN_CITY")) {
                    types += "OPEN_CITY,";
                }
            }
            if (baseData.getHouseTypes() != null && baseDataVersions.get("HOUSE_TYPE") != null) {
                if (baseData.getHouseTypes().getVersion() < baseDataVersions.get("HOUSE_TYPE")) {
                    types += "HOUSE_TYPE,";
                }
            }
            if (baseData.getDecorationTimes() != null && baseDataVersions.get("DECORATION_TIME") != null) {
                if (baseData.getDecorationTimes().getVersion() < baseDataVersions.get("DECORATION_TIME")) {
                    types += "DECORATION_TIME,";
                }
            }
            if (baseData.getPicTags() != null && baseDataVersions.get("PIC_TAG") != null) {
                if (baseData.getPicTags().getVersion() < baseDataVersions.get("PIC_TAG")) {
                    types += "PIC_TAG,";
                }
            }
            if (baseData.getArticleTopics() != null && baseDataVersions.get("ARTICLE_TOPIC") != null) {
                if (baseData.getArticleTopics().getVersion() < baseDataVersions.get("ARTICLE_TOPIC")) {
                    types += "ARTICLE_TOPIC,";
                }
            }
        }
        return types;
    }

    /**
     * With no current data, the new data is taken whole, even when it is null. Otherwise only the
     * sections present in the new data replace the current ones, so a response carrying just the
     * requested types leaves the other cached sections in place.
     */
    private void mergeBaseData(BaseData newBaseData) {
        if (baseData == null) {
            setBaseData(newBaseData);
        } else {
            if (newBaseData != null) {
                if (newBaseData.getAreas() != null) {
                    baseData.setAreas(newBaseData.getAreas());
                }
                if (newBaseData.getOpenCities() != null) {
                    baseData.setOpenCities(newBaseData.getOpenCities());
                }
                if (newBaseData.getHouseTypes() != null) {
                    baseData.setHouseTypes(newBaseData.getHouseTypes());
                }
                if (newBaseData.getDecorationTimes() != null) {
                    baseData.setDecorationTimes(newBaseData.getDecorationTimes());
                }
                if (newBaseData.getPicTags() != null) {
                    baseData.setPicTags(newBaseData.getPicTags());
                }
                if (newBaseData.getArticleTopics() != null) {
                    baseData.setArticleTopics(newBaseData.getArticleTopics());
                }
            }
        }
    }

    /**
     * Answers from memory when baseData is set; otherwise it requests every type (types null) and
     * calls back on success or on error.
     */
    public void getBaseData(BaseDataCallback callback) {
        Logger.log("YunyanInit", "getBaseData");
        if (baseData != null) {
            if (callback != null) {
                callback.onBaseDataLoaded(baseData);
            }
        } else {
            createBaseDataRequest(null, callback).start();
        }
    }

    public void setBaseData(BaseData baseData) {
        this.baseData = baseData;
    }

    /**
     * Builds, without starting, a request for the given types; a null callback means the result is
     * only merged and saved.
     */
    private BaseDataRequest createBaseDataRequest(String types, final BaseDataCallback callback) {
        return new BaseDataRequest(types, new Response.Listener<YunYanResponse<BaseData>>() {
            @Override
            public void onResponse(YunYanResponse<BaseData> response) {
                // On a null response nothing is merged and the callback is not called.
                if (response != null) {
                    mergeBaseData(response.getResponseParams());
                    // Saves the whole merged baseData under "BaseData", the key loadStartupData
                    // reads, so the next launch starts from the merged state.
                    PreferenceStore<BaseData> baseDataObjectSaver = new PreferenceStore<>(
                            appContext, "BaseData", baseData);
                    baseDataObjectSaver.save(null);
                    if (callback != null) {
                        callback.onBaseDataLoaded(baseData);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On failure the callback still gets the current baseData, which is null if
                // nothing was loaded before.
                if (callback != null) {
                    callback.onBaseDataLoaded(baseData);
                }
            }
        });
    }

    /**
     * Receives the config params from a non-null startup config response; the params themselves
     * may be null.
     */
    public interface StartupConfigCallback {
        void onStartupConfigLoaded(StartupConfig startupConfig);
    }

    /**
     * Receives the base data from getBaseData or from the base-data request that getBaseData
     * builds.
     */
    public interface BaseDataCallback {
        void onBaseDataLoaded(BaseData baseData);
    }
}
