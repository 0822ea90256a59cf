package com.netease.loginapi.library.vo;

import com.netease.loginapi.library.RequestParams;

/**
 * A shared-login ticket, to exchange for a token.
 */
public class TicketRequest extends RequestParams {
    public TicketRequest(String ticket) {
        super(true);
        addParam("ticket", ticket);
    }
}
