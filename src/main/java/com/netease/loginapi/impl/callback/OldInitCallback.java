/*
 * For an OldSdkInitResult, stores the returned SDK id and key in NEConfig, calls oldInitDone and
 * logs success. Any other result type changes nothing, and false is returned either way.
 */
package com.netease.loginapi.impl.callback;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.ResultCallback;
import com.netease.loginapi.expose.URSAPIBuilder;
import com.netease.loginapi.library.vo.OldSdkInitResult;
import com.netease.loginapi.util.Trace;

/**
 * sdk 旧版本初始化接口回调
 */
public class OldInitCallback extends ResultCallback {
    @Override
    public boolean onResult(Object data, URSAPIBuilder api, int taskId, Object attach) {
        if(data instanceof OldSdkInitResult) {
            OldSdkInitResult result = (OldSdkInitResult) data;
            NEConfig.setId(result.getSdkId());
            NEConfig.setKey(result.getSdkKey());
            // oldInitDone runs only after both id and key are stored, whereas SdkInitCallback ends
            // with newInitDone instead.
            NEConfig.oldInitDone();
            Trace.p(getClass(),"sdk old init success");
        }
        return false;
    }
}
