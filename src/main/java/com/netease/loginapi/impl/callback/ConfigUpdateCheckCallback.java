/*
 * Checks a finished response for an "isUpdateConfig" header, and when that header reads as true,
 * starts an asynchronous POST to the config endpoint. The LocalConfig result of that POST goes to
 * UpdateConfigCallback, which stores it. The method returns false whether or not a request was
 * sent.
 */
package com.netease.loginapi.impl.callback;

import com.netease.loginapi.ResultCallback;
import com.netease.loginapi.expose.URSAPIBuilder;
import com.netease.loginapi.http.URSHttp;
import com.netease.loginapi.library.ResponseResult;
import com.netease.loginapi.library.vo.DeviceInfoRequest;
import com.netease.loginapi.library.vo.LocalConfig;
import com.netease.loginapi.util.Commons;
import com.netease.loginapi.util.Trace;
import com.netease.urs.android.http.Header;

/**
 * 执行配置更新检测结果处理器
 */
public class ConfigUpdateCheckCallback extends ResultCallback {
    @Override
    public boolean onResult(Object data, URSAPIBuilder api, int taskId, Object attach) {

        if(data instanceof ResponseResult){
            // Only a ResponseResult carries headers here, so any other result type skips the
            // check.
            Header h = ((ResponseResult) data).getHeader("isUpdateConfig");
            // A missing header, or a value Commons.asBool cannot read as true, falls back to false
            // and sends no request.
            if(h != null && Commons.asBool(h.getValue(), false)) {
                Trace.p(ConfigUpdateCheckCallback.class, "配置有更新，尝试获取。。");
                URSHttp.async(new UpdateConfigCallback())
                        .want(LocalConfig.class)
                        .post("/interfaces/updateConfig.do", new DeviceInfoRequest());
            }
        }
        return false;
    }
}
