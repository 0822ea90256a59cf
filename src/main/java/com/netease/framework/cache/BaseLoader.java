/*
 * Loader contract: load(callback) passes the loaded value to Callback.onLoaded.
 */
package com.netease.framework.cache;

public interface BaseLoader<T> {

    interface Callback<T> {
        void onLoaded(T data);
    }

    void load(Callback<T> callback);
}
