/*
 * Sends a QR-code pre-login notice: the QR code id and secret are posted synchronously to the QR
 * notify service, and the text reply is read with QrAuthResponseReader. The task logs the returned
 * code and message and returns null. Failures surface as URSException, and the task reports itself
 * as the QR_AUTH API.
 */
package com.netease.loginapi.impl.task;

import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.http.HttpTask;
import com.netease.loginapi.http.URSHttp;
import com.netease.loginapi.http.tool.UrlBuilder;
import com.netease.loginapi.impl.reader.QrAuthResponseReader;
import com.netease.loginapi.library.vo.export.QrNotifyRequest;
import com.netease.loginapi.library.vo.export.QrNotifyResponse;
import com.netease.loginapi.util.Trace;
import com.netease.urs.android.http.HttpMethod;

public class QrPreAuthTask extends HttpTask {
    private String qrCodeId;
    private String qrCodeSecret;

    public QrPreAuthTask(String qrCodeId, String qrCodeSecret) {
        this.qrCodeId = qrCodeId;
        this.qrCodeSecret = qrCodeSecret;
    }

    @Override
    public Object execute() {
        try {
            //预登录参数
            QrNotifyRequest preReq = new QrNotifyRequest(qrCodeId, qrCodeSecret, 0);

            URSHttp.SyncCommsBuilder comms = URSHttp.sync();
            // Accepting 200 and 201 lets both codes through the reader; any other code in the
            // reply's first line becomes a business error before a response reaches this method.
            comms.setAcceptCode(200, 201).setResponseReader(new QrAuthResponseReader());
            QrNotifyResponse response = (QrNotifyResponse) comms.want(QrNotifyResponse.class).read(HttpMethod.POST, UrlBuilder.build("/services/qrcodenotify"), preReq);

            // The response is only traced; nothing from it is stored or returned.
            Trace.p("QR Pre Auth Done:[%s]%s", response.getCode(), response.getMessage());

            return null;
        } catch (Exception ex) {
            throw URSException.from(ex);
        }
    }

    @Override
    public URSAPI getApi() {
        return URSAPI.QR_AUTH;
    }
}
