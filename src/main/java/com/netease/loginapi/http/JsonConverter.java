/*
 * Adapts SJson to ValueConverter, turning any object into its JSON string.
 */
package com.netease.loginapi.http;

import com.netease.loginapi.util.json.SJson;
import com.netease.urs.android.http.utils.parameter.library.ValueConverter;

final class JsonConverter implements ValueConverter {
    @Override
    public String convert(Object source) {
        return SJson.toJson(source);
    }
}
