/*
 * Applies a token refresh. When the result is a TokenResult carrying a NewToken, the token's id
 * and key replace NEConfig's, its token string does too when non-empty, initialization is marked
 * done, and the local log dump is removed. A TokenResult without a token only logs that no update
 * was needed, other data is ignored, and false is returned.
 */
package com.netease.loginapi.impl.callback;

import android.text.TextUtils;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.ResultCallback;
import com.netease.loginapi.URSdk;
import com.netease.loginapi.expose.URSAPIBuilder;
import com.netease.loginapi.expose.vo.NewToken;
import com.netease.loginapi.library.vo.TokenResult;
import com.netease.loginapi.util.LogDump;
import com.netease.loginapi.util.Trace;

/**
 * token 更新接口回调
 */
public class TokenUpdateCallback extends ResultCallback {
        @Override
        public boolean onResult(Object data, URSAPIBuilder api, int taskId, Object attach) {
            if(data instanceof TokenResult) {
                NewToken token = ((TokenResult) data).getToken();
                if(token != null) {
                    NEConfig.setId(token.getId());
                    NEConfig.setKey(token.getKey());
                    // A null or empty token string keeps the previously stored token, while id and
                    // key are overwritten whatever their values.
                    if(!TextUtils.isEmpty(token.getToken())) {
                        NEConfig.setToken(token.getToken());
                    }

                    //标识初始化完成。
                    NEConfig.newInitDone();

                    //删除本地日志
                    LogDump.of(URSdk.getContext()).remove();
                    // The log dump is removed only after the new id, key and token are stored.
                    Trace.p(getClass(), "Update token success and remove log");
                } else {
                    Trace.p(getClass(), "No need to update token");
                }
            }
            return false;
        }
    }
