/*
 * Wraps a URSException, keeping its type, code and the exception itself as cause, and records the
 * URSAPI taken from the TaskSource.
 */
package com.netease.loginapi.http;

import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.URSException;

public class TaskException extends URSException {
    private URSAPI api;

    public TaskException(TaskSource taskResult, URSException e) {
        super(e.getType(), e.getCode(), e);
        api = taskResult.getApi();
    }

    public URSAPI getApi() {
        return api;
    }
}
