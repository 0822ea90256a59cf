/*
 * Listener only renames BaseLoader.Callback, adding no methods; PreferenceStore.save reports
 * through it.
 */
package com.netease.framework.cache;

public interface ObjectCallback {

    interface Listener<T> extends BaseLoader.Callback<T> {
    }
}
