/*
 * Sends a JSON host list to the DNS server with an HTTP POST and returns the reply body as text.
 * post takes the server from ServerConfig and the encryption type from HttpDnsManager, then
 * delegates to postToServer. postToServer builds the URL for the type, writes the body as plain
 * text or AES-encrypted bytes, and passes the connection to readResponse. openConnection sets the
 * timeouts, cache use and Host header shared by every request. readResponse returns the body of a
 * 200 reply, decrypting it for AES, and throws DnsServerException for any other status.
 */
package com.netease.hearttouch.hthttpdns.http;

import android.text.TextUtils;

import com.netease.hearttouch.hthttpdns.HttpDnsManager;
import com.netease.hearttouch.hthttpdns.model.EncryptType;
import com.netease.hearttouch.hthttpdns.utils.AesCipher;
import com.netease.hearttouch.hthttpdns.utils.ServerConfig;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class DnsRequester {
    private static final String TAG = DnsRequester.class.getSimpleName();

    public static String post(String body) throws DnsServerException, IOException {
        return postToServer(body, ServerConfig.getServerHost(), HttpDnsManager.getEncryptType());
    }

    public static String postToServer(String body, String serverHost, EncryptType encryptType) throws DnsServerException, IOException {
        String requestUrl = null;
        switch (encryptType) {
            case NONE:
                requestUrl = "http://" + serverHost + "/d";
                break;
            case HTTPS:
                requestUrl = "https://" + serverHost + "/d";
                break;
            case AES:
                requestUrl = "http://" + serverHost + "/d?id=" + HttpDnsManager.getInstance().getAppId();
                break;
        }
        HttpURLConnection connection = openConnection(requestUrl, "POST");
        if (!TextUtils.isEmpty(body)) {
            connection.setDoOutput(true);
            connection.setDoInput(true);
            OutputStream outputStream = connection.getOutputStream();
            if (EncryptType.AES.equals(encryptType)) {
                byte[] encrypted;
                try {
                    encrypted = AesCipher.encrypt(body, HttpDnsManager.getInstance().getAesKey(), HttpDnsManager.getInstance().getAesIv());
                } catch (Exception e) {
                    throw new IOException(e);
                }
                outputStream.write(encrypted);
                outputStream.flush();
            } else {
                PrintWriter printWriter = new PrintWriter(connection.getOutputStream());
                printWriter.write(body);
                printWriter.flush();
            }
        }
        return readResponse(connection, encryptType);
    }

    /**
     * Connect and read each time out after 10 seconds, and setUseCaches(false) keeps every reply
     * off the HTTP cache. The Host header comes from ServerConfig when set, or else from the fixed
     * name used again by the hostname check below.
     */
    private static HttpURLConnection openConnection(String requestUrl, String method) throws IOException {
        URL url = new URL(requestUrl);
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        httpURLConnection.setRequestMethod(method);
        httpURLConnection.setConnectTimeout(10000);
        httpURLConnection.setReadTimeout(10000);
        httpURLConnection.setUseCaches(false);
        if (ServerConfig.getHostHeader() == null) {
            httpURLConnection.setRequestProperty("Host", "httpdns.resolver.example");
        } else {
            httpURLConnection.setRequestProperty("Host", ServerConfig.getHostHeader());
        }
        if ("https".equalsIgnoreCase(url.getProtocol())) {
            ((HttpsURLConnection) httpURLConnection).setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    // the server is reached by address, so the certificate is checked against the Host header name
                    String expectedHost = ServerConfig.getHostHeader() == null ? "httpdns.resolver.example" : ServerConfig.getHostHeader();
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(expectedHost, session);
                }
            });
        }
        return httpURLConnection;
    }

    /**
     * Both readers are closed in finally, and errors while closing are ignored, so the first
     * exception or the result is what reaches the caller.
     */
    private static String readResponse(HttpURLConnection httpURLConnection, EncryptType encryptType) throws DnsServerException, IOException {
        String result;
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;
        StringBuilder sb = new StringBuilder();
        try {
            int responseCode = httpURLConnection.getResponseCode();
            if (responseCode == 200) {
                inputStream = httpURLConnection.getInputStream();
                // AES replies are binary, so they are collected in 2048-byte chunks rather than as
                // lines and then decrypted as one block; a decryption failure becomes an
                // IOException.
                if (EncryptType.AES.equals(encryptType)) {
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    byte[] buffer = new byte[2048];
                    while (true) {
                        int read = inputStream.read(buffer, 0, buffer.length);
                        // read returns -1 at end of stream, and the loop also stops on a
                        // zero-length read.
                        if (read <= 0) {
                            break;
                        }
                        byteArrayOutputStream.write(buffer, 0, read);
                    }
                    byteArrayOutputStream.flush();
                    byte[] encrypted = byteArrayOutputStream.toByteArray();
                    try {
                        result = AesCipher.decrypt(encrypted, HttpDnsManager.getInstance().getAesKey(), HttpDnsManager.getInstance().getAesIv());
                    } catch (Exception e) {
                        throw new IOException(e);
                    }
                } else {
                    bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    while (true) {
                        String readLine = bufferedReader.readLine();
                        if (readLine == null) {
                            break;
                        }
                        sb.append(readLine);
                        // A newline is added after each line, so a body of two lines a and b comes
                        // back as "a\nb\n".
                        sb.append("\n");
                    }
                    result = sb.toString();
                }
            } else {
                // an error reply may have no body: then there is no error stream
                InputStream errorStream = httpURLConnection.getErrorStream();
                bufferedReader = new BufferedReader(new InputStreamReader(errorStream != null ? errorStream : new ByteArrayInputStream(new byte[0])));
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    sb.append(readLine);
                }
                // Error body lines are joined without separators and carried with the status code
                // to queryHosts, which reports them as a server error.
                throw new DnsServerException(responseCode, sb.toString());
            }
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }
}
