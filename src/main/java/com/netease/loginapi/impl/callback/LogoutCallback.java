/*
 * Runs on a logout result before the caller's callback sees it.
 */
package com.netease.loginapi.impl.callback;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.ResultCallback;
import com.netease.loginapi.expose.URSAPIBuilder;

/**
 * 注销接口回调：清除本地token
 */
public class LogoutCallback extends ResultCallback {
    @Override
    protected boolean onResult(Object data, URSAPIBuilder api, int taskId, Object attach) {
        NEConfig.setToken(null);
        // Returning false lets the result go on to the caller's callback as well.
        return false;
    }
}
