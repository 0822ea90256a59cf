/*
 * Parses a plain-text QR auth reply whose first line is a numeric code and whose optional second
 * line is a message. read puts these into a new instance of the requested result class when that
 * class is a ResponseResult, and turns codes outside the builder's accepted set into business
 * errors. findBizError reports nothing, so all checking happens in read, and any failure there
 * leaves read as a URSException.
 */
package com.netease.loginapi.impl.reader;

import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.http.ResponseReader;
import com.netease.loginapi.http.URSHttp;
import com.netease.loginapi.library.ResponseResult;
import com.netease.loginapi.util.Commons;
import com.netease.urs.android.http.HttpResponse;

public class QrAuthResponseReader implements ResponseReader {
    /**
     * 业务错误检测，为空
     */
    @Override
    public Object findBizError(HttpResponse response) {
        return null;
    }

    @Override
    public Object read(URSHttp.HttpCommsBuilder<?, ?> comms, HttpResponse response) {
        try {
            //解析响应数据
            String content = response.getResponseAsString("utf-8");
            // Example: a body "201\nscanned" gives code 201 and desc "scanned", while a body "200"
            // gives code 200 and a null desc.
            String[] res = content.split("\n");

            //检测结构数据合法性
            int code = 0;
            if(res.length > 0) {
                code = Commons.asInt(res[0], -1);
            }
            // -1 is the fallback passed to Commons.asInt, so a first line it cannot read fails
            // with I/O error 1023 carrying the raw content.
            if(code == -1) {
                throw URSException.ofIO(1023, "Resolve QR Auth Response Failed:" + content);
            }
            String desc = res.length>=2?res[1]:null;

            //仅处理能够转换为ResponseResult的结果类型
            Object result = null;
            // For a result class that is not a ResponseResult, no object is built, the code check
            // below is skipped, and null is returned.
            if(ResponseResult.class.isAssignableFrom(comms.getResultClass())) {
                // newInstance needs an accessible no-argument constructor; its failures are caught
                // and wrapped below.
                result = comms.getResultClass().newInstance();
                ((ResponseResult)result).setCode(code);
                ((ResponseResult)result).setMessage(desc);
            }

            //检测结果有效性
            if(result != null && !Commons.inArray(code, comms.getAcceptCode())) {
                throw URSException.ofBisuness(code, desc);
            }
            return result;
        } catch (Exception ex) {
            // The URSExceptions thrown above also pass through URSException.from here.
            throw URSException.from(ex);
        }
    }
}
