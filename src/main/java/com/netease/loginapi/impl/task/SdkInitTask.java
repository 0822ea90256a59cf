/*
 * Ensures the SDK has an id and key, and returns them as a two-entry map under "id" and "key".
 * When NEConfig already holds both, no request is made. Otherwise it posts InitParams to the init
 * service, checks the reply's signature, stores the new id and key, and marks initialization done.
 */
package com.netease.loginapi.impl.task;

import android.text.TextUtils;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.http.HttpTask;
import com.netease.loginapi.http.TaskException;
import com.netease.loginapi.http.URSHttp;
import com.netease.loginapi.http.tool.UrlBuilder;
import com.netease.loginapi.library.vo.InitParams;
import com.netease.loginapi.library.vo.SdkInitResult;
import com.netease.urs.android.http.HttpMethod;

import java.util.HashMap;
import java.util.Map;

public class SdkInitTask extends HttpTask {
    @Override
    public synchronized Object execute() {
        String id = NEConfig.getId();
        String key = NEConfig.getKey();

        //未初始化，这发起初始化请求
        if(TextUtils.isEmpty(id)
                || TextUtils.isEmpty(key)) {
            try {
                String url = UrlBuilder.build("/services/initSdk");

                URSHttp.SyncCommsBuilder comms = URSHttp.sync();
                SdkInitResult result = (SdkInitResult) comms.want(SdkInitResult.class).read(HttpMethod.POST, url, new InitParams());

                // A reply with a bad signature fails with business code 444 before NEConfig is
                // touched, so the stored id and key stay as they were.
                if(!result.verifySign()) {
                    throw URSException.ofBisuness(444, "Invalid sign");
                }

                id = result.getSdkId();
                NEConfig.setId(id);
                key = result.getSdkKey();
                NEConfig.setKey(key);
                //标识初始化完成
                NEConfig.newInitDone();
            } catch (Exception e) {
                // Every failure, including the 444 case, reaches the caller as a TaskException
                // naming this task.
                throw new TaskException(this, URSException.from(e));
            }
        }

        // Example: with id "a" and key "b" already stored, the map is {id=a, key=b} and no network
        // call happens.
        Map map = new HashMap(2);
        map.put("id", id);
        map.put("key", key);
        return map;
    }

    @Override
    public URSAPI getApi() {
        return URSAPI.SDK_INIT;
    }
}
