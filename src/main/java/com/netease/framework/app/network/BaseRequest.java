/*
 * Volley request that decodes the response body with Gson into T, described either by a Class or
 * by a TypeToken for generic types. All instances share one lazily built RequestQueue made from
 * ContextHolder's context, so ContextHolder.init must run before the first start(). Decoding
 * happens in parseNetworkResponse, and the decoded value reaches the listener through
 * deliverResponse.
 */
package com.netease.framework.app.network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.netease.framework.app.ContextHolder;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Map;

/**
 * 用Gson把应答解析成指定类型的Volley请求，start()把它放进应用共用的请求队列
 */
public class BaseRequest<T> extends Request<T> {

    /**
     * Shared by every BaseRequest whatever its T; built on the first start() and kept for the
     * process.
     */
    private static RequestQueue sRequestQueue;
    /**
     * One Gson for all requests; Gson instances can be shared across threads.
     */
    private static final Gson GSON = new Gson();

    private final Map<String, String> headers;
    /**
     * Target type for Gson; a TypeToken keeps generic arguments, e.g. List<Item>, that a plain
     * Class would lose.
     */
    private final Type type;
    private final Response.Listener<T> listener;

    public BaseRequest(int method, Map<String, String> headers, String url, Class<T> clazz,
            Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // The cast selects the private Type constructor; without it, overload resolution would
        // pick this same constructor.
        this(method, headers, url, (Type) clazz, listener, errorListener);
    }

    public BaseRequest(int method, Map<String, String> headers, String url, TypeToken<T> typeToken,
            Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(method, headers, url, typeToken.getType(), listener, errorListener);
    }

    public BaseRequest(String url, Class<T> clazz, Response.Listener<T> listener,
            Response.ErrorListener errorListener) {
        // GET with no extra headers; getHeaders then returns an empty map.
        this(Method.GET, null, url, clazz, listener, errorListener);
    }

    public BaseRequest(String url, TypeToken<T> typeToken, Response.Listener<T> listener,
            Response.ErrorListener errorListener) {
        this(Method.GET, null, url, typeToken, listener, errorListener);
    }

    private BaseRequest(int method, Map<String, String> headers, String url, Type type,
            Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.headers = headers;
        this.type = type;
        this.listener = listener;
        // the app's requests pass no URL to Volley (getUrl() builds it), so Volley's cache key would be
        // the same for every request of a method and each would wait for the one before; the app keeps its own cache
        setShouldCache(false);
    }

    /**
     * synchronized so two threads starting requests at once don't build two queues.
     */
    private static synchronized RequestQueue getRequestQueue() {
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(ContextHolder.getContext());
        }
        return sRequestQueue;
    }

    public void start() {
        getRequestQueue().add(this);
    }

    @Override
    public Map<String, String> getHeaders() {
        if (headers != null) {
            return headers;
        }
        return Collections.emptyMap();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, e.g. charset=GBK, and falls back to
            // UTF-8 when none is given.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            T result = GSON.fromJson(json, type);
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // A null listener just drops the parsed value.
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
