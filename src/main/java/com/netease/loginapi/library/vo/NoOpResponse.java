/*
 * A RawResponse subtype whose onParsed is overridden with an empty body, so parsing ends without
 * any post-parse step.
 */
package com.netease.loginapi.library.vo;

import com.netease.loginapi.library.RawResponse;

public class NoOpResponse extends RawResponse {
    @Override
    public void onParsed() {
    }
}
