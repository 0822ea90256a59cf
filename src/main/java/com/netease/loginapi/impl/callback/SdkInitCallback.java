/*
 * For an SdkInitResult, writes the returned SDK id and key into NEConfig and then marks new-style
 * initialization done. Any other result changes nothing, and the method returns false.
 */
package com.netease.loginapi.impl.callback;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.ResultCallback;
import com.netease.loginapi.expose.URSAPIBuilder;
import com.netease.loginapi.library.vo.SdkInitResult;

/**
 * sdk 初始化接口回调
 */
public class SdkInitCallback extends ResultCallback {
    @Override
    public boolean onResult(Object data, URSAPIBuilder api, int taskId, Object attach) {
        if(data instanceof SdkInitResult) {
            SdkInitResult result = (SdkInitResult) data;
            // Both id and key are stored before newInitDone, so the done mark follows both values.
            NEConfig.setId(result.getSdkId());
            NEConfig.setKey(result.getSdkKey());
            //标识初始化完成
            NEConfig.newInitDone();
        }
        return false;
    }
}
