/*
 * Runs doTask synchronously on the calling thread, then passes its result to the callback when one
 * is given.
 */
package com.netease.framework.cache;

/**
 * 缓存读写任务：执行后把结果交给回调
 */
public abstract class CacheTask<T> {

    public interface Callback<T> {
        void onResult(T result);
    }

    protected abstract T doTask();

    public void execute(Callback<T> callback) {
        T result = doTask();
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
