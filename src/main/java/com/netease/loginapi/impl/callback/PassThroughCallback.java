/*
 * Result handler that does no processing of its own; the result is left untouched and false is
 * returned.
 */
package com.netease.loginapi.impl.callback;

import com.netease.loginapi.ResultCallback;
import com.netease.loginapi.expose.URSAPIBuilder;

/**
 * 透传接口回调处理
 */
public class PassThroughCallback extends ResultCallback {
    @Override
    public boolean onResult(Object data, URSAPIBuilder api, int taskId, Object attach) {
        return false;
    }
}
