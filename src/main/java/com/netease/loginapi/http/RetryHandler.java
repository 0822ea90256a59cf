/*
 * Decides after each failed request whether to try again, counting retries per error category and
 * possibly moving the request to a backup host. SSL protocol or handshake errors allow up to six
 * retries, with a switch to the backup host before the fourth; a timeout switches at once and
 * allows one retry; any other exception stops retrying. Counters live in each instance, so one
 * handler follows one request through its retries. shouldRetry records the success flag and the
 * reasons, and toString turns them into a summary line.
 */
package com.netease.loginapi.http;

import android.text.TextUtils;

import com.netease.loginapi.util.Commons;
import com.netease.loginapi.util.Trace;
import com.netease.urs.android.http.HttpRequest;

import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLProtocolException;

public class RetryHandler {
    /**
     * Shared by all instances; error types missing here, such as the OTHER ones, get a limit of 0.
     */
    static final HashMap<String, Integer> RETRY_LIMITS = new HashMap<String, Integer>();
    static final String ERROR_SSL = "SSL";
    static final String ERROR_TIMEOUT = "TIMEOUT";
    static final String ERROR_OTHER = "OTHER";

    private boolean success;
    private int retryCount;
    private String host;
    private String bgpHost;
    private String switchReason;
    private String retryReason;

    //重试控制
    private HashMap<String, Integer> retryCounts = new HashMap<String, Integer>();

    public RetryHandler(String host, String bgpHost) {
        // Every constructor call writes the same two limits again.
        RETRY_LIMITS.put(ERROR_SSL, 6);
        RETRY_LIMITS.put(ERROR_TIMEOUT, 1);
        this.success = true;
        this.host = host;
        this.bgpHost = bgpHost;
    }

    /**
     * The first lookup for a type stores 0, so later increments have an entry to update.
     */
    private int getRetryCount(String errorType) {
        Integer retried = retryCounts.get(errorType);
        if (retried == null) {
            retryCounts.put(errorType, retried = 0);
        }
        return retried;
    }

    private void throwRetryLimit() throws RetryLimitException {
        throw new RetryLimitException();
    }

    static void log(String format, Object... args) {
        System.out.println(String.format(format, args));
    }

    /**
     * Moves the request only when its host equals the default host and bgpHost is set, keeping
     * protocol, port and path with query; in every other case it returns false and switchReason is
     * left unchanged.
     */
    private boolean switchToBgp(String reason, HttpRequest request) {
        boolean result = true;
        URL url = request.getURL();
        String host = url.getHost();
        Trace.p(this.getClass(), "DEFAULT_BGP:%s", "api.login.example");
        if ("api.login.example".equals(host) && !TextUtils.isEmpty(bgpHost)) {
            try {
                request.setURL(new URL(url.getProtocol(), bgpHost, url.getPort(), url.getFile()));
            } catch (MalformedURLException e) {
                return false;
            }
            switchReason = reason;
        } else {
            result = false;
        }
        return result;
    }

    public void setSuccess(boolean value) {
        this.success = value;
    }

    /**
     * Example: the first timeout switches to the backup host and, with count 0 below limit 1,
     * retries; a second timeout finds the host already switched, so switchToBgp fails and retrying
     * stops.
     */
    public boolean shouldRetry(HttpRequest request, Exception exception) {
        boolean shouldRetry = false;
        String errorType = null;
        try {
            if ((exception instanceof SSLProtocolException) || (exception instanceof SSLHandshakeException)) {
                //证书错误
                errorType = ERROR_SSL;
                //第4次重试之前请求bgp ip
                if (getRetryCount(errorType) == 3) {
                    if (!switchToBgp(errorType, request)) {
                        throwRetryLimit();
                    }
                }
            } else if (exception instanceof SocketTimeoutException) {
                //超时
                errorType = ERROR_TIMEOUT;
                if (!switchToBgp(errorType, request)) {
                    throwRetryLimit();
                }
            } else {
                //其它错误
                errorType = ERROR_OTHER + "[" + exception.getClass().getSimpleName() + "]";
                throwRetryLimit();
            }

            if (errorType != null) {
                //根据errorType判断当前是否还允许重试
                Integer limit = RETRY_LIMITS.get(errorType);
                limit = limit == null ? 0 : limit;
                int retried = getRetryCount(errorType);
                // With a limit of 6, retries 1 to 6 pass and the seventh SSL failure stops here.
                if (retried >= limit) {
                    log("重试次数已到达上限:url[%s], error[%s], 重试次数[%s]", request.getURL().getHost(), errorType, retried);
                    throwRetryLimit();
                }
                retryCounts.put(errorType, ++retried);

                log("执行重试:url[%s], error[%s], 重试次数[%s]", request.getURL().getHost(), errorType, retried);
                shouldRetry = true;
                retryCount++;
            }
        } catch (RetryLimitException ignore) {
            // Reaching a limit or failing to switch marks the request as failed for the summary.
            success = false;
        } finally {
            // Runs on every path, so the summary always shows the latest error type, even when no
            // retry follows.
            retryReason = errorType;
        }
        return shouldRetry;
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        // Without any counted retry the summary is empty.
        if (retryReason == null || retryCount <= 0) {
            return "";
        }
        String hostIp = null;
        String bgpIp = null;
        try {
            if (!TextUtils.isEmpty(host)) {
                // Lookup errors are swallowed, so an unresolved IP appears as "null" in the text.
                hostIp = Commons.getHostIP(new URL("https://" + host));
            }
            // The backup host's IP is looked up only when a switch really happened.
            if (!TextUtils.isEmpty(switchReason)) {
                bgpIp = Commons.getHostIP(new URL("https://" + bgpHost));
            }
        } catch (Exception ignore) {
        }
        buffer.append("host:").append(host).append("(").append(hostIp).append(")");
        if (!TextUtils.isEmpty(switchReason)) {
            buffer.append(" bgphost:").append(bgpHost).append("(").append(bgpIp).append(")");
        }
        buffer.append(" sdkversion:").append("2.1.3.2")
                .append(" result:").append(success ? "success" : "fail")
                .append(" retrycount:").append(retryCount)
                .append(" switchreason:").append(switchReason == null ? "" : switchReason)
                .append(" retryreason:").append(retryReason == null ? "" : retryReason);
        return buffer.toString();
    }

    /**
     * Used only inside shouldRetry to jump to its catch block; it never leaves this class.
     */
    class RetryLimitException extends Exception {
        private RetryLimitException() {
        }
    }
}
