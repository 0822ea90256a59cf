/*
 * Holds the server's ticket and, once buildWebTicket has run, a URL that carries it. Until then
 * getWebTicketUrl returns null.
 */
package com.netease.loginapi.library.vo;

import android.net.Uri;

import com.netease.loginapi.annotation.SerializedKey;
import com.netease.loginapi.library.BaseResponse;

/**
 * A web ticket, and the URL that signs a web page in with it.
 */
public class AuthorizedUrlResult extends BaseResponse {
    @SerializedKey("ticket")
    private String ticket;

    private transient String webTicketUrl;

    public void buildWebTicket(String mainUrl, String errorUrl, String domain) {
        webTicketUrl = Uri.parse(mainUrl).buildUpon()
                .appendQueryParameter("ticket", ticket)
                .appendQueryParameter("url2", errorUrl)
                .appendQueryParameter("domain", domain).build().toString();
    }

    public String getWebTicketUrl() {
        return webTicketUrl;
    }
}
