/*
 * Stand-in for the Tencent stat SDK class of this name (not served by any registry):
 * only the members the event classes call, with values taken from the Context, its prefs and Build.
 */
package com.tencent.wxop.stat;

import org.json.JSONException;
import org.json.JSONObject;

public class StatAccount {
    private String account;

    public StatAccount(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }

    public String toJsonString() throws JSONException {
        return new JSONObject().put("a", account).toString();
    }
}
