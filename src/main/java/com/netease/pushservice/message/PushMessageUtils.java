/*
 * Static helpers for the push client. They build outgoing JSON payloads and topic strings from a
 * message type and positional arguments, and turn acknowledgement JSON back into MessageData
 * events. Other helpers pick randomized waits, read registered domains from configuration, scan
 * Android's running services for the push service's version and package, and fetch a URL body over
 * HTTP GET. The methods share no mutable state and need no call order; each result comes only from
 * its arguments, configuration, the device id, or the system's running-service list.
 */
package com.netease.pushservice.message;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.netease.pushservice.core.MessageType;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;

public class PushMessageUtils {

	private static final String LOG_TAG = Logger.buildTag(PushMessageUtils.class);

	private static long lastTimestamp = 0;

	/**
	 * Joins the domain, a slash and the type's string form, so the same type yields a distinct
	 * topic per domain.
	 */
	public static String transformTopic(MessageType type, String domain) {
		Logger.debug(LOG_TAG, "transformTopic()...");

		StringBuffer strBuf = new StringBuffer();
		strBuf.append(domain).append("/").append(type.toString());
		return strBuf.toString();
	}

	/**
	 * Parses the JSON text and fills a MessageData; returns null when the text is not valid JSON,
	 * has no integer "code", or the type is not one of the acknowledgement or service types
	 * matched below.
	 */
	public static MessageData transformEvent(MessageType type, String data) {

		Logger.debug(LOG_TAG, "transformEvent()...");

		MessageData event = new MessageData();
		try {
			JSONObject json = new JSONObject(data);
			// The event gets its own object, re-parsed from the serialized text, rather than the
			// one used for reading the code.
			event.setData(new JSONObject(json.toString()));
			int code = json.getInt("code");
			// Only code 200 counts as success; any other code becomes a PushError whose message is
			// looked up by that code.
			if (code == 200) {
				event.setSuccess(true);
				event.setError(null);
			} else {
				PushError error = new PushError();
				error.setCode(code);
				String msg = ErrorMessages.getErrorReason(code);
				error.setMessage(msg);
				event.setError(error);
			}

		} catch (JSONException e) {
			Logger.error(LOG_TAG, "new JSONObject failed --> JSON exception ", e);
			return null;
		}

		switch (type) {
			case registerack:
				event.setEventType(PushEventType.REGISTER);
				break;
			case bindack:
				event.setEventType(PushEventType.BIND_ACCOUNT);
				break;
			case cancel_bindack:
				event.setEventType(PushEventType.CANCEL_BIND_ACCOUNT);
				break;
			case reportInfoack:
				event.setEventType(PushEventType.REPORT_INFORMATION);
				break;
			case ordinaryack:
				event.setEventType(PushEventType.SEND_MESSAGE);
				break;
			case service_connect:
				event.setEventType(PushEventType.SERVICE_CONNECT);
				break;
			case service_disconnect:
				event.setEventType(PushEventType.SERVICE_DISCONNECT);
				break;
			case service_connect_failed:
				event.setEventType(PushEventType.SERVICE_CONNECT_FAILED);
				break;
			case service_send_failed:
				event.setEventType(PushEventType.SERVICE_SEND_FAILED);
				break;
			case service_heartbeat_failed:
				event.setEventType(PushEventType.SERVICE_HEARTBEAT_FAILED);
				break;
			default:
				Logger.warn(LOG_TAG, "error system message type");
				return null;
		}


		Logger.debug(LOG_TAG, "event success is : " + event.isSuccess() + " event type: " + event.getEventType().toString());
		return event;
	}

	/**
	 * Positional args carry the fields for each type, so callers must pass them in exactly the
	 * order each case reads; too few args throws ArrayIndexOutOfBoundsException, which is not
	 * caught here. Types with no case below yield JSON holding only the extras.
	 */
	public static String transformJsonData(MessageType type, Map<String, String> extras,
										   Set<String> values, String... args) {
		//used to transform a data(Map or a Set) to json string
		Logger.debug(LOG_TAG, "transformJSONData()...");

		JSONObject json = new JSONObject();
		String[] valueArray = null;
		String domains = "";

		// Extras go in first, so a type-specific field with the same key later overwrites the
		// extra's value.
		if (extras != null) {
			for (Map.Entry<String, String> entry: extras.entrySet()) {
				try {
					json.put(entry.getKey().toString(), entry.getValue().toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		// Joins the set with ";" and no trailing separator, for example {"a","b"} gives "a;b" or
		// "b;a" depending on the set's iteration order. With a null set, domains stays the empty
		// string.
		if (values != null) {
			valueArray = values.toArray(new String[values.size()]);
			domains = "";
			for (int i =0; i < valueArray.length; i++) {
				if (i != valueArray.length -1) {
					domains = domains + valueArray[i] +";";
				} else {
					domains = domains + valueArray[i];
				}
			}
		}

		switch (type) {
			case register:
			case bind:
				try {
					json.put("deviceId", args[0]);
					json.put("deviceModel", args[1]);
					json.put("osVersion", args[2]);
					json.put("sdkVersion", args[3]);
					json.put("productVersion", args[4]);
					json.put("productKey", args[5]);
					json.put("msgId", args[6]);
					// bind reuses the register fields at args 0 to 6 and adds the account and
					// signing fields at args 7 to 11.
					if (type == MessageType.bind) {
						json.put("user", args[7]);
						json.put("timestamp", args[8]);
						json.put("signature", args[9]);
						json.put("nonce", args[10]);
						json.put("expire_time", args[11]);
					}
				} catch (JSONException e) {
					Logger.error(LOG_TAG, "add register|bind message failed--> JSON exception ", e);
				}
				break;
			// Here args[0] is a flag, not a field: when it is "yes" the nonce read from args[7] is
			// removed again before sending.
			case reg_bind:
				try {
					json.put("user", args[1]);
					json.put("deviceId", args[2]);
					json.put("timestamp", args[3]);
					json.put("msgId", args[4]);
					json.put("signature", args[5]);
					json.put("productKey", args[6]);
					json.put("nonce", args[7]);
					json.put("expire_time", args[8]);
					if (args[0].equals("yes")) {
						if (json.has("nonce")) {
							json.remove("nonce");
						}
					}
				} catch (JSONException e) {
					Logger.error(LOG_TAG, "add reg_bind message failed--> JSON exception ", e);
				}
				break;
			case reconnect:
				try {
					json.put("deviceId", args[0]);
					json.put("broadcast", args[1]);
					json.put("attachment", args[2]);
					// The users field appears only when a value set was given; an empty set still
					// writes an empty string.
					if (valueArray != null) {
						json.put("users", domains);
					}
				} catch (JSONException e) {
					Logger.error(LOG_TAG, "add reconnect message failed --> JSON exception ", e);
				}
				break;
			case reconnect2:
				try {
					json.put("deviceId", args[0]);
					// Unlike reconnect, an empty string in args 1 to 3 leaves that key out
					// entirely, while mobile and ip are always written.
					if (!args[1].equals("")) {
						json.put("broadcast", args[1]);
					}
					if (!args[2].equals("")) {
						json.put("attachment", args[2]);
					}
					if (!args[3].equals("")) {
						json.put("users", args[3]);
					}
					json.put("mobile", args[4]);
					json.put("ip", args[5]);
				} catch (JSONException e) {
					Logger.error(LOG_TAG, "add reconnect2 message failed --> JSON exception ", e);
				}
				break;
			case cancel_bind:
				try {
					json.put("user", args[0]);
					json.put("msgId", args[1]);
					json.put("deviceId", args[2]);
				} catch (JSONException e) {
					Logger.error(LOG_TAG, "add cancel_bind message failed --> JSON exception ", e);
				}
				break;
			case offline:
				try {
					json.put("deviceId", args[0]);
					json.put("broadcast", args[1]);
					json.put("attachment", args[2]);
					if (valueArray != null) {
						json.put("users", domains);
					}
				} catch (JSONException e) {
					Logger.error(LOG_TAG, "add offline message failed --> JSON exception ", e);
				}
				break;
			case uninstall:
				try {
					json.put("deviceId", args[0]);
					// Always written, so a null value set sends an empty domains string.
					json.put("domains", domains);
				} catch (JSONException e) {
					Logger.error(LOG_TAG, "add uninstall message failed --> JSON exception ", e);
				}
				break;
			case ack:
				try {
					json.put("user", args[0]);
					// The acknowledged message ids come from the value set, not from args.
					json.put("msgIds", domains);
					json.put("types", args[1]);
					// A null timestamp leaves the key out instead of writing a JSON null.
					if (args[2] != null) {
						json.put("timestamp", args[2]);
					}
				} catch (JSONException e) {
					Logger.error(LOG_TAG, "add ack message failed --> JSON exception ", e);
				}
				break;
			case verify:
				try {
					json.put("key", args[0]);
					json.put("platform", args[1]);
				} catch (JSONException e) {
					Logger.error(LOG_TAG, "add verify message failed --> JSON exception ", e);
				}
				break;
			case ordinary:
				try {
					json.put("msgId", args[0]);
					json.put("domain", args[1]);
					json.put("deviceId", args[2]);
				} catch (JSONException e) {
					Logger.error(LOG_TAG, "add ordinary message failed --> JSON exception ", e);
				}
				break;
			case reportInfo:
				try {
					json.put("msgId", args[0]);
					json.put("domain", args[1]);
					json.put("deviceId", args[2]);
				} catch (JSONException e) {
					Logger.error(LOG_TAG, "add report information message failed --> JSON exception ", e);
				}
				break;
			// All five service event cases build the same single-field payload from args[0].
			case service_connect:
				try {
					json.put("code", args[0]);
				} catch (JSONException e) {
					Logger.error(LOG_TAG, "add service_event message failed --> JSON exception ", e);
				}
				break;
			case service_disconnect:
				try {
					json.put("code", args[0]);
				} catch (JSONException e) {
					Logger.error(LOG_TAG, "add service_event message failed --> JSON exception ", e);
				}
				break;
			case service_connect_failed:
				try {
					json.put("code", args[0]);
				} catch (JSONException e) {
					Logger.error(LOG_TAG, "add service_event message failed --> JSON exception ", e);
				}
				break;
			case service_send_failed:
				try {
					json.put("code", args[0]);
				} catch (JSONException e) {
					Logger.error(LOG_TAG, "add service_event message failed --> JSON exception ", e);
				}
				break;
			case service_heartbeat_failed:
				try {
					json.put("code", args[0]);
				} catch (JSONException e) {
					Logger.error(LOG_TAG, "add service_event message failed --> JSON exception ", e);
				}
				break;
			default:
				Logger.debug(LOG_TAG, "error message type");
				break;

		}
		return json.toString();
	}

	/**
	 * Returns an int in [maxTime/2, maxTime), truncated toward zero.
	 */
	public static int randomWaitTime(int maxTime) {
		//used to generate a random number between x/2 and x
		Logger.debug(LOG_TAG, "randomWaitTime()...");

		Random random = new Random();
		//this will get a double-precision number between 0.0 and 1.0
		double randomNum = random.nextDouble();
		// Draws below 0.5 are shifted up by 0.5, so both halves of [0, 1) land uniformly on [0.5,
		// 1). For example, maxTime 1000 and a draw of 0.2 become 0.7, giving 700.
		if (randomNum < 0.5) {
			randomNum = randomNum + 0.5;
		}
		int randomWaitTime = (int) (maxTime * randomNum);
		Logger.debug(LOG_TAG, "generate a random long number : " + randomWaitTime);
		return randomWaitTime;
	}

	/**
	 * Reads every property in the register_domain.dat configuration and decodes each value.
	 * Returns null, never an empty set, when the file yields no properties or no non-empty decoded
	 * domain, so callers must null-check.
	 */
	public static Set<String> getRegisterDomains() {
		Logger.debug(LOG_TAG, "getAllRegisterDomains()...");

		Set<String> domains = null;
		Properties p = ConfigLoader.getAllValues("register_domain.dat");
		if (p != null) {
			domains = new HashSet<String>();
			for (Object oKey: p.keySet()) {
				String value = p.getProperty(oKey.toString());
				String domain = ConfigLoader.decode(value);
				if (!domain.equals("") && domain != null) {
					domains.add(domain);
				}
			}
			if (domains.size() == 0) {
				domains = null;
			}
		}

		return domains;
	}

	public static boolean hasLargerServiceVersion(Context context) {
		Logger.debug(LOG_TAG, "hasLargerVersionService()...");
		return (getServiceVersion(context) > 1)? true: false;
	}

	/**
	 * Returns the highest version among started services whose class name contains the versioned
	 * service prefix, or -1 when none is running. Services that are listed but not started are
	 * ignored.
	 */
	public static int getServiceVersion(Context context) {
		Logger.debug(LOG_TAG, "getServiceVersion()...");

		ActivityManager myAM = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> runningServiceInfos = myAM.getRunningServices(Integer.MAX_VALUE);
		int serviceVersion = -1;
		if (runningServiceInfos != null) {
			if (runningServiceInfos.size() != 0) {
				for (int i = 0; i < runningServiceInfos.size(); i++) {
					ActivityManager.RunningServiceInfo info = runningServiceInfos.get(i);
					ComponentName cn = info.service;
					if (cn.getClassName().contains("com.netease.pushservice.core.NetEasePushMessageService_V")) {
						if (info.started) {
							// The version is the text after the prefix's length parsed as an int;
							// for example, a class named with the prefix followed by 3 gives 3. A
							// non-numeric suffix throws NumberFormatException out of this method.
							int version = Integer.parseInt(cn.getClassName().substring(
									"com.netease.pushservice.core.NetEasePushMessageService_V".length()));
							if (version > serviceVersion) {
								serviceVersion = version;
							}
						}
					}

				}
			}
		}
		return serviceVersion;
	}

	/**
	 * Scans the same service list as getServiceVersion but keeps the package of the last matching
	 * started service in list order, not the one with the highest version. Returns null when no
	 * such service runs.
	 */
	public static String getServicePackageName(Context context) {
		Logger.debug(LOG_TAG, "getPackageName()...");
		String servicePackageName = null;
		ActivityManager myAM = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> runningServiceInfos = myAM.getRunningServices(Integer.MAX_VALUE);
		if (runningServiceInfos != null) {
			for (int i = 0; i < runningServiceInfos.size(); i++) {
				ActivityManager.RunningServiceInfo info = runningServiceInfos.get(i);
				ComponentName cn = info.service;
				if (cn.getClassName().contains("com.netease.pushservice.core.NetEasePushMessageService_V")) {
					if (info.started) {
						int serviceVersion = Integer.parseInt(cn.getClassName().substring(
								"com.netease.pushservice.core.NetEasePushMessageService_V".length()));
						// Parsed versions are never below zero, so any parsed match passes this
						// check; an unparsable suffix throws before reaching it.
						if (serviceVersion > -1) {
							servicePackageName = cn.getPackageName();
						}
					}
				}
			}
		}
		return servicePackageName;
	}

	public static String generateUuid(Context context) {
		Logger.debug(LOG_TAG, "generateUUID()...");
		// The id is the device id from DeviceIdProvider with a fixed suffix appended, so it is
		// stable for a given device.
		String uuid = DeviceIdProvider.getDeviceId(context)+"_G7";
		Logger.debug("uuid is :", uuid);
		return uuid;
	}


	/**
	 * Waits up to 5 s to connect and 3 s between reads. Lines are concatenated without their line
	 * breaks. On any exception the error is logged and whatever was read so far is returned, which
	 * is the empty string if nothing arrived, so callers cannot tell a failure from an empty body.
	 */
	public static String getHttpResponse(String urlStr) {
		Logger.debug(LOG_TAG, "getHttpResponse()...");
		HttpURLConnection urlConnection = null;
		String responseFromHttp = "";
		try {
			URL url = new URL(urlStr);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setConnectTimeout(5000);
			urlConnection.setReadTimeout(3000);
			urlConnection.setRequestMethod("GET");
			BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
			String line;
			while ((line = in.readLine()) != null) {
				responseFromHttp = responseFromHttp + line;
			}
			in.close();
		} catch (Exception e) {
			Logger.error(LOG_TAG, "http request error", e);
		} finally {
			// The connection is released whether or not the read succeeded.
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return responseFromHttp;
	}

	/**
	 * Returns a value from 0 up to bound - 1; java.util.Random throws IllegalArgumentException
	 * when bound is zero or negative.
	 */
	public static int randomInt(int bound) {
		Random random = new Random();
		return random.nextInt(bound);
	}

}
