/*
 * Result handler with no effect: every argument is ignored and false is returned.
 */
package com.netease.loginapi.impl.callback.export;

import com.netease.loginapi.ResultCallback;
import com.netease.loginapi.expose.URSAPIBuilder;

/**
 * 第三方业务实现接口处理跳过
 */
public class ExportNoopCallback extends ResultCallback {
    @Override
    protected boolean onResult(Object data, URSAPIBuilder api, int taskId, Object attach) {
        return false;
    }
}
