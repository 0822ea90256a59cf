package com.netease.urs.android.http.utils.parameter.library;

import com.netease.urs.android.http.utils.parameter.SerializeListener;

/**
 * An object that is sent as form fields.
 */
public interface Parameterizable extends SerializeListener {
}
