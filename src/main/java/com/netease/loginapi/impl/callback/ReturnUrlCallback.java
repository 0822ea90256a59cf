/*
 * Holds a main URL, an error URL and a domain, each replaced by a built-in default when empty. On
 * a result, it passes all three to AuthorizedUrlResult.buildWebTicket.
 */
package com.netease.loginapi.impl.callback;

import android.text.TextUtils;

import com.netease.loginapi.ResultCallback;
import com.netease.loginapi.expose.URSAPIBuilder;
import com.netease.loginapi.library.vo.AuthorizedUrlResult;

public class ReturnUrlCallback extends ResultCallback {
    private static final String DEFAULT_MAIN_URL = "http://reg.163.com/Main.jsp";
    private static final String DEFAULT_ERROR_URL = "http://reg.163.com/error.jsp";
    private static final String DEFAULT_DOMAIN = "163.com";

    private String mainUrl;
    private String errorUrl;
    private String domain;

    public ReturnUrlCallback(String mainUrl, String errorUrl, String domain) {
        // TextUtils.isEmpty treats null and "" alike. So new ReturnUrlCallback(null, "", "x.com")
        // keeps the domain "x.com" and uses both default URLs.
        mainUrl = TextUtils.isEmpty(mainUrl) ? DEFAULT_MAIN_URL : mainUrl;
        errorUrl = TextUtils.isEmpty(errorUrl) ? DEFAULT_ERROR_URL : errorUrl;
        domain = TextUtils.isEmpty(domain) ? DEFAULT_DOMAIN : domain;

        this.mainUrl = mainUrl;
        this.errorUrl = errorUrl;
        this.domain = domain;
    }

    @Override
    protected boolean onResult(Object data, URSAPIBuilder api, int taskId, Object attach) {
        // Expects data to be an AuthorizedUrlResult, since it is cast directly; the three values
        // fixed in the constructor are passed on unchanged.
        AuthorizedUrlResult urlResult = (AuthorizedUrlResult) data;
        urlResult.buildWebTicket(mainUrl, errorUrl, domain);
        return false;
    }
}
