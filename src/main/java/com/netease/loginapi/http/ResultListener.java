/*
 * Callback given a result object together with the URSAPI it belongs to.
 */
package com.netease.loginapi.http;

import com.netease.loginapi.expose.URSAPI;

public interface ResultListener {
    void applyTaskResult(URSAPI api, Object result);
}
