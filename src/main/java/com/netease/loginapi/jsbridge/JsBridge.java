/*
 * Links native code with a page in a WebView. inject runs a script read from the app's assets and
 * then calls the page's ready function. tryDispatch takes URLs that start with the dispatch
 * prefix, decodes them, and posts the call to the bound Handler. respond, triggerEvent and
 * triggerSimpleEvent send data back by loading javascript: URLs. bind must be called before any of
 * this works; until then, and after unbind, posts and script runs are silently dropped.
 */
package com.netease.loginapi.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import com.netease.loginapi.NELog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class JsBridge {

	/**
	 * The what value on every Message this bridge posts, so the Handler can tell bridge calls
	 * apart.
	 */
	public interface MessageWhat {
		int messageWhat = 1000;
	}

	private static final String dispatchPrefix = "yixinjsbridge://dispatch/";
	private static final String scriptPath = "jsbridge/jsbridge.js";

	/**
	 * Kept after the first read so that later inject calls skip the asset; an empty result is read
	 * again next time.
	 */
	private String script;
	private Handler handler;
	private WebView webView;

	private static final String TAG = JsBridge.class.getSimpleName();

	private JsBridge() {
	};

	public static JsBridge create() {
		return new JsBridge();
	}

	/**
	 * If no handler is bound, the message is built and then discarded.
	 */
	private void sendResult(int id, String callback, String param) {
		Message msg = Message.obtain();
		msg.what = MessageWhat.messageWhat;
		msg.obj = new ResultWrapper(id, callback, param);
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

	/**
	 * Lines are appended with no separator between them. Any failure is logged, and the text read
	 * so far, possibly empty, is returned.
	 */
	private static String readScript(Context ctx) {
		StringBuffer sb = new StringBuffer();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(ctx
					.getResources().getAssets().open(scriptPath)));
			String line;
			while (null != (line = reader.readLine())) {
				sb.append(line);
			}
			reader.close();
		} catch (Exception e) {
			NELog.e(TAG, NELog.stackWriter(e));
		}
		return sb.toString();
	}

	private void onBridgeReady() {
	}

	private void handleDispatch(String message) {
		message = message.substring(dispatchPrefix.length());
		message = new String(JsBridgeCodec.decode(message));
		try {
			JSONObject json = new JSONObject(message);
			String method = json.getString("method");
			String param = json.getString("params");
			String version = json.getString("jsonrpc");
			// Only calls whose "jsonrpc" value is "2.0" reach the handler, and the id defaults to
			// -1. invokeFinish runs in either case, unless a JSONException is thrown first.
			if ("2.0".equals(version)) {
				sendResult(json.optInt("id", -1), method, param);
			}
			execJs("window.jsonRPC.invokeFinish()");
		} catch (JSONException e) {
			NELog.e(TAG, NELog.stackWriter(e));
		}
	}

	private void execJs(String js) {
		if (webView != null) {
			webView.loadUrl("javascript:" + js);
		}
	}

	/**
	 * Runs the cached script, then window.jsonRPC.ready(), in that order.
	 */
	public void inject(Context ctx) {
		if (TextUtils.isEmpty(script)) {
			script = readScript(ctx);
		}
		execJs(script);
		execJs("window.jsonRPC.ready();");
		onBridgeReady();
	}

	public void bind(Handler handler, WebView webView) {
		this.handler = handler;
		this.webView = webView;
	}

	public void triggerEvent(String event, JSONObject param) {
		StringBuffer js = new StringBuffer();
		js.append("window.jsonRPC.nativeEvent.Trigger(");
		js.append("'");
		js.append(event);
		js.append("'");
		js.append(",");
		js.append(param.toString());
		js.append(")");
		execJs(js.toString());
	}

	/**
	 * Wraps param's string form as "result", next to jsonrpc "2.0" and the given id, and passes it
	 * to window.jsonRPC.onMessage. The id should match the one posted with the dispatched call.
	 */
	public void respond(JSONObject param, int id) {
		JSONObject json = new JSONObject();
		try {
			json.put("jsonrpc", "2.0");
			json.put("id", id);
			json.put("result", param.toString());
			StringBuffer js = new StringBuffer();
			js.append("window.jsonRPC.onMessage(");
			js.append(json.toString());
			js.append(")");
			execJs(js.toString());
		} catch (JSONException e) {
			NELog.e(TAG, NELog.stackWriter(e));
		}

	}

	/**
	 * Tells the caller whether the URL was a bridge call and was handled. Null or empty input
	 * gives false.
	 */
	public boolean tryDispatch(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		boolean match = url.startsWith(dispatchPrefix);
		if (match) {
			handleDispatch(url);
		}
		return match;
	}

	public void unbind() {
		handler = null;
		webView = null;
	}

	/**
	 * Trigger2 gets only the quoted event name and no payload.
	 */
	public void triggerSimpleEvent(String event) {
		StringBuffer js = new StringBuffer();
		js.append("window.jsonRPC.nativeEvent.Trigger2(");
		js.append("'");
		js.append(event);
		js.append("'");
		js.append(")");
		execJs(js.toString());
	}
}
