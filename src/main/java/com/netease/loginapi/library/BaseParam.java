/*
 * Builds and serializes the request parameters for an SDK HTTP call. By default the constructor
 * fills params with app, device and location details, and callers add more with putParam. During
 * serialization the whole params map becomes one &-joined string, encrypted unless disabled.
 * Serialization also rejects an empty id unless the check is turned off. After an SDK_INIT task,
 * applyTaskResult replaces the id with the one the task returned.
 */
package com.netease.loginapi.library;

import android.content.Context;
import android.text.TextUtils;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.URSdk;
import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.http.ResultListener;
import com.netease.loginapi.util.Commons;
import com.netease.loginapi.util.CryptoUtil;
import com.netease.loginapi.util.DeviceInfo;
import com.netease.loginapi.util.DeviceUtil;
import com.netease.loginapi.util.Trace;
import com.netease.urs.android.http.NameValuePair;
import com.netease.urs.android.http.utils.HttpUtils;
import com.netease.urs.android.http.utils.parameter.FieldSerializer;
import com.netease.urs.android.http.utils.parameter.SerializeConfig;
import com.netease.urs.android.http.utils.parameter.annotation.ParamField;
import com.netease.urs.android.http.utils.parameter.library.Parameterizable;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BaseParam implements ResultListener, FieldSerializer,
		SerializeConfig, Parameterizable {

	public static final String uniqueIdKey = "uniqueID";
	public static final String uniqueIdCfKey = "uniqueID_cf";
	public static final String cttKey = "ctt";
	public static final String signKey = "sign";

	// paramter
	@ParamField(name = "params")
	private Map<String, Object> params = new LinkedHashMap<String, Object>();
	/**
	 * Starts as NEConfig's id; setAppId or an SDK_INIT result can replace it.
	 */
	@ParamField(name = "id")
	private String appId = NEConfig.getId();

	// meta
	private transient Object[] args;
	/**
	 * Per-request encryption key; when it is empty, serializeField uses NEConfig.getKey() instead.
	 */
	private transient String key;
	private transient boolean encrypt = true;
	/**
	 * When true, serializing an empty id throws; disableIdCheck clears it.
	 */
	private transient boolean validateId = true;
	

	public BaseParam() {
		this(true);
	}

	/**
	 * Passing false leaves params empty, so only what callers put is sent.
	 */
	public BaseParam(boolean autoInsert) {
		if (autoInsert) {
			addDefaultParams();
		}
	}

	/**
	 * Params live in a LinkedHashMap, so keys are joined in the order they were first added.
	 * Putting a key again replaces its value but keeps its position.
	 */
	public BaseParam putParam(String key, Object val) {
		params.put(key, val);
		return this;
	}

	public BaseParam setEncrypt(boolean encrypt) {
		this.encrypt = encrypt;
		return this;
	}

	@SuppressWarnings("unchecked")
	public <T> T getArg(int i) {
		// Returns null when no args were set or the index is past the end; a negative index
		// throws. The cast is unchecked, so a wrong T fails at the caller.
		return args == null || i >= args.length ? null : (T) args[i];
	}

	public String getAppId() {
		return appId;
	}

	/**
	 * Runs once per annotated field. "params" becomes the joined string, encrypted if enabled. An
	 * empty id with validation on throws URSException code 1006. Every other case returns null.
	 */
	@Override
	public String serializeField(Field f, String name, Object val) {
		if ("params".equals(name) && val instanceof Map) {
			String joined = HttpUtils.join("&",
					(Map) val);
			// Tracing logs the plain string before encryption.
			if (this.shouldTrace()) {
				Trace.p("BaseParam",joined);
			}
			// The per-request key wins if it is set; otherwise NEConfig's key is used.
			if (encrypt) {
				String key = TextUtils.isEmpty(this.key) ? NEConfig.getKey()
						: this.key;
				joined = CryptoUtil.encrypt(joined, key);
			}
			return joined;
		} else if (validateId && "id".equals(name) && !Commons.notEmpty(val)) {
			StringBuilder sb = new StringBuilder();
			try {
				sb.append(" id:"+NEConfig.getId()+"\n");
			} catch (Exception e) {
				sb.append(" Exception:"+e.getMessage());
				
			}
			
			throw URSException.ofIO(1006,
					"The key for decryption is empty @"+this.getClass().getCanonicalName()+" @"+sb.toString());
		}
		return null;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setArgs(Object... args) {
		this.args = args;
	}

	@Override
	public boolean addNullValue() {
		return false;
	}

	@Override
	public void applyTaskResult(URSAPI api, Object result) {
		// Acts only for SDK_INIT with a non-null result. That result must be a Map, and its "id"
		// entry must be a String or null, or the casts throw.
		if (api == URSAPI.SDK_INIT && result != null) {
			setAppId((String) ((Map<?, ?>) result).get("id"));
		}
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getParam(String key) {
		// Returns the stored value's toString, or null when the key is absent.
		Object val = params.get(key);
		return val == null ? null : val.toString();
	}

	protected void addDefaultParams() {
		// put default params
		Context ctx = URSdk.getContext();
		params.put("product", NEConfig.getProduct());
		params.put("pdtVersion", DeviceUtil.getAppVersion(ctx));
		params.put("mac", DeviceUtil.getMacAddress(ctx));
		params.put("deviceType", DeviceInfo.getDeviceType());
		params.put("systemName", DeviceInfo.getSystemName());
		params.put("systemVersion", DeviceInfo.getSystemVersion());
		params.put("resolution", DeviceInfo.getResolution(ctx));
		// uniqueID and uniqueID_cf each get their own DeviceInfo.getUniqueId call.
		params.put(uniqueIdKey, DeviceInfo.getUniqueId(ctx));
		params.put(uniqueIdCfKey, DeviceInfo.getUniqueId(ctx));
		// put location to param
		Double longitude = NEConfig.getLongitude();
		Double latitude = NEConfig.getLatitude();
		// Coordinates are added only when both are known, never just one.
		if (longitude != null && latitude != null) {
			params.put("longitude", longitude);
			params.put("latitude", latitude);
		}
	}

	/**
	 * 关闭序列化时对"id"参数非空的校验
	 */
	public BaseParam disableIdCheck() {
		validateId = false;
		return this;
	}

	@Override
	public void onPreSerialize() {
	};

	@Override
	public List<NameValuePair> onSerialized(List<NameValuePair> data) {
		return data;
	};

	public final void fail(String reason) {
		// Always throws URSException code 1003 and never returns normally.
		throw URSException.ofIO(1003, reason);
	}

	public BaseParam clearParams() {
		// Also removes the defaults added at construction, so call it before any putParam whose
		// value must be kept.
		params.clear();
		return this;
	}

	/**
	 * 子类返回true时，序列化参数会输出到Trace
	 * */
	public boolean shouldTrace() {
		return false;
	}

	public void putUserName() {
		String user = NEConfig.getUserName();
		// A null user name is sent as an empty string rather than left out.
		putParam("username", user == null ? "" : user);

	}

	@Override
	public String toString() {
		// Debug builds list the id and each param on its own line; other builds use Object's
		// default form.
		if (NEConfig.SDK_DEBUG) {
			Set<Map.Entry<String, Object>> values = params.entrySet();
			StringBuilder sb = new StringBuilder("\n");
			sb.append("id:").append(appId).append("\n").append("params")
					.append("[");
			for (Map.Entry<String, Object> en : values) {
				sb.append(en).append("\n");
			}
			sb.append("]");
			return sb.toString();
		} else {
			return super.toString();
		}

	}

}
