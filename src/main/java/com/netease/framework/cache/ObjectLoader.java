/*
 * Reads the JSON that PreferenceStore saved under a name in the shared object_cache preferences
 * and decodes it with Gson into clazz, synchronously on the caller's thread. A missing entry and
 * unparseable JSON both give null, so callers cannot tell them apart.
 */
package com.netease.framework.cache;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * 读出PreferenceStore按名字保存的对象，没有时为null
 */
public class ObjectLoader<T> extends CacheTask<T> implements BaseLoader<T> {

    private final Context context;
    private final String name;
    private final Class<T> clazz;

    public ObjectLoader(Context context, String name, Class<T> clazz) {
        // Holding only the application context keeps a loader from pinning an Activity.
        this.context = context.getApplicationContext();
        this.name = name;
        this.clazz = clazz;
    }

    @Override
    protected T doTask() {
        String json = PreferenceStore.getPreferences(context).getString(name, null);
        if (json == null) {
            return null;
        }
        try {
            return new Gson().fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    @Override
    public void load(BaseLoader.Callback<T> callback) {
        T result = doTask();
        if (callback != null) {
            callback.onLoaded(result);
        }
    }
}
