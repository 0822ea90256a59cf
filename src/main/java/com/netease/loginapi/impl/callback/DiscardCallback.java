/*
 * Result handler that does nothing with the result: data, builder, task id and attachment are
 * ignored, and false is returned.
 */
package com.netease.loginapi.impl.callback;

import com.netease.loginapi.ResultCallback;
import com.netease.loginapi.expose.URSAPIBuilder;

/**
 * 放弃更多操作
 */
public class DiscardCallback extends ResultCallback {
    @Override
    protected boolean onResult(Object data, URSAPIBuilder api, int taskId, Object attach) {
        return false;
    }
}
