/*
 * Runs an Android background service that keeps one MQTT connection open, relays requests from
 * bound apps to it and rebroadcasts what arrives to apps holding RECEIVE_PERMISSION. Every start
 * intent, including the service's own alarm intents, goes through handleIntent, which picks one
 * action by the extras present: ack, reconnect replay, heartbeat, heartbeat timeout or reconnect.
 * connectToServer logs in, then either replays the per-domain state kept by setReconnectData or
 * asks apps to resend theirs. publishArrived dispatches incoming topics, and
 * broadcastServiceMessage delivers the results as broadcasts. A ping alarm, a 20-second timeout
 * alarm and a backoff reconnect alarm keep the connection alive, and handleConnectionLost resets
 * the shared state before each retry.
 */
package com.netease.pushservice.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

import com.ibm.mqtt.IMqttClient;
import com.ibm.mqtt.MqttClient;
import com.ibm.mqtt.MqttException;
import com.ibm.mqtt.MqttNotConnectedException;
import com.ibm.mqtt.MqttPersistenceException;
import com.ibm.mqtt.MqttSimpleCallback;
import com.netease.pushservice.message.ConfigLoader;
import com.netease.pushservice.message.DeviceIdProvider;
import com.netease.pushservice.message.Logger;
import com.netease.pushservice.message.PushMessageUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service and MQTT callback in one object: the client calls connectionLost and publishArrived on
 * this instance.
 */
public class NetEasePushMessageService_V1 extends Service implements MqttSimpleCallback{
	
	private final static String TAG = Logger.buildTag(NetEasePushMessageService_V1.class);
	
	/**
	 * Action of the service intent; alarms and createServiceIntent use it so their intents come
	 * back to onStartCommand.
	 */
	private final static String SERVICE_NAME = "netease.pomelo.push.dl.new.messageservice_V1";
	private final static String CID_PREFIX = "com.netease.pomelo.";
	/**
	 * These three are used as boolean extra keys on alarm intents, not as actions; handleIntent
	 * tells the alarms apart by which extra is present.
	 */
	private final static String CID_HEART_BEAT = CID_PREFIX + "heartbeat_G7";
	private final static String CID_HEART_BEAT_TIMEOUT = CID_PREFIX + "heartbeat.timeout_G7";
	private final static String CID_RECONNECT = CID_PREFIX + "reconnect_G7";
	/**
	 * Extra whose value is "domain:account"; handleIntent uses it to reset that account's stored
	 * signature.
	 */
	private final static String CID_CANCLE_BIND_WITH_DELAY=CID_PREFIX + "cancle_bind_G7";
	private final static String EXTRA_PREFIX = "pomelo";
	/**
	 * Extras read by handleIntent; on releases below 4, onStart and onStartCommand also use them
	 * to decide whether an intent is handled at all.
	 */
	private final static String EXTRA_UNINSTALL = EXTRA_PREFIX + "_uninstall";
	private final static String EXTRA_ACK_DOMAIN = EXTRA_PREFIX+"_ack_domain";
	private final static String EXTRA_ACK_MESSAGE = EXTRA_PREFIX + "_ack_message";
	private final static String EXTRA_RECONNECT_MESSAGE = EXTRA_PREFIX + "_reconnect_message";
	private final static String EXTRA_RECONNECT_DOMAIN=EXTRA_PREFIX+"_reconnect_domain";
	private final static String EXTRA_HAS_SERVICE=EXTRA_PREFIX+"_has_service";
	
	private final static String EXTRA_ATTACHMENT = "attachment";
	/**
	 * Preferences file that supplies host, port, SDK version and key in onCreate; a built-in
	 * default is used for each missing key.
	 */
	private static final String GLOBAL_FILE_NAME="NetEasePushService";
	private static final String PORT_KEY="NETEASE_POMELO_PORT";
	private static final String HOST_KEY="NETEASE_POMELO_HOST";
	private static final String SDK_VERSION_KEY="NETEASE_SDK_VERSION";
	private static final String SDK_KEY="NETEASE_SDK_KEY";
	/** Held by the apps that receive push messages; a message is broadcast to them alone. */
	public static final String RECEIVE_PERMISSION = "com.netease.pushservice.permission.RECEIVE_MESSAGE";

	/**
	 * The request codes keep the heartbeat, timeout and reconnect PendingIntents apart: their
	 * intents differ only in extras, which PendingIntent matching ignores, so cancelAlarm relies
	 * on these codes to find the right alarm.
	 */
	private final static int HEART_BEAT_REQUEST_CODE = 0;
	
	/**
	 * Every publish uses QoS 1 and is never retained, since RETAINED_VALUE == 1 is false.
	 */
	private static final int QOS_VALUE = 1;//0, 1, 2
	private static final int RETAINED_VALUE = 0;
	private final static int RECONNECT_REQUEST_CODE = 2;
	private final static int HEART_BEAT_TIMEOUT_REQUEST_CODE = 1;

	/**
	 * Base delay for the reconnect backoff; retries one to five use doubled multiples of it.
	 */
	private final static int WAIT_TIME_BASIC = 30000;
	/**
	 * The heartbeat interval is derived from this: twice it (60000 ms) after a loss or on mobile,
	 * four times it (120000 ms) on Wi-Fi.
	 */
	private final static int DISCONNECTION_PERIOD = 30000;
	/**
	 * Upper bound of the heartbeat interval; half of it (300000 ms) is the fixed reconnect delay
	 * after five retries.
	 */
	private final static int MAX_WAIT_TIME = 600000;
	/**
	 * After this many pings at one interval, sendHeartBeat doubles the interval.
	 */
	private final static int ACCUMULATED_HEART_BEAT_ROUNDS = 5;
	/**
	 * Static, so the interval outlives a service instance; sendHeartBeat grows it, and a
	 * connection loss or network change resets it.
	 */
	private static long heartBeatInterval = 1000 * 60;
	
	/**
	 * At most one partial wake lock exists at a time; acquireWakeLock does nothing while this is
	 * set.
	 */
	private PowerManager.WakeLock wakeLock = null;
	private SharedPreferences prefs;
	
	private String clientId;
	private String host;
	private int port;
	private IMqttClient mqttClient;
	private ServiceStartReceiver startReceiver;
	private NetworkChangeReceiver networkReceiver;
	
	/**
	 * Set when handleIntent launches the first connect thread and cleared by disconnect; it keeps
	 * a second first-start connect from being launched.
	 */
	private boolean serviceStarted;
	/**
	 * True once handleIntent has run; onCreate starts the service itself on old releases only
	 * while this is false.
	 */
	private boolean started;
	/**
	 * Set when a larger-version service made this one stop; the next start intent then rebuilds
	 * the service through onCreate.
	 */
	private boolean pendingRestart;
	/**
	 * True while a reconnect is scheduled or under way, so timeout, loss and network events don't
	 * start overlapping retries; a successful connect or handleConnectionLost clears it.
	 */
	private boolean reconnecting;
	/**
	 * While false, specify messages are accepted only for domains in verifiedDomains;
	 * connectToServer resets it, and sets it again when it replays saved state.
	 */
	private boolean isVerified;
	/**
	 * Reconnect alarms fired since the last successful connect; scheduleReconnect picks the
	 * backoff delay from it.
	 */
	private int reconnectCount;
	private int reconnectDelay;
	/**
	 * Pings sent at the current interval, from 0 to 5.
	 */
	private int heartBeatRounds;

	/**
	 * Entries read from the uninstall file; sendUninstallMessage sends them and then clears this.
	 */
	private Set<String> uninstallUsers;
	/**
	 * Keys of recently delivered messages, used to drop duplicates; cacheReceivedMessages keeps it
	 * near 100 entries.
	 */
	private ConcurrentLinkedQueue<MessageKey> receivedMessages = new ConcurrentLinkedQueue<MessageKey>();

	private int androidVersion;

	/**
	 * Per-domain state replayed to the server on reconnect: the broadcast and attachment
	 * timestamps, plus each account's version and bind signature. Null until an app supplies state
	 * or an action records some.
	 */
	private Map<String, ClientState> reconnectDataMap = null;
	private long broadcastTimestamp;
	private long attachmentTimestamp;
	private long specifyTimestamp;
	private String deviceId;
	private String sdkVersion;
	private String sdkKey;
	
	/**
	 * Specify messages dropped for unverified domains; when the count reaches 3, isVerified is
	 * set.
	 */
	private int unverifiedCount;
	/**
	 * Domains whose specify messages are accepted. bindAccount and the domains list of a
	 * reconnect2_ack fill it, and each connect resets it to null.
	 */
	private List<String> verifiedDomains =null;
	
	/**
	 * Accounts of one fixed domain that had a non-empty bind signature when state was replayed; a
	 * reconnect2_ack reports which of them failed.
	 */
	private List<String> savedFailedUsers = new ArrayList<String>();
	
	/**
	 * Per-domain registration status shared by all instances: 0 not connected, 1 connected, 2
	 * registration refused, 3 registered. Hashtable gives synchronized access from both binder
	 * threads and MQTT threads.
	 */
	private static Hashtable<String, Integer> clientStatusMap = new Hashtable<String,Integer>();
	
	/**
	 * Addresses the configured host is expected to resolve to; loaded from local_ip.dat and
	 * replaced by DomainResolverTask.
	 */
	private String [] localIps;
	
	
	/**
	 * Binder that onBind hands to apps. Each request first checks getDomainStatus. At status 0
	 * nothing is sent, and a reply with code 530 is broadcast back on the domain's ack topic
	 * instead.
	 */
	private IMessageService.MessageServiceStub binder = new IMessageService.MessageServiceStub() {
		@Override
		public void register(String msgId,String domain,String productKey,String productVersion,Map extra) {
			Logger.debug(TAG, "register()...");
			
			// Status 1 or 2 sends the register message. Status 0 replies with 530 and status 3
			// replies with 440; both replies take the same broadcast path as a server registerack.
			Integer status = getDomainStatus(domain);
			if (status >= 1 && status <= 2) {
				String jsonData = PushMessageUtils.transformJsonData(
						MessageType.register, extra, null, deviceId,
						Build.MODEL, Build.VERSION.RELEASE, sdkVersion,
						productVersion, productKey, msgId);
				send(MessageType.register, domain, jsonData);
				Logger.info(TAG, "send register message, domain is " + domain);
			} else {
				JSONObject json = new JSONObject();
				if (status == 0) {
					Logger.info(TAG, "service is not connected.");
					try {
						json.put("msgId", msgId);
						json.put("code",530);
					} catch (JSONException e) {
						Logger.error(TAG, "send register request put json error");
						
					}

				} else {
					try {
						json.put("msgId", msgId);
						json.put("code",440);
					} catch (JSONException e) {
						Logger.error(TAG, "send register request put json error");
						
					}
					Logger.info(TAG, domain + " has registered before.");
				}
				broadcastReceivedMessage(MessageType.registerack, domain, domain + "/"
						+ MessageType.registerack, json.toString());
			}

		}
		
		@Override
		public boolean isRegistered(String domain) {
			Logger.debug(TAG, "isRegistered()...");
			// Reads the map directly, without the upgrade to 1 that getDomainStatus does; only
			// status 3 counts as registered.
			Integer status = clientStatusMap.get(domain);
			if (status != null && status == 3) {
				Logger.info(TAG, domain + " is registered before.");
				return true;
			} else {
				Logger.info(TAG, domain + " is not registered before.");
				return false;
			}
		}
		
		@Override
		public void bindAccount(String msgId,String account,String domain,String productKey,
				String productVersion,String signature,String nonce,String expireTime,boolean reset,Map extra) {
			Logger.debug(TAG, "bindAccount()...");
			Integer status = getDomainStatus(domain);
			if (status ==0) {
				Logger.info(TAG, "service is not connected.");
				
				
				JSONObject json = new JSONObject();
				try {
					json.put("msgId", msgId);
					json.put("code",530);
				} catch (JSONException e) {
					Logger.error(TAG, "send bind account request put json error");
					
				}
				broadcastReceivedMessage(MessageType.bindack, domain, domain + "/"
						+ MessageType.bindack, json.toString());
			} else {
				// This account's stored specify version for replay, or "0" when there is none.
				String version = "0";
				if (reconnectDataMap != null && reconnectDataMap.containsKey(domain)) {
					ClientState state = reconnectDataMap.get(domain);
					Map<String, String> tags = state.getTags();
					if (tags != null && tags.containsKey(account)) {
						version = tags.get(account);
					}
				}
				
				// Binding marks the domain as verified, so its specify messages are accepted
				// before any reconnect2_ack arrives.
				if (verifiedDomains == null) {
					verifiedDomains = new ArrayList<String>();
				}
				verifiedDomains.add(domain);
				// Recorded before sending, so the signature is in the replay state even when send
				// reports a failure.
				setReconnectData(domain, MessageType.bind, account, signature);
				// A registered domain sends the short reg_bind form; otherwise bind also carries
				// the device details that register sends.
				if (isRegistered(domain)) {
					Logger.info(TAG, domain + " is registered and is binding account: "
									+ account);
					String jsonData = PushMessageUtils.transformJsonData(
							MessageType.reg_bind, extra, null, (reset?"yes":"no"), account, deviceId, version, 
									msgId,signature,productKey,nonce,expireTime );
					send(MessageType.reg_bind, domain, jsonData);
					Logger.info(TAG, "send a reg_bind message and domain is "
									+ domain + " account is " + account);
					
				} else {
					Logger.info(TAG, domain + " is unregister and is binding account: "
									+ account);
					String jsonData = PushMessageUtils.transformJsonData(
							MessageType.bind, extra, null, deviceId, Build.MODEL,
							Build.VERSION.RELEASE, sdkVersion,
							productVersion, productKey, msgId, account, version,signature,nonce, expireTime);
					send(MessageType.bind, domain, jsonData);
					Logger.info(TAG, "send a bind message and domain is "
							+ domain + " account is " + account);
				}
			}
		}

		
		@Override
		public void cancelBind(String msgId, String domain,String account) {
			Logger.debug(TAG, "cancelBind()...");
			// Only status 0 is refused. The stored account state is cleared later, when
			// publishArrived receives a successful cancel_bindack.
			Integer status = getDomainStatus(domain);
			if (status ==0) {
				Logger.info(TAG, "service is not connected.");
				
				JSONObject json = new JSONObject();
				try {
					json.put("msgId", msgId);
					json.put("code",530);
				} catch (JSONException e) {
					Logger.error(TAG, "send cancel bind request put json error");
					
				}
				broadcastReceivedMessage(MessageType.cancel_bindack, domain, domain
						+ "/" + MessageType.cancel_bindack, json.toString());

			} else {
				String jsonData = PushMessageUtils.transformJsonData(MessageType.cancel_bind, null,
						null, account, msgId, deviceId);
				send(MessageType.cancel_bind, domain, jsonData);
				
				Logger.info(TAG, "send a cancel_bind message and domain is "
						+ domain + " account is " + account);
			}

		}
		
		@Override
		public void sendMessage(String msgId, String domain,Map extra) {
			Logger.debug(TAG, "sendMessage()...");
			
			Integer status = getDomainStatus(domain) ;
			if (status ==0) {
				Logger.info(TAG, "service is not connected.");
				
				
				JSONObject json = new JSONObject();
				try {
					json.put("msgId", msgId);
					json.put("code",530);
				} catch (JSONException e) {
					Logger.error(TAG, "send ordinary request put json error");
					
				}
				broadcastReceivedMessage(MessageType.ordinaryack, domain, domain
						+ "/" + MessageType.ordinaryack, json.toString());

			} else {
				String jsonData = PushMessageUtils.transformJsonData(MessageType.ordinary, extra, null,
						msgId, domain, deviceId);
				send(MessageType.ordinary, domain, jsonData);
				Logger.info(TAG, "send an ordinary message and domain is "
						+ domain);
			}

		}
		
		
		@Override
		public void reportInfo(String msgId,String domain, Map extra) {
			Logger.debug(TAG, "reportInfo()...");
			
			Integer status = getDomainStatus(domain);
			if (status ==0) {
				Logger.info(TAG, "service is not connected.");
				
				
				JSONObject json = new JSONObject();
				try {
					json.put("msgId", msgId);
					json.put("code",530);
				} catch (JSONException e) {
					Logger.error(TAG, "send report info request put json error");
					
				}
				broadcastReceivedMessage(MessageType.reportInfoack, domain, domain
						+ "/" + MessageType.reportInfoack, json.toString());

			} else {
				String jsonData = PushMessageUtils.transformJsonData(MessageType.reportInfo,
						extra, null, msgId, domain, deviceId);
				send(MessageType.reportInfo, domain, jsonData);
				Logger.info(TAG, "send an report information message and domain is "
						+ domain);
			}

		}
		

		@Override
		public boolean isConnected() {
			Logger.debug(TAG, "isConnected()...");

			return mqttClient != null && mqttClient.isConnected();
		}
		
		
	};


	/************************* life cycle ****************************/

	@Override
	public void onCreate() {
		// Reads the connection settings, falling back to a built-in default for any missing key.
		prefs = getSharedPreferences(GLOBAL_FILE_NAME,MODE_PRIVATE);
		
		host = prefs.getString(HOST_KEY, "gateway.example");
		port = prefs.getInt(PORT_KEY,6002);
		sdkVersion = prefs.getString(SDK_VERSION_KEY, "0.1.0");
		sdkKey=prefs.getString(SDK_KEY, "error");
		
		// loadLocalIps must run before the lookup below, because DomainResolverTask compares the
		// host's addresses with localIps.
		loadLocalIps();
		generateClientId();
		deviceId = PushMessageUtils.generateUuid(this);
		
        // Only the default host is resolved; a host stored in preferences is used as is. get()
        // blocks onCreate until the lookup thread finishes. An interrupt loops back and waits
        // again, while an execution error ends the task and keeps the default host.
        if(host.equals("gateway.example")){
        	
        	DomainResolverTask resolverTask = new DomainResolverTask();
			FutureTask<String> futureTask = new FutureTask<String>(resolverTask);

			Thread httpGetRequest = new Thread(futureTask);
			httpGetRequest.start();
			while (!futureTask.isDone()) {
				try {
					host = futureTask.get();
					
				} catch (InterruptedException e) {
					 Logger.info(TAG, "Http get request thread failed --> iterrupted exception", e);
					
				} catch (ExecutionException e) {
					Logger.info(TAG, "Http get request thread failed --> excution exception", e);
					
				}
			}
        }
        // createClient leaves mqttClient null on failure; start, send and connectToServer then
        // tear the service down.
        createClient(host,port);
        try{
            // Major number of the release string, e.g. "4.4.2" gives 4; any parse failure counts
            // as 5.
            androidVersion=Integer.parseInt(Build.VERSION.RELEASE.split("\\.")[0]);
        }catch(Exception e){
            androidVersion=5;
        }

        // Below major version 4 the service starts itself here; on later releases it waits for
        // onStartCommand.
        if(!started && androidVersion<4){
			handleIntent(null,1);
        }
	}
	
@Override
public void onStart(Intent intent, int startId) {
	Logger.debug(TAG, "onStart()...");
	// Below release 4, only intents carrying one of the known extras are handled; from 4 on, every
	// intent is handled, null included.
	if(androidVersion>=4 || intent!=null && (intent.hasExtra(EXTRA_UNINSTALL) || intent.hasExtra(EXTRA_ACK_MESSAGE)
			|| intent.hasExtra(EXTRA_RECONNECT_MESSAGE)
			|| intent.hasExtra(CID_CANCLE_BIND_WITH_DELAY)|| intent.hasExtra(CID_HEART_BEAT)||intent.hasExtra(CID_HEART_BEAT_TIMEOUT)||intent.hasExtra(CID_RECONNECT))){
		handleIntent(intent,startId);
	}
}
    
    @Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.debug(TAG, "onStartCommand()...");

		if(androidVersion>=4 || intent!=null && (intent.hasExtra(EXTRA_UNINSTALL) || intent.hasExtra(EXTRA_ACK_MESSAGE)
				|| intent.hasExtra(EXTRA_RECONNECT_MESSAGE)
				|| intent.hasExtra(CID_CANCLE_BIND_WITH_DELAY)|| intent.hasExtra(CID_HEART_BEAT)||intent.hasExtra(CID_HEART_BEAT_TIMEOUT)||intent.hasExtra(CID_RECONNECT))){
			 try{
				handleIntent(intent,startId);
				 
			 }catch(Exception e)
			 {
				Logger.error(TAG, "handle start command failed", e);
					
			 }
		} 
		// START_STICKY makes the system recreate the service after it is killed; handleIntent
		// turns the null intent it then gets into a plain service intent.
		return START_STICKY;

	}
    
    /**
     * Handles one start or alarm intent. An uninstall extra is recorded first and can combine with
     * any case. After that, exactly one of these runs, in this order of precedence: ack, reconnect
     * replay, delayed cancel-bind, heartbeat, heartbeat timeout, reconnect, pending restart, first
     * start.
     */
    private void handleIntent(Intent intent,int startId){
    	
  		Logger.debug(TAG, "prepareStart()...");
		started = true;
		if(intent==null){
			intent = createServiceIntent();
		}
		// The start receiver is registered once per instance; disconnect removes it.
		if (startReceiver == null) {
			Logger.info(TAG, "register start service listener.");
			startReceiver = new ServiceStartReceiver();
			registerReceiver(startReceiver, new IntentFilter(
					CID_PREFIX + "startservice_G7"));

		}
		if (intent.hasExtra("logLevel")) {
			Logger.setLogLevel(intent.getIntExtra("logLevel",Log.DEBUG));
		}
		// An intent saying a larger service exists stops this one, unless it has already started
		// connecting.
		if(intent.hasExtra(EXTRA_HAS_SERVICE)&&!serviceStarted){
			Logger.debug(TAG, "device has another larger version service, no need this service");
			onDestroy();
			stopSelf();	
		}else{
		if (intent.hasExtra(EXTRA_UNINSTALL)) {
			Logger.debug(TAG, "receive uninstall message");
			String uninstallJson=intent.getStringExtra(EXTRA_UNINSTALL);
		
			// The uninstall JSON is also written to a file, so connectToServer can resend it after
			// a reconnect until an uninstallack deletes the file.
			setReconnectData(uninstallJson, MessageType.uninstall, null, null);
			ConfigLoader.writeValue("uninstall.dat", uninstallJson);
		} 
		// Both extras are required; apps send them to acknowledge specify messages they delivered.
		if (intent.hasExtra(EXTRA_ACK_DOMAIN)&&intent.hasExtra(EXTRA_ACK_MESSAGE)) {
			Logger.debug(TAG, "receive ack message extra");
			ackMessage(intent.getStringExtra(EXTRA_ACK_DOMAIN),intent.getStringExtra(EXTRA_ACK_MESSAGE));
		} else if (intent.hasExtra(EXTRA_RECONNECT_MESSAGE)&&intent.hasExtra(EXTRA_RECONNECT_DOMAIN)) {
			Logger.debug(TAG, "receive reconnect message");
			transformDataToReconnectMap(intent.getStringExtra(EXTRA_RECONNECT_DOMAIN),
					intent.getStringExtra(EXTRA_RECONNECT_MESSAGE));
			send(MessageType.reconnect2, null, intent
					.getStringExtra(EXTRA_RECONNECT_MESSAGE));
		} else if (intent.hasExtra(CID_CANCLE_BIND_WITH_DELAY)) {
			Logger.debug(TAG, "receive cancel bind message");
			String cancleBindMsg = intent.getStringExtra(CID_CANCLE_BIND_WITH_DELAY);
			// The value is "domain:account". The account keeps its version, but its stored
			// signature becomes empty.
			if(cancleBindMsg.contains(":") && cancleBindMsg.split(":").length >= 2){
				setReconnectData(cancleBindMsg.split(":")[0], MessageType.bind, cancleBindMsg.split(":")[1], "");
			}
		}
		   
		else if (intent.hasExtra(CID_HEART_BEAT)) {
			Logger.debug(TAG, "Heartbeat receiver is running...");
			Thread heartbeat = new Thread(new Runnable() {
				public void run() {
					sendHeartBeat();
				}
			});
			heartbeat.start();
		} else if (intent.hasExtra(CID_HEART_BEAT_TIMEOUT)) {
			Logger.debug(TAG, "Heartbeat timeout task is running...");
			
			new Thread(new Runnable(){

				@Override
				public void run() {
					handleConnectionLost();
				}
				
			}).start();
			if (!reconnecting) {
				Logger.debug(TAG, "heart beat is timeout and try to reconnect");
				reconnecting = true;
				scheduleReconnect();
			}

		} 
		else if (intent.hasExtra(CID_RECONNECT)) {
			Logger.debug(TAG, "Reconnect time receiver is running...");
			reconnectCount++;
			if (!isMqttConnected()) {
				
				new Thread(new Runnable(){

					@Override
					public void run() {
						Logger.info(TAG, "try to connect.");
						connectToServer();
					}
					
				}).start();
				
			}
		}else if (pendingRestart) {
			pendingRestart = false;
			onCreate();
			startConnectThread(intent,startId);
		}
		
		else{
			// First start only, and only when PushMessageUtils reports a service version of 1 or
			// lower.
			if(!serviceStarted&&PushMessageUtils.getServiceVersion(this)<=1){
			startConnectThread(intent,startId);
			
			serviceStarted=true;
		}
		}
		}
		
    }
    
    
	/************************** method for service ******************************/
    
	private Integer getDomainStatus(String domain) {
		// An unknown domain is added with 0, or with 1 when connected. A stored 0 is upgraded to 1
		// once the client is connected, and 2 and 3 are returned as is. Example: a new domain seen
		// while connected is stored and returned as 1.
		Integer status = 0;
		Logger.debug(TAG, "getStatus()...");
		if (clientStatusMap.containsKey(domain)) {
			status = clientStatusMap.get(domain);
			if (status == 0 && isMqttConnected()) {
				status = 1;
				clientStatusMap.put(domain, status);
			}

		} else{
			if(isMqttConnected()){
				status = 1;
			}
			clientStatusMap.put(domain, status);
		}

		return status;
	}
    
	/**
	 * Action-only intent used to reach this service.
	 */
	public static Intent createServiceIntent() {
		Logger.debug(TAG, "getIntent()...");
		return new Intent(SERVICE_NAME);
	}

	// client callback: the connection to the server is lost
	@Override
	public void connectionLost() {
		// Without network, only code 500 is reported and NetworkChangeReceiver is left to
		// reconnect. With network but no link, the connection is reset, 510 is reported and one
		// retry is scheduled.
		Logger.debug(TAG, "connectionLost()...");
		if (!isNetworkAvailable()) {
			Logger.info(TAG,
					"network is not available now, service will wait.");
			broadcastSystemInfo(MessageType.service_disconnect,
					500);
		} else {
			if (!isMqttConnected()) {
				handleConnectionLost();

				broadcastSystemInfo(MessageType.service_disconnect,
						510);
				if (!reconnecting) {
					Logger.debug(TAG,
							"connection is lost and try to reconnect");
					reconnecting = true;
					scheduleReconnect();
				}
			}
		}

	}

	// client callback: a message has arrived on a topic
	@Override
	public void publishArrived(String topic, byte[] message, int qos,
			boolean retained){
		// Topics without a slash are connection-level replies; all others must be "domain/type"
		// with exactly two parts.
		Logger.debug(TAG, "publishArrived()...");
		// Decoded with the platform default charset.
		String data = new String(message);
		Logger.debug(TAG, "topic : " + topic + " message: " + data);
		if (!topic.contains("/")) {
			MessageType type = MessageType.valueOf(topic);
			switch (type) {
			case  uninstallack:
				Logger.debug(TAG, "it is a uninstallack message.");
				ConfigLoader.deleteFile("uninstall.dat");
				break;
			case reconnect2_ack:
				// The domains listed in the ack are marked verified whatever the code; the
				// failed-user handling below runs only for code 400.
				addDomains(data);	
				if(!isSuccessCode(data, 400))
					break;//not success and do nothing
				
				// Each failed account has its stored state dropped and is announced on the
				// cancel_bindack action, as a cancelled bind would be. For the fixed domain,
				// failures also present in savedFailedUsers are collected into one ;-joined list.
				Map<String, List<String>> failedUsers=parseFailedUsers(data);
				String mulUsers="";
				for(String domain:failedUsers.keySet()){
					if(failedUsers.containsKey(domain)){
						if(domain.equals("app.example")){
							List<String> errlList=failedUsers.get(domain);
							for(int i=0;i<errlList.size();i++){
								if(savedFailedUsers.contains(errlList.get(i))){
									mulUsers+=errlList.get(i);
									if(i!=errlList.size()-1){
										mulUsers+=";";
									}
								}
							}
							// Cleared after each ack; the next replay rebuilds the list.
							savedFailedUsers.clear();
						}
						for (String user : failedUsers.get(domain)) {
							setReconnectData(domain, MessageType.cancel_bindack, user, null);
							broadcastServiceMessage(domain,
									MessageType.cancel_bindack.toString(),domain + ":" + user, "_S7");
						}
					}
				}
				if(!mulUsers.equals("")){
					broadcastServiceMessage("app.example", "failedUsers", mulUsers, "_G7");
				}
				break;				
			// A pong cancels the pending 20-second timeout alarm, which is what keeps the
			// connection from being torn down.
			case pong:
				Logger.debug(TAG,"it is a heartbeat ack message");
				
				cancelAlarm(CID_HEART_BEAT_TIMEOUT, HEART_BEAT_TIMEOUT_REQUEST_CODE);
				return;
			default:
				return;
			}
		} else {
			String[] topicArray = topic.split("/");
			if (topicArray.length != 2) {
				Logger.info(TAG, "message arrived is missing information.");
				return;
			}
			String domain=topicArray[0];
			String mType=topicArray[1];
			
			Logger.debug(TAG, "domain: "+domain+" type: "+mType);
			MessageType type = MessageType.valueOf(mType);
			Logger.debug(TAG, "it is a " + type + " message.");

			switch (type) {
			// registerack falls through to share the success test: code 200 marks the domain
			// registered (3), any other code marks it refused (2). A successful cancel_bindack
			// drops the account from the replay state and announces it.
			case registerack:
				
			case cancel_bindack:
				if (isSuccessCode(data, 200)) {
					if (type == MessageType.registerack) {
						clientStatusMap.put(domain,3);
					} else if (type == MessageType.cancel_bindack) {
						String user=extractUser(data);
						setReconnectData(domain, MessageType.cancel_bindack, user, null);
						broadcastServiceMessage(domain,
								MessageType.cancel_bindack.toString(),domain + ":" + user, "_S7");
					}
				} else {
					if (type == MessageType.registerack) {
						clientStatusMap.put(domain,2);
					}
					
				}
				break;
			case bindack:
			case reportInfoack:
			case ordinaryack:
				break;
			case attachment:
			case broadcast:
			case specify:
				
				JSONArray messages=null;
				
				// broadcast and attachment messages are deduplicated and remembered here. specify
				// messages are only deduplicated here, and are remembered when the app acks them
				// through ackMessage.
				if(type != MessageType.specify){
					messages = cacheReceivedMessages(topic, data, false);
				}
				else{
					// Specify messages for unverified domains are dropped. The third such drop
					// sets isVerified, after which every domain is accepted until the next connect
					// resets it.
					if(!isVerified && (verifiedDomains == null || !verifiedDomains.contains(domain))){
						Logger.debug(TAG, "domain is not verified, cannot receive message.");
						unverifiedCount ++;
						if(unverifiedCount == 3) {
							isVerified = true;
						}
						return;
					}
					messages = cacheReceivedMessages(topic, data, true);	
				}
				// Every message was a duplicate, so there is nothing to deliver.
				if(messages.length() == 0) {
					return;
				}
				broadcastReceivedMessage(type, domain, topic, messages.toString());
				return;
			default:
				Logger.info(TAG, "the message is error format.");
				return;
			}
			// Reached only by the ack types, which are forwarded with their original payload to
			// the domain's /sys action.
			broadcastReceivedMessage(type,domain,topic,data);
		}

	}
	
	private boolean isSuccessCode(String data, int code){
    	Logger.debug(TAG, "isSuccess()...");
    	// A missing code or invalid JSON leaves 0, so the check fails for any nonzero expected
    	// code.
    	int resultCode = 0;
    	try {
    	        
            	resultCode = new JSONObject(data).getInt("code");   
               
        	} catch (JSONException e) {
        		Logger.debug(TAG, "get message code failed --> JSON exception", e);             	
        	}        	
         if(resultCode==code)
            	return true;
         else
            	return false;
    } 
    
	 private void addDomains(String data){
    	Logger.debug(TAG, "getDomains()...");
    	
    	if (verifiedDomains == null) {
    		
			verifiedDomains = new ArrayList<String>();
		}
    	
    	try {
            // "domains" is a ;-separated list; e.g. "a;b" adds a and b. A missing field throws
            // JSONException, which is only logged.
            JSONObject json = new JSONObject(data);
            String failedDomains = json.getString("domains");
            if (failedDomains != null && !failedDomains.equals("")){
            	if (!failedDomains.contains(";")) {
					verifiedDomains.add(failedDomains);
				} else {
					String[] domains = failedDomains.split(";");
					for (String domain : domains) {
						verifiedDomains.add(domain);
					}
				}
            }           
        } catch (JSONException e) {
        	Logger.info(TAG, "get message domains failed --> JSON exception", e);            
        }
    }
    
    private Map<String, List<String> > parseFailedUsers(String data){
    	Logger.debug(TAG, "getFailedUsers()...");
    	// Builds domain to accounts from a "users" string of ;-separated domain:account entries.
    	// Example: "d:x;d:y;e:z" gives d=[x,y] and e=[z]. An empty or missing field gives an empty
    	// map.
    	Map<String,List<String>> domainWithUsers= new HashMap<String, List<String>>();   	
    	try {
            JSONObject json = new JSONObject(data);
            String users =json.getString("users");
            if(users!=null && !users.equals("")){
            	String[] totalUsers = users.split(";");
				for (String user : totalUsers) {
					String domain = user.split(":")[0];
					String account = user.split(":")[1];
					List<String> accounts;
					if(!domainWithUsers.containsKey(domain)){
						accounts=new ArrayList<String>();
					}else{
						accounts=domainWithUsers.get(domain);
					}
					accounts.add(account);
					domainWithUsers.put(domain, accounts);
				}
				
            }
        }catch(JSONException e){
        	Logger.info(TAG, "get message domains failed --> JSON exception", e);
        }
       return domainWithUsers;
    }
    
     private String extractUser(String data){
    	Logger.debug(TAG, "extractUser()...");
    	// Null when the field is missing or the JSON is invalid.
    	String user=null;
    	try {
            JSONObject json = new JSONObject(data);
            user=json.getString("user");           
        } catch (JSONException e) {
        	Logger.debug(TAG, "get message user failed --> JSON exception", e);            
        }
    	return user;
    }
    

	/************************ method for connection ************************/
    
    private void createClient(String host, int port) {

			final String brokerUrl = "tcp://" + host + "@" + port;

			try {
				mqttClient = MqttClient.createMqttClient(brokerUrl, null);
				mqttClient.registerSimpleHandler(this);
		
			} catch (MqttException e) {
				mqttClient = null;
				Logger.info(TAG, "create client failed --> mqtt exception", e);

			}

	}

	private void startConnectThread(final Intent intent,final int startId) {
		
		Logger.debug(TAG, "connect()...");
		Logger.debug(TAG, "client is connect to host: " + host + ", port: "
				+ port);

		// start connects over the network, so it runs on a named worker thread rather than on the
		// caller's thread.
		Thread connthread = new Thread(new Runnable() {
			public void run() {
				Logger.info(TAG, "start to connect the server.");
				start(intent,startId);
				
			}
		}, "ServiceConnection");
		connthread.start();

	}
	
	/**
	 * Synchronized like send, so a connect and a publish on this instance never overlap.
	 */
	synchronized void start(Intent intent ,int startId) {
		Logger.debug(TAG, "start()...");
		if(this.mqttClient==null){
			Logger.info(TAG, "client is null, stop service.");
			onDestroy();
			stopSelf();
		}else{
		// Announces the startup. Every installed copy's ServiceStartReceiver, this one's included,
		// then stops its own service if a larger version exists.
		broadcastServiceAction(CID_PREFIX + "startservice_G7");
		
		// Without network no connect is tried; the network receiver registered below connects once
		// connectivity returns.
		if (isNetworkAvailable()) {
			connectToServer();
		}

		if (networkReceiver == null) {
			Logger.info(TAG, "register network listener.");
			// create connectivityReceiver and register callback function
			networkReceiver = new NetworkChangeReceiver();
			IntentFilter intentFilter = new IntentFilter(
					ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(networkReceiver, intentFilter);

		}
		}
	}
	
	private void broadcastServiceAction(String action) {
		Logger.debug(TAG, "broadcastServiceAction()...");
		Intent intent = new Intent();
		intent.setAction(action);
		sendBroadcast(intent);
		
	}
	
	/**
	 * Publishes on the type's own topic when domain is null, otherwise on the topic
	 * PushMessageUtils builds for the domain. Failures are never thrown: each is reported to apps
	 * as service_send_failed, with code 530, 540, 550 or 560 depending on the exception type.
	 */
	synchronized void send(MessageType type, String domain, String jsonData) {
		Logger.debug(TAG, "send()...");
	
		final String topic;
		if(domain==null)
			topic=type.toString();
		else
			topic = PushMessageUtils.transformTopic(type, domain);
		
		Logger.debug(TAG, "send topic: " + topic + " domain: " +domain+" message : " + jsonData);

		try {
			// Without a client, the service is torn down instead of publishing.
			if (mqttClient == null) {
				onDestroy();
				return;
			}
			// send message
			acquireWakeLock();
			// The wake lock keeps the CPU awake during the blocking publish.
			mqttClient.publish(topic, jsonData.getBytes(), QOS_VALUE,
					RETAINED_VALUE == 1);
		}catch (MqttNotConnectedException e) {
			Logger.info(TAG, "send message failed --> connection is broken "
					,e);
			broadcastSystemInfo(MessageType.service_send_failed,
					530);
		}catch (MqttPersistenceException e) {
			Logger.info(TAG, "send message failed --> persistence exception "
					,e);
			broadcastSystemInfo(MessageType.service_send_failed,
					540);
		}catch (IllegalArgumentException e) {
			Logger.info(TAG, "send message failed --> illegalArgument exception "
					,e);
			broadcastSystemInfo(MessageType.service_send_failed,
					550);
		}catch (MqttException e) {
			Logger.info(TAG, "send message failed --> mqtt exception "
					,e);
			broadcastSystemInfo(MessageType.service_send_failed,
					560);
		}finally {
			releaseWakeLock();
		}
	}
	
	
	/**
	 * Routes what reaches apps. Ack types go as they are to the domain's /sys action. Message
	 * batches first move the stored broadcast or attachment timestamp to the last message's,
	 * announce it on the _S7 action, then go out in chunks. Specify timestamps are recorded in
	 * ackMessage instead.
	 */
	private void broadcastReceivedMessage(MessageType type,
			String domain, String topic, String message) {
		Logger.debug(TAG, "broadcastReceivedMessage()...");
	
		switch (type) {
		case registerack:
		case cancel_bindack:
		case bindack:
		case reportInfoack:
		case ordinaryack:
			broadcastServiceMessage(domain + "/sys", topic, message, "_G7");
			return;
		case broadcast:
		case attachment:
		case specify:
			JSONArray jsonArray = null;
			try {
				jsonArray = new JSONArray(message);
				// The last array element is taken as the newest; an empty array throws here, and
				// only the delivery below happens.
				JSONObject lastMsg = jsonArray.getJSONObject(jsonArray.length() - 1);
				if(type == MessageType.broadcast){
					broadcastTimestamp = lastMsg.getLong("timestamp");
					setReconnectData(domain, MessageType.broadcast, null, String.valueOf(broadcastTimestamp));
					broadcastServiceMessage(domain, 
							MessageType.broadcast.toString(), String.valueOf(broadcastTimestamp), "_S7");
				}
				else if(type == MessageType.attachment){
					attachmentTimestamp = lastMsg.getLong("timestamp");
					setReconnectData(domain, MessageType.attachment, null, String.valueOf(attachmentTimestamp));
					broadcastServiceMessage(domain, 
							MessageType.attachment.toString(), String.valueOf(attachmentTimestamp), "_S7");
				}
				
			} catch (JSONException e) {
				Logger.info(TAG, "new JSONObject failed --> JSON exception ", e);
			}
		  
			broadcastMessages(domain,topic,jsonArray);
			return;
		default:
			Logger.error(TAG, "broadcast message is error format --> Message is error.");

			return;
		}
	}
	
	// broadcasts the messages in chunks of at most 50
	private void broadcastMessages(String domain,String topic,JSONArray jsonArray){
		// A null array, left by a parse failure, sends nothing. Example: 120 messages go out as
		// 50, 50 and 20, all on the same action and topic.
		if (jsonArray != null) {
			if (jsonArray.length() <= 50) {
				broadcastServiceMessage(domain, topic, jsonArray.toString(),
						"_G7");
			} else {
				int index = 0;
				while (index < jsonArray.length()) {
					JSONArray subJsonArray = new JSONArray();
					int i = 0;
					while (i < 50 && (i + index) < jsonArray.length()) {
						try {
							subJsonArray.put(jsonArray.get(index + i));
						} catch (JSONException e) {
							Logger.info(TAG,
									"get message failed --> JSON exception.", e);
						}
						i++;
					}
					index += 50;

					broadcastServiceMessage(domain, topic,
							subJsonArray.toString(), "_G7");
				}
			}
		}
	}

	protected boolean isMqttConnected() {
		Logger.debug(TAG, "isConnected()...");

		return mqttClient != null && mqttClient.isConnected();
	}

	private boolean isNetworkAvailable() {
		Logger.debug(TAG, "isNetworkOpened()...");
		boolean isOpenNetWork = false;
		// Needs an active network that is both available and connected; any error, a missing
		// service included, counts as no network.
		try {
			ConnectivityManager connectivity = (ConnectivityManager) getSystemService(
					Context.CONNECTIVITY_SERVICE);
			if (connectivity.getActiveNetworkInfo() != null &&connectivity.getActiveNetworkInfo().isAvailable()
					&&connectivity.getActiveNetworkInfo().isConnected()) {
					Logger.debug(TAG, "network is available.");
				isOpenNetWork = true;
			} else {
				Logger.debug(TAG, "network is unavailable.");
				isOpenNetWork = false;
			}

		}catch(Throwable t){
			isOpenNetWork = false;
		}

		return isOpenNetWork;

	}

	private boolean connectToServer() {
		Logger.debug(TAG, "tryToConnect()...");

		try {
			// The verify payload carries the SDK key and the port number 6002. It is passed to
			// connect in its will topic and will message slots, with clean start off and keepalive
			// 32767.
			String jsonData = PushMessageUtils.transformJsonData(MessageType.verify,
					null, null, sdkKey, String.valueOf(6002));

			if(this.mqttClient==null){
				onDestroy();
				stopSelf();
				return false;
			}
		    acquireWakeLock();
			// Specify messages are gated again after every connect, until domains are verified.
			this.isVerified = false;
			this.verifiedDomains = null;
		
		    this.mqttClient.connect(this.clientId, false, (short) 32767, MessageType.verify.toString(),
				QOS_VALUE, jsonData, false);
			
			// schedule the next heartbeat
			setAlarm(CID_HEART_BEAT, HEART_BEAT_REQUEST_CODE,
					heartBeatInterval);
			reconnecting = false;
			reconnectCount = 0;
			// With no state yet, apps are asked on the reconnect action to send theirs, which
			// comes back to handleIntent as a reconnect message. With state, it is replayed at
			// once and specify filtering is lifted.
			if (reconnectDataMap == null) {
			
				broadcastServiceMessage("com.netease.pomelo.pushservice.reconnect", MessageType.reconnect.toString(), "",
					"_S7");
			} else {
				isVerified = true;
				String resendData = getReconnectData();
				send(MessageType.reconnect2, null, resendData);
			}
			
			//has uninstall data file, resend uninstall messages
			if (ConfigLoader.dataFileExists("uninstall.dat")) {
				// Uninstalls recorded while offline are resent; the file stays until an
				// uninstallack deletes it.
				uninstallUsers =ConfigLoader.getValues("uninstall.dat");
				sendUninstallMessage();
			}
			
			broadcastSystemInfo(MessageType.service_connect, 200);
		} catch (MqttException e) {
			Logger.info(TAG,
					"connect to the server failed --> mqtt exception ", e);
			broadcastSystemInfo(MessageType.service_connect_failed,
					520);
			// A failed connect resets the link and schedules the next retry alarm; reconnectCount
			// is not cleared, so the backoff keeps growing.
			handleConnectionLost();
			scheduleReconnect();
			return false;
		
		} finally {
			releaseWakeLock();
		}
		
		return true;
	}

	private void scheduleReconnect() {
		// Delay by retry count: count 0 passes 30000 to randomWaitTime, counts 1 to 5 pass count ×
		// 60000 (e.g. 3 gives 180000), and above 5 a fixed 300000 ms is used.
		Logger.debug(TAG, "tryToReconnect()...");

		if (reconnectCount == 0) {// first time to reconnect
			reconnectDelay = PushMessageUtils.randomWaitTime(WAIT_TIME_BASIC);
			Logger.debug(TAG, "first time to reconnect and sleep "
					+ reconnectDelay + "ms");

		} else {
			Logger.debug(TAG,
					"now it has retried " + reconnectCount
							+ " times to connect to the server");
			if (reconnectCount <= 5) {
				reconnectDelay = PushMessageUtils
						.randomWaitTime(reconnectCount * WAIT_TIME_BASIC * 2);
			}
			if (reconnectCount > 5) {
				reconnectDelay = MAX_WAIT_TIME / 2;
			}

			Logger.debug(TAG, "now wait " + reconnectDelay + "ms");
		}
		setAlarm(CID_RECONNECT, RECONNECT_REQUEST_CODE,
				reconnectDelay);
	}

	private void generateClientId() {
		Logger.debug(TAG, "generateClientId()...");
		// Built once per instance from the current time in milliseconds followed by ANDROID_ID,
		// then cut to 22 characters. Example: a 13-digit time plus a 16-character id is 29
		// characters, so only the id's first 9 remain.
		if (this.clientId == null) {
			// generate client id
			long nowTime = (new Date()).getTime();
			clientId = nowTime + "";
			clientId += Settings.Secure.getString(getContentResolver(),
					Settings.Secure.ANDROID_ID);
			// trim the client id to 22 characters
			if (clientId.length() > 22) {
				clientId = clientId.substring(0, 22);
			}

			Logger.info(TAG, "client id is: " + clientId);
		}
	}

	/**
	 * Returns, in order, the messages of a JSON array whose key (topic plus message) is not yet in
	 * receivedMessages. Non-specify keys are added, so a repeat is dropped later. An invalid array
	 * yields whatever was collected before the error.
	 */
	private JSONArray cacheReceivedMessages(String topic,String message, boolean isSpecify) {
		Logger.debug(TAG, "addReceivedMessageToStore()...");
		JSONArray jsonArray = new JSONArray();
		try {
			JSONArray newArray = new JSONArray(message);
			for (int i = 0; i < newArray.length(); i++) {
				JSONObject json = newArray.getJSONObject(i);
				MessageKey messageKey = new MessageKey(topic,json);
				// Membership relies on MessageKey's equals, and each lookup scans the queue.
				boolean isExisted = receivedMessages.contains(messageKey);
				if(isExisted){
					Logger.debug(TAG, "message is duplicated and will be threw away.");
				}
				// The oldest entry is evicted once the size passes 100; e.g. at 101 it drops to
				// 100, then the add brings it back to 101.
				if (receivedMessages.size() > 100) {
					receivedMessages.poll();
				}
				if (!isExisted) {
					if(!isSpecify){
						Logger.debug(TAG, "it is not a specify message, so add into cache queue.");
						receivedMessages.add(messageKey);
					}
					jsonArray.put(messageKey.getJson());
					Logger.info(TAG,
							"add message to cache queue and prepare to broadcast. Right now the queue size is "
									+ receivedMessages.size());
				}
			}

		} catch (JSONException e) {
			Logger.info(TAG, "new JSONArray failed --> JSON exception", e);
			
		}
		return jsonArray;
	}
	
	/**
	 * Full teardown used by onDestroy. It unregisters both receivers and disconnects the client.
	 * Its finally block drops the client and clears serviceStarted and started even after a
	 * failure, so afterwards only onCreate creates a new client.
	 */
	private void disconnect() {
		Logger.debug(TAG, "disconnectFromBroker()...");
		try {
			if (networkReceiver != null) {
				Logger.info(TAG, "unregister NetworkConnectionIntentReceiver.");
				unregisterReceiver(networkReceiver);
				networkReceiver = null;
			}
			if (startReceiver != null) {
				Logger.info(TAG, "unregister ServiceStartReceiver.");
				unregisterReceiver(startReceiver);
				startReceiver = null;
			}
		} catch (Exception unre) {
			Logger.info(TAG, "unregister failed", unre);
		}
		
		// disconnect immediately
		try {
			if (mqttClient != null) {
				Logger.info(TAG, "disconnect from server.");
				mqttClient.disconnect();
			}
		} catch (MqttPersistenceException e) {
			
			Logger.info(TAG, "disconnect failed --> persistence exception", e);

			return;
			
		}finally{
			mqttClient = null;
		    serviceStarted = false;
		    started=false;
		}
		
	}
	
	private void sendUninstallMessage() {
		Logger.debug(TAG, "sendUninstallMessage()...");
		// Does nothing without pending entries. Each entry is also removed from clientStatusMap
		// before one uninstall message lists them all.
		if(uninstallUsers == null || uninstallUsers.size() <=0) {
			return;
		}
		
		String jsonData = PushMessageUtils.transformJsonData(MessageType.uninstall, null,
				uninstallUsers, deviceId);
		for(String user : uninstallUsers) {
			clientStatusMap.remove(user);
		}
		send(MessageType.uninstall, null, jsonData);
		uninstallUsers = null;
	}
	
	/**
	 * Every delivery goes through here. The action is domain plus a suffix: _G7 for messages and
	 * replies, _S7 for state changes such as timestamps and cancelled binds. Topic and message
	 * ride as extras. Only holders of RECEIVE_PERMISSION receive the broadcast, and stopped
	 * packages are included.
	 */
	private void broadcastServiceMessage(String domain, String topic, String message, String addStr) {
		Logger.debug(TAG, "broadcastServiceMessage()...");
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		intent.setAction(domain + addStr);
		intent.putExtra("topic", topic);
		intent.putExtra("message", message);
		sendBroadcast(intent, RECEIVE_PERMISSION);
	}
	
	private void broadcastSystemInfo(MessageType type, int code) {
		Logger.debug(TAG, "broadcastSystemInfo()...");
			
		// Connection events go to one fixed action, with the code wrapped as JSON, e.g.
		// service_connect with 200.
		String jsonData = PushMessageUtils.transformJsonData(type, null, null, String.valueOf(code));
		String domain = "com.netease.pushservice.core.NetEasePushMessageService_V";
		broadcastServiceMessage(domain, type.toString(), jsonData, "_G7");
	}
	
	/**
	 * Resets to the disconnected state: heartbeat back to 60000 ms at round 0, every domain status
	 * forgotten, both heartbeat alarms cancelled and the client disconnected on a worker thread.
	 * The client is not nulled, so connectToServer can reuse it.
	 */
	private void handleConnectionLost() {
		Logger.debug(TAG, "doConnectionLostWork()...");
		heartBeatRounds = 0;
		heartBeatInterval = DISCONNECTION_PERIOD * 2;
		clientStatusMap.clear();
		reconnecting = false;
		cancelAlarm(CID_HEART_BEAT_TIMEOUT, HEART_BEAT_TIMEOUT_REQUEST_CODE);
		// clear last heartbeat alarm
		cancelAlarm(CID_HEART_BEAT, HEART_BEAT_REQUEST_CODE);
		
		Thread disnet = new Thread(new Runnable() {

			public void run() {
				try {
					if (mqttClient != null) {
						acquireWakeLock();
						mqttClient.disconnect();
					}
				}catch (MqttPersistenceException e) {
					
					Logger.info(TAG, "disconnect failed --> persistence exception", e);
		
				}finally{
					releaseWakeLock();
				}
				
			}
		});
		disnet.start();

		Logger.info(TAG, "reset heart beat and now the heart beat interval is "
				+ heartBeatInterval + "ms");

	}
	
	private void loadLocalIps(){
		Logger.debug(TAG, "saveLocalIP()...");
		// serverIP holds &-joined addresses, e.g. "a&b" gives two entries; when it is absent, a
		// default single address is written and used.
		String serverIpValue=ConfigLoader.getValue("local_ip.dat", "serverIP");
		if(serverIpValue!=null){
			if(serverIpValue.indexOf("&")!=-1){
			      localIps=serverIpValue.split("&");
			}else{
			      localIps=new String[1];
			      localIps[0]=serverIpValue;
		     }		
		}else{
			//default
		    ConfigLoader.writeProperty("local_ip.dat", "serverIP", "203.0.113.10");
			localIps= new String[1];
			localIps[0]="203.0.113.10";
		}		
	}
	
	private boolean resolvesToLocalIp(String host){
		Logger.debug(TAG, "checkDomain()...");
	    // True if any address the host resolves to equals any entry of localIps; a failed lookup
	    // returns false.
	    InetAddress[] address = null;
		try {
			address = InetAddress.getAllByName(host);
		} catch (UnknownHostException e1) {
			 Logger.error(TAG, "get ip address error");
			
		}	
		if(address != null && localIps != null){
			for(String localIP : localIps)
				for(InetAddress ip : address){
					if(localIP.equals(ip.getHostAddress()))
						return true;
					}
		}
		return false;		
	}
	
	/**
	 * Handles an app's ack of specify messages. The batch goes through the cache under
	 * domain/specify, which also remembers it, so a repeated ack is ignored. An AckThread reports
	 * the ids. The last message's timestamp becomes the account's stored version, announced on _S7
	 * as domain:user/timestamp.
	 */
	private void ackMessage(final String domain,String message){
		Logger.debug(TAG, "ackMessage()...");
    	Logger.debug(TAG, "receive ack message : "+message);
    	
    	try {
			final JSONArray ackMessages = cacheReceivedMessages(domain+"/"+MessageType.specify.toString(), message, false);
			if(ackMessages.length() == 0){
				Logger.debug(TAG, "ack message is duplicated");
				return;
			}
		
			JSONObject lastMsg = ackMessages.getJSONObject(ackMessages.length()-1);
			final String user=lastMsg.getString("user");
			String lastTime=(lastMsg.has("lastTime") ? lastMsg.getString("lastTime") : null);
			String ackExtra=null;
			// ackExtra is the stored version only when the app's lastTime is newer. Example:
			// stored 100 with lastTime 150 sends 100; stored 200, or no lastTime, sends null.
			if(reconnectDataMap != null){
				ClientState data = reconnectDataMap.get(domain);
				if(data != null){
					ackExtra = data.getTags().get(user);
					if(lastTime == null || ackExtra == null
							|| Long.parseLong(ackExtra) >= Long.parseLong(lastTime)){
						ackExtra = null;
					}
				}
			}
			
			 AckThread ackThread=new AckThread(domain,ackMessages,ackExtra);
	         ackThread.start();
			
	          // setReconnectData stores this only if the account already has a version, which bind
	          // creates.
	          specifyTimestamp=lastMsg.getLong("timestamp");
	    
			 setReconnectData(domain, MessageType.specify, user, String.valueOf(specifyTimestamp));
			 
			 broadcastServiceMessage(domain,
						MessageType.specify.toString(),domain+":"+user+"/"+String.valueOf(specifyTimestamp), "_S7");
			 
			 Logger.info(TAG, "last received specify message timestamp: "+specifyTimestamp); 
		
		} catch (JSONException e) {
			Logger.info(TAG, "ack message is error format.", e);
		}
	}
	
	
    /**
     * Sends one ack per batch off the main thread, carrying all msgIds as a set, the user of the
     * last parsable message, and the types joined by ; with one slot per message. Example: types
     * A, none, C give "A;;C".
     */
    private class AckThread extends Thread{
	private final String TAG = Logger.buildTag(AckThread.class);
	
	private JSONArray ackMessages;
	private String ackExtra;
	private String domain;
	
	public AckThread(String domain,JSONArray ackMessages,String ackExtra){
		this.domain=domain;
		this.ackMessages=ackMessages;
		this.ackExtra=ackExtra;
	}
	
	@Override
	public void run() {
		Logger.debug(TAG, "AckThread run()...");
		Set<String> msgIds = new HashSet<String>();
		String user =null;
		String types="";
		if(ackMessages==null){
			Logger.debug(TAG, "ack message is null.");
			return;
		}
		for(int i = 0; i<ackMessages.length(); i++) {
			JSONObject ackMessage;
			try {
				ackMessage = ackMessages.getJSONObject(i);
				user=ackMessage.getString("user");
			  
			    msgIds.add(ackMessage.getString("msgId"));

			    if(ackMessage.has("type")) {
				types += ackMessage.getString("type");
			    }
			    if(i != ackMessages.length()-1) {
				types += ";";
			    }
			  
				
			} catch (JSONException e) {
				Logger.info(TAG, "resolve specify message failed --> JSON exception ", e);
			}
			
			
 		}
		Logger.info(TAG, "ack user:"+user);
		String jsonData = PushMessageUtils.transformJsonData(MessageType.ack, null, msgIds, user, types, ackExtra);
		send(MessageType.ack, domain, jsonData);
	}

	
    	
    } 
    
	/**
	 * Single writer of the replay state. broadcast and attachment store value as the domain's
	 * timestamp only when it is larger. specify raises an account's version only if the account is
	 * bound. bind stores the signature and starts the version at 0. cancel_bindack forgets the
	 * account, and uninstall removes the whole domain entry. Comparisons use Long.parseLong, so
	 * stored values must be numeric.
	 */
	private void setReconnectData(String domain, MessageType type, String account,
			String value) {
		Logger.debug(TAG, "setReconnectData()...");
		ClientState oldState = null;
		if(reconnectDataMap == null) {
			reconnectDataMap = new HashMap<String, ClientState>();
		}
		
		if(reconnectDataMap.containsKey(domain)) {
			oldState = reconnectDataMap.get(domain);
		}
		else {
			oldState = new ClientState();
		}
		
		if(type == MessageType.uninstall) {
			if(reconnectDataMap.containsKey(domain)) {
				reconnectDataMap.remove(domain);
			}
			return;
		}
		switch (type) {
		case broadcast:
			// Example: stored 100 with value 90 keeps 100; value 120 replaces it.
			if(Long.parseLong(value) > Long.parseLong(oldState.getClientVersion())) {
				oldState.setClientVersion(value);
			}
			break;
		case attachment:
			if(Long.parseLong(value) > Long.parseLong(oldState.getServerVersion())) {
				oldState.setServerVersion(value);
			}
			break;
		case specify:
			Map<String, String> vs = oldState.getTags();
			if(vs.get(account) != null && Long.parseLong(value) > Long.parseLong(vs.get(account))) {
				vs.put(account, value);
				oldState.setTags(vs);
			}
			break;
		case cancel_bindack:
			Map<String, String> cs = oldState.getExtras();
			if(cs.containsKey(account)) {
				cs.remove(account);
			}
			Map<String, String> ts = oldState.getTags();
			if(ts.containsKey(account)){
				ts.remove(account);
			}
			oldState.setTags(ts);
			oldState.setExtras(cs);
			break;
		case bind:
			Map<String, String> bindState = oldState.getExtras();
			bindState.put(account, value);
			oldState.setExtras(bindState);
			if(!oldState.getTags().containsKey(account)) {
				oldState.getTags().put(account, "0");
			}
			break;
		default:
			break;
		}
		reconnectDataMap.put(domain, oldState);
	}
	
	/**
	 * Flattens reconnectDataMap, which must be non-null, into the reconnect2 payload. users lists
	 * domain:account:version:signature, and broadcasts and attachments list domain:timestamp, each
	 * ;-joined. Example: domain d with account a at version 5 and signature s gives users
	 * "d:a:5:s". Signed accounts of the fixed domain are noted for the coming reconnect2_ack.
	 */
	private String getReconnectData() {
		Logger.debug(TAG, "getReconnectData()...");
		String users = "";
		String broadcasts="";
		String attachments="";

		for(String domain : reconnectDataMap.keySet()) {
			String broadcast="";
			String attachment="";
			
			if(reconnectDataMap.containsKey(domain)) {
				ClientState state = reconnectDataMap.get(domain);
				Map<String, String> vs = state.getTags();
				Map<String, String> bindStateData = state.getExtras();
				for(String key : vs.keySet()) {
					String version = vs.get(key) == null ? "0" : vs.get(key);
					String extra = bindStateData.get(key) == null ? "" : bindStateData.get(key);
					if (domain.equals("app.example")&&(extra != null&&!extra.equals(""))&&!savedFailedUsers.contains(key)) {
						savedFailedUsers.add(key);
					}
					users += domain + ":" + key + ":" + version + ":" + extra + ";";
				}
			    broadcast = domain + ":" + state.getClientVersion() + ";";
				broadcasts += broadcast;
				attachment = domain + ":" + state.getServerVersion() + ";";
				attachments += attachment;
			} else{
				Logger.debug(TAG, domain+" reconnect map is null.");
			}
			
			
		}
		
		// Drops the trailing separator that each entry appended.
		if(!users.equals("")) {
			users = users.substring(0, users.length() - 1);
		}
		if(!broadcasts.equals("")) {
			broadcasts = broadcasts.substring(0, broadcasts.length() - 1);
		}
		if(!attachments.equals("")) {
			attachments = attachments.substring(0, attachments.length() - 1);
		}
		String imsi= DeviceIdProvider.getDeviceId(getApplicationContext());
		String iccid=DeviceIdProvider.getDeviceToken(getApplicationContext());
		return PushMessageUtils.transformJsonData(
				MessageType.reconnect2, null, null, deviceId, broadcasts,
				attachments, users,imsi,iccid);
	}
	
	/**
	 * Merges an app's saved state for one domain into reconnectDataMap. The "domain:" prefix is
	 * stripped from the broadcast and attachment fields, and each users entry must then be
	 * account:version:signature. A malformed entry returns before the state is stored, so a new
	 * domain's state is lost, while an existing one keeps the entries parsed so far.
	 */
	private void transformDataToReconnectMap(String domain,String message) {
		Logger.debug(TAG, "transformDataToReconnectMap()...");
        if(reconnectDataMap==null)
        	reconnectDataMap = new HashMap<String, ClientState>();
        ClientState state=null;
        if(reconnectDataMap.containsKey(domain))
        	state=reconnectDataMap.get(domain);
        else
        	state=new ClientState();
		try {
			JSONObject json = new JSONObject(message);
			if(json.has("broadcast")) {
				String broadcast = json.getString("broadcast");
				if(broadcast.contains(domain+":")) {
					broadcast = broadcast.replace(domain+":", "");
					state.setClientVersion(broadcast);
				}
			}
			if(json.has(EXTRA_ATTACHMENT)) {
				String attachment = json.getString(EXTRA_ATTACHMENT);
				if(attachment.contains(domain+":")) {
					attachment = attachment.replace(domain+":", "");
					state.setServerVersion(attachment);
				}
			}
			if (json.has("users")) {
				String users = json.getString("users");
				String[] userEntries = users.contains(";") ? users.split(";") : new String[]{users};
				
				for(String user : userEntries) {
					String[] fields = null;
					if(user.contains(domain+":")) {
						user = user.replace(domain+":", "");
					}
					if(user.contains(":")) {
						// Limit -1 keeps a trailing empty signature: "a:7:" gives three fields;
						// without it there would be two and the entry would be rejected.
						fields = user.split(":", -1);
					}
					if(fields != null&&fields.length==3) {
						state.getTags().put(fields[0], fields[1]);
						state.getExtras().put(fields[0], fields[2]);
						if(domain.equals("app.example")&&fields[2]!=null&&!fields[2].equals("")&&!savedFailedUsers.contains(fields[0])){
							savedFailedUsers.add(fields[0]);
						}
					} else {
						Logger.debug(TAG, "reconnect data is error format.");
						
						return;
					}
				}
			}
		} catch (JSONException e) {
			Logger.info(TAG, "transform data failed --> JSON exception", e);
		}
		reconnectDataMap.put(domain, state);
	}
	
	/**
	 * Schedules a one-shot alarm, alarmTime ms from now, that restarts this service with cid as a
	 * boolean extra. A later call with the same request code replaces the pending alarm. RTC does
	 * not wake the device, so an alarm that falls due during sleep fires at the next wake.
	 */
	private void setAlarm(String cid, int requestCode, long alarmTime) {
		Logger.debug(TAG, "setAlarm()...");

		AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent intentAlarm = new Intent(SERVICE_NAME).setPackage(getPackageName());
		intentAlarm.putExtra(cid, true);
		PendingIntent pendingIntent = PendingIntent.getService(this,
				requestCode, intentAlarm, PendingIntent.FLAG_ONE_SHOT);
		alarmMgr.set(AlarmManager.RTC,
				System.currentTimeMillis() + alarmTime, pendingIntent);
	}
	
	/**
	 * Rebuilds an equal PendingIntent (same action, package and request code) so AlarmManager can
	 * find and cancel the alarm setAlarm scheduled.
	 */
	private void cancelAlarm(String cid, int requestCode) {
		Logger.debug(TAG, "cancelAlarm()...");

		AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent intentAlarm = new Intent(SERVICE_NAME).setPackage(getPackageName());
		intentAlarm.putExtra(cid, true);
		PendingIntent pendingIntent = PendingIntent.getService(this,
				requestCode, intentAlarm, PendingIntent.FLAG_ONE_SHOT);
		alarmMgr.cancel(pendingIntent);
	}
	
	/**
	 * Arms the 20-second timeout before pinging, so a lost pong tears the link down, then
	 * schedules the next ping. Example: starting from 60000 ms, five pings raise the round count
	 * and the sixth doubles the interval to 120000; later doublings give 240000, 480000 and then
	 * the 600000 cap.
	 */
	private void sendHeartBeat() {
		Logger.debug(TAG, "sendHeartBeat()...");

		
		Logger.debug(TAG, "send heat beat message to server.");
		if(this.mqttClient==null){
			onDestroy();
		}else{
		setAlarm(CID_HEART_BEAT_TIMEOUT, HEART_BEAT_TIMEOUT_REQUEST_CODE, 1000 * 20);
		send(MessageType.ping, null, "{}");
		//deal with the heart beat rounds
		if(heartBeatRounds >= ACCUMULATED_HEART_BEAT_ROUNDS) {
			heartBeatInterval *= 2;
			if(heartBeatInterval > MAX_WAIT_TIME) {
				heartBeatInterval = MAX_WAIT_TIME;
			}
			Logger.info(TAG, "heart beat interval is now: "+heartBeatInterval+"ms");
			heartBeatRounds = 0;

		} else {
			heartBeatRounds++;
		}
		setAlarm(CID_HEART_BEAT, HEART_BEAT_REQUEST_CODE, heartBeatInterval);
		Logger.debug(TAG, "heat beat has sent " + heartBeatRounds + " round normally, heartbeat interval is now: " + heartBeatInterval + "ms");
		}
		
	}
	
	/**
	 * Handles connectivity broadcasts and is registered in start. Losing the network resets the
	 * link and reports 500. Regaining it while disconnected sets the heartbeat by network type
	 * (120000 ms on Wi-Fi, 60000 ms otherwise) and connects at once, unless a reconnect is already
	 * running.
	 */
	private class NetworkChangeReceiver extends BroadcastReceiver {

			private final String TAG = Logger
					.buildTag(NetworkChangeReceiver.class);

			@Override
			public void onReceive(Context context, Intent intent) {
				Logger.debug(TAG, "NetworkConnectionIntentReceiver onReceive()...");
				ConnectivityManager connectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo netWorkInfo = connectivityManager
						.getActiveNetworkInfo();

				if (!isNetworkAvailable()) {
					handleConnectionLost();
					Logger.info(
							TAG,
							"network is not available now, service will wait.");
					broadcastSystemInfo(MessageType.service_disconnect,
							500);
				} else {

					if (isNetworkAvailable() && !isMqttConnected()) {
						
						// connect to server immediately
						Logger.debug(TAG, "network is ok and try to connect to the server.");
						if(netWorkInfo != null && netWorkInfo.isConnected()) {
							if(netWorkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
								heartBeatInterval = DISCONNECTION_PERIOD * 4;
								Logger.debug(TAG, "wifi network is connected and set heart beat is "+heartBeatInterval+"ms");
							} else {
								heartBeatInterval = DISCONNECTION_PERIOD * 2;
								Logger.debug(TAG, "mobile network is connected and set heart beat is "+heartBeatInterval+"ms");
							}
						}
						if (!reconnecting) {	
							Logger.debug(TAG, "network is changed and try to connect");
							reconnecting = true;
							new Thread(new Runnable() {
								public void run() {
									Logger.info(TAG, "try to connect.");
									connectToServer();
								}
							}).start();
							 
						}
					}
				}
			}
		}
	
	/**
	 * Receives the startup broadcast of every installed copy, this one's included. If a larger
	 * service version is present, this copy stops and sets pendingRestart so a later start intent
	 * can bring it back.
	 */
	private class ServiceStartReceiver extends BroadcastReceiver {

		private final String TAG = Logger
				.buildTag(ServiceStartReceiver.class);

		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.debug(TAG, "ServiceStartReceiver onReceive()...");
			if(PushMessageUtils.hasLargerServiceVersion(context)){
				Logger.debug(TAG, "there is larger version service in device then stop self");
				stopSelf();
				onDestroy();
				pendingRestart=true;
			}
		}
	}
	
	/**
	 * Chooses the host to connect to. If the default host resolves to one of localIps, it is kept.
	 * Otherwise the public address list is fetched over HTTP, stored &-joined in local_ip.dat and
	 * in localIps, and PushMessageUtils.randomInt picks one entry. When the fetch yields nothing,
	 * the previous localIps are drawn from.
	 */
	private class DomainResolverTask implements Callable<String>{
		
		String domain="gateway.example";

		
		public String resolveHost(){
			Logger.debug(TAG, "begin future task...");
			String publicIpString="";
			if (!resolvesToLocalIp(host)) {
					Logger.debug(TAG, "domain cannot be mapped to local ips");
					String jsonString=PushMessageUtils.getHttpResponse("http://lookup.example/dns/publicIps?domain=gateway.example");
					if(!jsonString.equals("")&&jsonString!=null){
						try {
							JSONObject jsonObject=new JSONObject(jsonString);
							JSONArray publicIps = jsonObject.getJSONArray("publicIps");
							// An empty list keeps the previous localIps rather than emptying them.
							if(publicIps.length() !=0){
								localIps = new String[publicIps.length()];
							}
							for(int i=0;i<publicIps.length();i++){
								localIps[i]=publicIps.getString(i);
								publicIpString+=publicIps.getString(i);
								if(i!=publicIps.length()-1)
									publicIpString+="&";
							}
						}
						catch(JSONException je) {
							Logger.error(TAG, "public ips parse error --> JSON exception");
							
						}
						if(!publicIpString.equals("")){
							ConfigLoader.writeProperty("local_ip.dat", "serverIP",publicIpString);
						}
					}
					if(localIps.length != 0){
						domain=localIps[PushMessageUtils.randomInt(localIps.length)];
					}
        	}
			return domain;		
		}


		@Override
		public String call(){
			return resolveHost();
		}
		
	}


	
	@Override
	public void onDestroy() {
		// Also called directly by the service as its teardown. disconnect runs first and nulls the
		// client, so the worker started by handleConnectionLost finds nothing to disconnect.
		Logger.debug(TAG, "onDestroy()...");

		disconnect();	
		handleConnectionLost();
	
	}

	@Override
	public IBinder onBind(Intent intent) {
		Logger.debug(TAG, "onBind()...");
		return binder;
	}
	
	@Override
	public boolean onUnbind (Intent intent) {
		Logger.debug(TAG, "onUnBind()...");
		// Returning false means onRebind is not called when apps bind again.
		return false;
	}
	
	private synchronized void acquireWakeLock() {
		Logger.debug(TAG, "acquireWakeLock()...");
		
		// While a lock is held this does nothing, so nested acquire and release pairs share one
		// lock and the first release ends it.
		if (wakeLock == null) {
			Logger.debug(TAG, "Acquiring wake lock...");
			try {
				PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
				wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getCanonicalName());
				wakeLock.acquire();
			}catch (Throwable e) {
				Logger.error(TAG, "Acquiring wake lock fail...");
			}
		}
	
	}
	
	private synchronized void releaseWakeLock() {
		Logger.debug(TAG, "releaseWakeLock()...");
	
		// Errors are swallowed; the field is cleared only after a successful release.
		try {
			if (wakeLock != null && wakeLock.isHeld()) {
				wakeLock.release();
				wakeLock = null;
			}
		}catch (Throwable e) {
		}
	}
}
