/*
 * Sends blocking HTTP GET and POST requests with HttpURLConnection and returns the response body
 * as a string, or null when opening or reading fails. Each public method gets a configured
 * connection from openConnection, may add a header or write a body, then calls readResponse and
 * disconnects in its finally block even after an error. readResponse stores the headers of the
 * latest response in the static responseHeaders, and getResponseHeader reads them later, so a
 * lookup reflects whichever request last reached readResponse in any thread. Checked exceptions
 * are logged through NELog rather than passed to the caller.
 */
package com.netease.loginapi.http;

import android.os.Build;
import android.text.TextUtils;

import com.netease.loginapi.NELog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * HTTP工具类
 */
@Deprecated
public class HttpUtil {
    private static final String TAG = HttpUtil.class.getSimpleName();

    /**
     * Both timeouts are in milliseconds: 20 s to connect and 60 s to read.
     */
    private static final int CONNECT_TIMEOUT = 20000;
    private static final int READ_TIMEOUT = 60000;
    private static final int BUFFER_SIZE = 8192 * 1;
    private static final String METHOD_GET = "GET";
    private static final String METHOD_POST = "POST";
    /**
     * Shared across all calls and overwritten by every readResponse, including ones for non-200
     * responses; it stays null until the first response is read.
     */
    private static Map<String, List<String>> responseHeaders;

    /**
     * 可执行get命令的url下载原始字符串数据
     *
     * @param resultUrl get将要执行的请求
     * @return 响应结果字符串
     */
    public static String get(String resultUrl) {
        HttpURLConnection connection = null;
        String resultInfoStr = null;
        try {
            // If openConnection or readResponse fails, the error is logged and null is returned.
            connection = openConnection(resultUrl, METHOD_GET);
            resultInfoStr = readResponse(connection);
        } catch (IOException e) {
            NELog.e(TAG, NELog.stackWriter(e));
        } catch (KeyManagementException e) {
            NELog.e(TAG, NELog.stackWriter(e));
        } catch (NoSuchAlgorithmException e) {
            NELog.e(TAG, NELog.stackWriter(e));
        } finally {
            if (connection != null) {
                connection.disconnect();
                NELog.d(TAG, "get disconnect");
            }
        }
        return resultInfoStr;
    }

    /**
     * 可执行get命令的url下载原始字符串数据
     *
     * @param resultUrl get将要执行的请求
     * @return 响应结果字符串
     */
    public static String getWithMeta(String resultUrl, String meta) {
        HttpURLConnection connection = null;
        String resultInfoStr = null;
        try {
            connection = openConnection(resultUrl, METHOD_GET);
            // Must be set before readResponse, because getResponseCode connects, and
            // HttpURLConnection rejects request properties once connected.
            connection.setRequestProperty("yd-meta", meta);
            resultInfoStr = readResponse(connection);
        } catch (IOException e) {
            NELog.e(TAG, NELog.stackWriter(e));
        } catch (KeyManagementException e) {
            NELog.e(TAG, NELog.stackWriter(e));
        } catch (NoSuchAlgorithmException e) {
            NELog.e(TAG, NELog.stackWriter(e));
        } finally {
            if (connection != null) {
                connection.disconnect();
                NELog.d(TAG, "sso disconnect");
            }
        }
        return resultInfoStr;
    }

    /**
     * 可执行post命令的url下载原始字符串数据
     *
     * @param resultUrl post将要执行的请求
     * @return 响应结果字符串
     */
    public static String postRequest(String resultUrl, boolean isJson) {
        HttpURLConnection connection = null;
        String resultInfoStr = null;
        DataOutputStream out = null;
        try {
            String[] spl = resultUrl.split("\\?", 2);
            String body = null;
            if (spl.length > 1) {
                body = spl[1];
            }
            connection = openConnection(spl[0], METHOD_POST);
            // With no '?' or an empty query, no output stream is opened and the POST goes out
            // without a body.
            if (TextUtils.isEmpty(body)) {
                out = null;
            } else {
                // isJson changes only the Content-Type header; the body is still the raw query
                // text after the '?'.
                if (isJson) {
                    //json 方式请求头
                    connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                }
                connection.setDoOutput(true);
                connection.setDoInput(true);
                out = new DataOutputStream(connection.getOutputStream());
                // The body is sent as UTF-8 bytes.
                out.write(body.getBytes("UTF-8"));
                out.flush();
            }
            resultInfoStr = readResponse(connection);
        } catch (IOException e) {
            NELog.e(TAG, NELog.stackWriter(e));
        } catch (KeyManagementException e) {
            NELog.e(TAG, NELog.stackWriter(e));
        } catch (NoSuchAlgorithmException e) {
            NELog.e(TAG, NELog.stackWriter(e));
        } finally {
            if (connection != null) {
                connection.disconnect();
                NELog.d(TAG, "post disconnect");
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    NELog.e(TAG, NELog.stackWriter(e));
                }
            }
        }
        return resultInfoStr;
    }

    /**
     * Returns the body only for status 200; any other status ends in an HttpResponseException
     * carrying the code and the error text, and an IOException is logged and yields null.
     */
    private static String readResponse(HttpURLConnection connection) {
        BufferedReader reader = null;
        String resultInfoStr = null;
        StringBuilder receiver = new StringBuilder();
        try {
            // This call sends the request and waits for the status, so all request properties must
            // already be set.
            int responseCode = connection.getResponseCode();
            NELog.d(TAG, "response code: " + responseCode);
            // Headers are saved before the status check, so getResponseHeader also sees headers of
            // failed responses.
            responseHeaders = connection.getHeaderFields();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // InputStreamReader without a charset uses the platform default encoding.
                reader = new BufferedReader(new InputStreamReader(
                        connection.getInputStream()));
                String currentLine = null;
                while ((currentLine = reader.readLine()) != null) {
                    // Every line gets a trailing "\n", so a body "ok" comes back as "ok\n".
                    receiver.append(currentLine).append("\n");
                }
                resultInfoStr = receiver.toString();
            } else {
                // 读取错误信息并抛出
                InputStream errorStream = connection.getErrorStream();
                // getErrorStream can be null, for example when the server sent no error body; the
                // exception message is then empty.
                if (errorStream != null) {
                    reader = new BufferedReader(new InputStreamReader(errorStream));
                    String currentLine = null;
                    while ((currentLine = reader.readLine()) != null) {
                        // Error lines are joined without separators, unlike the success path.
                        receiver.append(currentLine);
                    }
                }
                throw new HttpResponseException(responseCode, receiver.toString());
            }
        } catch (IOException e) {
            NELog.e(TAG, NELog.stackWriter(e));
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                    NELog.d(TAG, "buffer close");
                } catch (IOException e) {
                    NELog.e(TAG, NELog.stackWriter(e));
                }
            }
        }
        return resultInfoStr;
    }

    /**
     * 可执行post命令的url下载原始字符串数据
     *
     * @param postUrl post将要执行的请求
     * @return 响应结果字符串
     */
    public static String post(String postUrl) {
        // Sends the query part as the body without setting any Content-Type here.
        return postRequest(postUrl, false);
    }

    /**
     * Builds an unconnected request; the caller still has to write any body and read the response.
     */
    private static HttpURLConnection openConnection(String cmd, String requestMethod) throws IOException, KeyManagementException, NoSuchAlgorithmException {
        URL u = new URL(cmd);
        HttpURLConnection conn;
        // The scheme test is a case-sensitive prefix match on the raw string.
        if (cmd.startsWith("https:")) {
            HttpsURLConnection c = (HttpsURLConnection) u.openConnection();
            c.setHostnameVerifier(new HttpsHostnameVerifier());
            SSLContext sc = SSLContext.getInstance("TLS");
            // A new TLS context is built on every call, with TrustAllTrustManager as its only
            // trust manager and default key managers and random source.
            sc.init(null, new TrustManager[]{new TrustAllTrustManager()}, null);
            c.setSSLSocketFactory(sc.getSocketFactory());
            conn = c;
        } else {
            conn = (HttpURLConnection) u.openConnection();
        }
        // On API levels below 8 this turns off HTTP keep-alive for the whole process, not just
        // this connection.
        if (Build.VERSION.SDK_INT < 8) {
            System.setProperty("http.keepAlive", "false");
        }
        // Every request carries this fixed version header.
        conn.setRequestProperty("yd-version", "2.1.3.2");
        conn.setRequestMethod(requestMethod);
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        conn.setUseCaches(false);
        return conn;
    }


    /**
     * Returns the first value for name from the last recorded response, or null before any
     * response or when the header is absent.
     */
    public static String getResponseHeader(String name) {
        if (responseHeaders != null) {
            List<String> list = responseHeaders.get(name);
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
        }
        return null;
    }

    /**
     * Checks server chains by passing them to every X509 trust manager from a factory initialised
     * with a null KeyStore, which loads the platform default trust store.
     */
    static class TrustAllTrustManager implements X509TrustManager {

        private TrustAllTrustManager() {
        }

        /**
         * Leaves the body empty, so client certificate chains are accepted without checks.
         */
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            // A null or empty chain raises IllegalArgumentException, not CertificateException.
            if (chain == null) {
                throw new IllegalArgumentException("checkServerTrusted: X509Certificate array is null");
            }
            if (chain.length <= 0) {
                throw new IllegalArgumentException("checkServerTrusted: X509Certificate is empty");
            }
            // A null authType is rejected before any delegate is consulted.
            if (authType == null) {
                throw new CertificateException("checkServerTrusted: AuthType is not RSA");
            }
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance("X509");
                factory.init((KeyStore) null);
                TrustManager[] trustManagers = factory.getTrustManagers();
                for (TrustManager trustManager : trustManagers) {
                    ((X509TrustManager) trustManager).checkServerTrusted(chain, authType);
                }
            } catch (Exception e) {
                // Any failure from a delegate, including its own CertificateException, is wrapped
                // in a new CertificateException, so one rejecting manager fails the handshake.
                throw new CertificateException(e);
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // Reports no accepted issuers by returning null, not an empty array.
            return null;
        }
    }

}
