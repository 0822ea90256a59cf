/*
 * Result handler with no effect: every argument is ignored and false is returned.
 */
package com.netease.loginapi.impl.callback;

import com.netease.loginapi.ResultCallback;
import com.netease.loginapi.expose.URSAPIBuilder;

public class IgnoreCallback extends ResultCallback {
    @Override
    protected boolean onResult(Object data, URSAPIBuilder api, int taskId, Object attach) {
        return false;
    }
}
