/*
 * Writes one object as Gson JSON under its name in the object_cache preferences file, which
 * ObjectLoader reads back. doTask and save write with commit(), blocking until the disk write ends
 * and yielding true on success; clear removes the name the same way.
 */
package com.netease.framework.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.framework.util.JsonUtils;

/**
 * 以名字为键，把对象的JSON保存在同一个SharedPreferences文件里
 */
public class PreferenceStore<T> extends CacheTask<Boolean> {

    private static final String PREFERENCES_NAME = "object_cache";

    private final Context context;
    private final String name;
    private final T object;

    public PreferenceStore(Context context, String name, T object) {
        this.context = context.getApplicationContext();
        this.name = name;
        this.object = object;
    }

    /**
     * Package-private so ObjectLoader reads the same file this class writes.
     */
    static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    @Override
    protected Boolean doTask() {
        return getPreferences(context).edit().putString(name, JsonUtils.toJson(object)).commit();
    }

    public void save(ObjectCallback.Listener<Boolean> listener) {
        Boolean result = doTask();
        if (listener != null) {
            listener.onLoaded(result);
        }
    }

    public void clear() {
        getPreferences(context).edit().remove(name).commit();
    }
}
