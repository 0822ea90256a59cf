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

	public static String transformTopic(MessageType c, String topic) {
		Logger.debug(LOG_TAG, "transformTopic()...");

		StringBuffer strBuf = new StringBuffer();
		strBuf.append(topic).append("/").append(c.toString());
		return strBuf.toString();
	}

	public static MessageData transformEvent(MessageType c, String data) {

		Logger.debug(LOG_TAG, "transformEvent()...");

		MessageData event = new MessageData();
		try {
			JSONObject transformEvent2DataData = new JSONObject(data);
			event.setData(new JSONObject(transformEvent2DataData.toString()));
			int code = transformEvent2DataData.getInt("code");
			if (code == 200) {
				event.setSuccess(true);
				event.setError((PushError)null);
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

		switch (c) {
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

	public static String transformJsonData(MessageType type, Map<String, String> transformJsonData2HashData,
										   Set<String> transformJsonData2DomainsData, String... args) {
		//used to transform a data(Map or a Set) to json string
		Logger.debug(LOG_TAG, "transformJSONData()...");

		JSONObject transformJsonData2Data = new JSONObject();
		String[] ret = null;
		String domains = "";

		if (transformJsonData2HashData != null) {
			for (Map.Entry<String, String> entry: transformJsonData2HashData.entrySet()) {
				try {
					transformJsonData2Data.put(entry.getKey().toString(), entry.getValue().toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		if (transformJsonData2DomainsData != null) {
			ret = (String[])transformJsonData2DomainsData.toArray(new String[transformJsonData2DomainsData.size()]);
			domains = "";
			for (int i =0; i < ret.length; i++) {
				if (i != ret.length -1) {
					domains = domains + ret[i] +";";
				} else {
					domains = domains + ret[i];
				}
			}
		}

		switch (type) {
			case register:
			case bind:
				try {
					transformJsonData2Data.put("deviceId", args[0]);
					transformJsonData2Data.put("deviceModel", args[1]);
					transformJsonData2Data.put("osVersion", args[2]);
					transformJsonData2Data.put("sdkVersion", args[3]);
					transformJsonData2Data.put("productVersion", args[4]);
					transformJsonData2Data.put("productKey", args[5]);
					transformJsonData2Data.put("msgId", args[6]);
					if (type == MessageType.bind) {
						transformJsonData2Data.put("user", args[7]);
						transformJsonData2Data.put("timestamp", args[8]);
						transformJsonData2Data.put("signature", args[9]);
						transformJsonData2Data.put("nonce", args[10]);
						transformJsonData2Data.put("expire_time", args[11]);
					}
				} catch (JSONException e) {
					Logger.error(LOG_TAG, "add register|bind message failed--> JSON exception ", e);
				}
				break;
			case reg_bind:
				try {
					transformJsonData2Data.put("user", args[1]);
					transformJsonData2Data.put("deviceId", args[2]);
					transformJsonData2Data.put("timestamp", args[3]);
					transformJsonData2Data.put("msgId", args[4]);
					transformJsonData2Data.put("signature", args[5]);
					transformJsonData2Data.put("productKey", args[6]);
					transformJsonData2Data.put("nonce", args[7]);
					transformJsonData2Data.put("expire_time", args[8]);
					if (args[0].equals("yes")) {
						if (transformJsonData2Data.has("nonce")) {
							transformJsonData2Data.remove("nonce");
						}
					}
				} catch (JSONException e) {
					Logger.error(LOG_TAG, "add reg_bind message failed--> JSON exception ", e);
				}
				break;
			case reconnect:
				try {
					transformJsonData2Data.put("deviceId", args[0]);
					transformJsonData2Data.put("broadcast", args[1]);
					transformJsonData2Data.put("attachment", args[2]);
					if (ret != null) {
						transformJsonData2Data.put("users", domains);
					}
				} catch (JSONException e) {
					Logger.error(LOG_TAG, "add reconnect message failed --> JSON exception ", e);
				}
				break;
			case reconnect2:
				try {
					transformJsonData2Data.put("deviceId", args[0]);
					if (!args[1].equals("")) {
						transformJsonData2Data.put("broadcast", args[1]);
					}
					if (!args[2].equals("")) {
						transformJsonData2Data.put("attachment", args[2]);
					}
					if (!args[3].equals("")) {
						transformJsonData2Data.put("users", args[3]);
					}
					transformJsonData2Data.put("mobile", args[4]);
					transformJsonData2Data.put("ip", args[5]);
				} catch (JSONException e) {
					Logger.error(LOG_TAG, "add reconnect2 message failed --> JSON exception ", e);
				}
				break;
			case cancel_bind:
				try {
					transformJsonData2Data.put("user", args[0]);
					transformJsonData2Data.put("msgId", args[1]);
					transformJsonData2Data.put("deviceId", args[2]);
				} catch (JSONException e) {
					Logger.error(LOG_TAG, "add cancel_bind message failed --> JSON exception ", e);
				}
				break;
			case offline:
				try {
					transformJsonData2Data.put("deviceId", args[0]);
					transformJsonData2Data.put("broadcast", args[1]);
					transformJsonData2Data.put("attachment", args[2]);
					if (ret != null) {
						transformJsonData2Data.put("users", domains);
					}
				} catch (JSONException e) {
					Logger.error(LOG_TAG, "add offline message failed --> JSON exception ", e);
				}
				break;
			case uninstall:
				try {
					transformJsonData2Data.put("deviceId", args[0]);
					transformJsonData2Data.put("domains", domains);
				} catch (JSONException e) {
					Logger.error(LOG_TAG, "add uninstall message failed --> JSON exception ", e);
				}
				break;
			case ack:
				try {
					transformJsonData2Data.put("user", args[0]);
					transformJsonData2Data.put("msgIds", domains);
					transformJsonData2Data.put("types", args[1]);
					if (args[2] != null) {
						transformJsonData2Data.put("timestamp", args[2]);
					}
				} catch (JSONException e) {
					Logger.error(LOG_TAG, "add ack message failed --> JSON exception ", e);
				}
				break;
			case verify:
				try {
					transformJsonData2Data.put("key", args[0]);
					transformJsonData2Data.put("platform", args[1]);
				} catch (JSONException e) {
					Logger.error(LOG_TAG, "add verify message failed --> JSON exception ", e);
				}
				break;
			case ordinary:
				try {
					transformJsonData2Data.put("msgId", args[0]);
					transformJsonData2Data.put("domain", args[1]);
					transformJsonData2Data.put("deviceId", args[2]);
				} catch (JSONException e) {
					Logger.error(LOG_TAG, "add ordinary message failed --> JSON exception ", e);
				}
				break;
			case reportInfo:
				try {
					transformJsonData2Data.put("msgId", args[0]);
					transformJsonData2Data.put("domain", args[1]);
					transformJsonData2Data.put("deviceId", args[2]);
				} catch (JSONException e) {
					Logger.error(LOG_TAG, "add report information message failed --> JSON exception ", e);
				}
				break;
			case service_connect:
				try {
					transformJsonData2Data.put("code", args[0]);
				} catch (JSONException e) {
					Logger.error(LOG_TAG, "add service_event message failed --> JSON exception ", e);
				}
				break;
			case service_disconnect:
				try {
					transformJsonData2Data.put("code", args[0]);
				} catch (JSONException e) {
					Logger.error(LOG_TAG, "add service_event message failed --> JSON exception ", e);
				}
				break;
			case service_connect_failed:
				try {
					transformJsonData2Data.put("code", args[0]);
				} catch (JSONException e) {
					Logger.error(LOG_TAG, "add service_event message failed --> JSON exception ", e);
				}
				break;
			case service_send_failed:
				try {
					transformJsonData2Data.put("code", args[0]);
				} catch (JSONException e) {
					Logger.error(LOG_TAG, "add service_event message failed --> JSON exception ", e);
				}
				break;
			case service_heartbeat_failed:
				try {
					transformJsonData2Data.put("code", args[0]);
				} catch (JSONException e) {
					Logger.error(LOG_TAG, "add service_event message failed --> JSON exception ", e);
				}
				break;
			default:
				Logger.debug(LOG_TAG, "error message type");
				break;

		}
		return transformJsonData2Data.toString();
	}

	public static int randomWaitTime(int method) {
		//used to generate a random number between x/2 and x
		Logger.debug(LOG_TAG, "randomWaitTime()...");

		Random random = new Random();
		//this will get a double-precision number between 0.0 and 1.0
		double randomNum = random.nextDouble();
		if (randomNum < 0.5) {
			randomNum = randomNum + 0.5;
		}
		int randomWaitTime = (int) (method * randomNum);
		Logger.debug(LOG_TAG, "generate a random long number : " + randomWaitTime);
		return randomWaitTime;
	}

	public static Set<String> getRegisterDomains() {
		Logger.debug(LOG_TAG, "getAllRegisterDomains()...");

		Set<String> server = null;
		Properties p = ConfigLoader.getAllValues("register_domain.dat");
		if (p != null) {
			server = new HashSet<String>();
			for (Object oKey: p.keySet()) {
				String str = p.getProperty(oKey.toString());
				String replaceStr = ConfigLoader.decode(str);
				if (!replaceStr.equals("") && replaceStr != null) {
					server.add(replaceStr);
				}
			}
			if (server.size() == 0) {
				server = null;
			}
		}

		return server;
	}

	public static boolean hasLargerServiceVersion(Context context) {
		Logger.debug(LOG_TAG, "hasLargerVersionService()...");
		return (getServiceVersion(context) > 1)? true: false;
	}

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
							int getVersion = Integer.parseInt(cn.getClassName().substring(
									"com.netease.pushservice.core.NetEasePushMessageService_V".length()));
							if (getVersion > serviceVersion) {
								serviceVersion = getVersion;
							}
						}
					}

				}
			}
		}
		return serviceVersion;
	}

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
		String uuid = DeviceIdProvider.getDeviceId(context)+"_G7";
		Logger.debug("uuid is :", uuid);
		return uuid;
	}


	public static String getHttpResponse(String urlStr) {
		Logger.debug(LOG_TAG, "getHttpResponse()...");
		HttpURLConnection urlConnection2 = null;
		String responseFromHttp = "";
		try {
			URL url2 = new URL(urlStr);
			urlConnection2 = (HttpURLConnection) url2.openConnection();
			urlConnection2.setConnectTimeout(5000);
			urlConnection2.setReadTimeout(3000);
			urlConnection2.setRequestMethod("GET");
			BufferedReader in2 = new BufferedReader(new InputStreamReader(urlConnection2.getInputStream()));
			String line2;
			while ((line2 = in2.readLine()) != null) {
				responseFromHttp = responseFromHttp + line2;
			}
			in2.close();
		} catch (Exception e) {
			Logger.error(LOG_TAG, "http request error", e);
		} finally {
			if (urlConnection2 != null) {
				urlConnection2.disconnect();
			}
		}
		return responseFromHttp;
	}

	public static int randomInt(int method) {
		Random random = new Random();
		return random.nextInt(method);
	}

}
