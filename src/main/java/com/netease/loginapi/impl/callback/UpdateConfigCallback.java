/*
 * Receives the asynchronous reply to the config update request started by
 * ConfigUpdateCheckCallback. On success with a LocalConfig, it saves the object through
 * Files.ObjectStore under LocalConfigKeys.localConfigName and applies it to the LogDump of the
 * same context. Errors get only the base class handling.
 */
package com.netease.loginapi.impl.callback;

import com.netease.loginapi.BaseAsyncCallback;
import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.http.URSHttp;
import com.netease.loginapi.library.LocalConfigKeys;
import com.netease.loginapi.library.vo.LocalConfig;
import com.netease.loginapi.util.Files;
import com.netease.loginapi.util.LogDump;

public class UpdateConfigCallback extends BaseAsyncCallback {
    @Override
    public void onError(URSException error, URSHttp.AsyncCommsBuilder comms, int taskId, Object attach) {
        super.onError(error, comms, taskId, attach);
    }

    @Override
    public void onSuccess(Object data, URSHttp.AsyncCommsBuilder comms, int taskId, Object attach) {
        // The base success handling runs before the config is saved and applied.
        super.onSuccess(data, comms, taskId, attach);

        //写入本地文件
        if(data instanceof LocalConfig) {
            Files.ObjectStore.save(getContext(), LocalConfigKeys.localConfigName, data);
            LogDump.of(getContext()).applyConfig((LocalConfig) data);
        }
    }
}
