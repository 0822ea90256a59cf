/*
 * Resolves host names through an HTTP DNS service for an Android app, keeping the answers per
 * network type in memory and in an encoded preference entry. init(Context) must run before
 * getInstance; the first getInstance builds the single instance, loads the saved cache and starts
 * a NetworkMonitor. Refresh requests go through startRefreshTask, which runs doRefresh on the
 * executor. doRefresh gathers the hosts to resolve and calls queryHosts, which posts them through
 * DnsRequester and hands a non-empty reply to saveResponse. saveResponse merges the reply into
 * recordsByNetwork, rebuilds the IP index and persists the result. The maps, pendingHosts and the
 * refreshing flag are shared across threads and guarded by synchronized(this); getRecord and
 * getCacheStatus read only the current network's records.
 */
package com.netease.hearttouch.hthttpdns;

import android.content.Context;
import android.text.TextUtils;

import com.netease.hearttouch.hthttpdns.http.DnsRequester;
import com.netease.hearttouch.hthttpdns.http.DnsServerException;
import com.netease.hearttouch.hthttpdns.model.CacheStatus;
import com.netease.hearttouch.hthttpdns.model.DnsRecord;
import com.netease.hearttouch.hthttpdns.model.EncryptType;
import com.netease.hearttouch.hthttpdns.model.QueryErrorType;
import com.netease.hearttouch.hthttpdns.utils.IpValidator;
import com.netease.hearttouch.hthttpdns.utils.JsonUtils;
import com.netease.hearttouch.hthttpdns.utils.NetworkMonitor;
import com.netease.hearttouch.hthttpdns.utils.NetworkUtils;
import com.netease.hearttouch.hthttpdns.utils.PreferenceStore;
import com.netease.hearttouch.hthttpdns.utils.QueryListener;
import com.netease.hearttouch.hthttpdns.utils.SdkSettings;
import com.netease.hearttouch.hthttpdns.utils.ServerConfig;
import com.netease.hearttouch.hthttpdns.utils.StringCodec;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpDnsManager {
    private static final String DNS_CACHE_KEY = "dns_cache";
    private static final String TAG = HttpDnsManager.class.getSimpleName();
    /**
     * checkAesConfigured requires aesIv, aesKey and appId to be non-empty when the encryption type
     * is AES; DnsRequester reads them through the getters to build the URL and the cipher input.
     */
    private String aesIv;
    private String aesKey;
    private String appId;
    /**
     * Three threads, but startRefreshTask lets only one RefreshTask be scheduled or running at a
     * time.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(3);
    /**
     * Network type, then IP, then every record whose IP list holds that IP; rebuilt from
     * recordsByNetwork and never edited on its own.
     */
    private Map<String, Map<String, List<DnsRecord>>> ipIndexByNetwork = new HashMap<>();
    /**
     * lastNetworkType and lastQueryTime are set after an empty reply or a failed query, and
     * doRefresh throttles on them; null and 0 at start let the first refresh query at once.
     */
    private String lastNetworkType;
    private long lastQueryTime = 0;
    private QueryListener listener;
    private NetworkMonitor networkMonitor;
    private boolean paused = false;
    /**
     * Hosts that passed IpValidator and are waiting to be resolved; doRefresh also adds every host
     * already cached for the current network.
     */
    private Set<String> pendingHosts = new HashSet<>();
    /**
     * Guarded by this in startRefreshTask and cleared by RefreshTask after doRefresh returns.
     */
    private boolean refreshing = false;
    /**
     * Network type, then host, then record; this map is what gets serialized to the cache.
     */
    private Map<String, Map<String, DnsRecord>> recordsByNetwork = new HashMap<>();
    private SdkSettings settings;

    /**
     * Runs one refresh and then clears the flag, so a later startRefreshTask can schedule another.
     */
    private class RefreshTask implements Runnable {
        @Override
        public void run() {
            HttpDnsManager.this.doRefresh();
            HttpDnsManager.this.refreshing = false;
        }
    }

    private static HttpDnsManager instance = null;
    private static Context appContext = null;
    /**
     * Starts as NONE; DnsRequester reads it through getEncryptType to pick the URL scheme and
     * whether to encrypt the body.
     */
    private static EncryptType encryptType = EncryptType.NONE;

    /**
     * PreferenceStore must be initialised with the stored context before loadCache reads from it,
     * which is why getInstance refuses to run before init.
     */
    private HttpDnsManager() {
        PreferenceStore.init(appContext);
        loadCache();
    }

    /**
     * Keeps the application context rather than the caller's, so the long-lived singleton does not
     * hold on to a shorter-lived context.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Double-checked locking: the monitor is started inside the lock right after construction, so
     * it starts once with the instance.
     */
    public static HttpDnsManager getInstance() {
        if (appContext == null) {
            throw new RuntimeException("must init the HTHttpDNS before use...");
        }
        if (instance == null) {
            synchronized (HttpDnsManager.class) {
                if (instance == null) {
                    instance = new HttpDnsManager();
                    instance.startNetworkMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * EXPIRING still counts as CACHED, so callers keep using an entry that is about to expire; a
     * missing record or any other status gives NOCACHE.
     */
    public CacheStatus getCacheStatus(String host) {
        CacheStatus cacheStatus = CacheStatus.NOCACHE;
        DnsRecord record = getRecord(host);
        if (record == null) {
            return cacheStatus;
        }
        switch (record.getStatus()) {
            case CACHED:
                return CacheStatus.CACHED;
            case EXPIRING:
                return CacheStatus.CACHED;
            case EXPIRED:
                return CacheStatus.EXPIRED;
            default:
                return cacheStatus;
        }
    }

    /**
     * A null host is rejected before IpValidator is asked.
     */
    private boolean isValidHost(String host) {
        if (host != null) {
            return IpValidator.getInstance().isValid(host);
        }
        return false;
    }

    private void addPendingHost(String host) {
        if (isValidHost(host)) {
            synchronized (this) {
                this.pendingHosts.add(host);
            }
        }
    }

    private void addPendingHosts(List<String> list) {
        if (list != null && !list.isEmpty()) {
            for (String host : list) {
                addPendingHost(host);
            }
        }
    }

    /**
     * Returns at once; the work runs on the executor, and the call is dropped if a refresh is
     * already scheduled or running.
     */
    public void refresh() {
        startRefreshTask();
    }

    private void doRefresh() {
        String networkType = NetworkUtils.getNetworkType();
        synchronized (this) {
            if (this.recordsByNetwork.containsKey(networkType)) {
                // The key set is copied so addPendingHost does not iterate a live view; taking the
                // lock again inside addPendingHost is allowed because Java monitors are reentrant.
                addPendingHosts(new ArrayList<>(this.recordsByNetwork.get(networkType).keySet()));
            }
            if (this.pendingHosts.isEmpty()) {
                return;
            }
        }
        // query again only after a network change or once five minutes have passed
        if (!TextUtils.equals(networkType, "") && (this.lastNetworkType == null || !this.lastNetworkType.equals(networkType) || System.currentTimeMillis() >= this.lastQueryTime + 300000)) {
            Set<String> hosts;
            synchronized (this) {
                // Takes a snapshot so the network call runs outside the lock while other threads
                // keep adding hosts.
                hosts = new HashSet<>(this.pendingHosts);
            }
            queryHosts(hosts);
        }
    }

    /**
     * checkAesConfigured runs before the try, so its RuntimeException reaches the caller instead
     * of the listener. Exceptions inside the try, including a JSONException from saveResponse, are
     * mapped to a listener error type: IOException to network, DnsServerException or JSONException
     * to server, anything else to unknown. The time and network are then stamped, and
     * ServerConfig.switchServer is called before the next attempt.
     */
    private void queryHosts(Set<String> set) {
        checkAesConfigured();
        String json = JsonUtils.toJson(set);
        if (!TextUtils.isEmpty(json)) {
            try {
                String response = DnsRequester.post(json);
                if (TextUtils.isEmpty(response)) {
                    // An empty reply stamps the time and network, so doRefresh waits five minutes
                    // or for a network change before asking again.
                    this.lastQueryTime = System.currentTimeMillis();
                    this.lastNetworkType = NetworkUtils.getNetworkType();
                } else {
                    saveResponse(response);
                }
            } catch (Exception e) {
                if (this.listener != null) {
                    if (e instanceof IOException) {
                        this.listener.onQueryError(set, QueryErrorType.NDQueryIPErrorNetwork, e);
                    } else if (e instanceof DnsServerException) {
                        this.listener.onQueryError(set, QueryErrorType.NDQueryIPErrorServerError, e);
                    } else if (e instanceof JSONException) {
                        this.listener.onQueryError(set, QueryErrorType.NDQueryIPErrorServerError, e);
                    } else {
                        this.listener.onQueryError(set, QueryErrorType.NDQueryIPErrorUnknown, e);
                    }
                }
                this.lastQueryTime = System.currentTimeMillis();
                this.lastNetworkType = NetworkUtils.getNetworkType();
                ServerConfig.switchServer();
            }
        }
    }

    private void checkAesConfigured() {
        if (encryptType.equals(EncryptType.AES) && (TextUtils.isEmpty(this.appId) || TextUtils.isEmpty(this.aesKey) || TextUtils.isEmpty(this.aesIv))) {
            throw new RuntimeException("must init the AES before use...");
        }
    }

    /**
     * Expects an object with a "dns" array. An empty response or an empty array changes nothing.
     * Records that DnsRecord.fromJson rejects are skipped, and a host listed twice keeps its last
     * entry.
     */
    public void saveResponse(String response) throws JSONException {
        String cacheJson;
        // Read when the reply is processed, so a reply that arrives after a network switch is
        // filed under the new network.
        String networkType = NetworkUtils.getNetworkType();
        if (!TextUtils.isEmpty(response)) {
            JSONArray dnsArray = new JSONObject(response).getJSONArray("dns");
            if (dnsArray.length() != 0) {
                Map<String, DnsRecord> received = new HashMap<>();
                for (int i = 0; i < dnsArray.length(); i++) {
                    DnsRecord record = DnsRecord.fromJson(dnsArray.getJSONObject(i));
                    if (record != null) {
                        received.put(record.getHost(), record);
                    }
                }
                synchronized (this) {
                    // With an existing map for this network, the new records overwrite it host by
                    // host and hosts missing from the reply keep their old records. Otherwise the
                    // received map itself becomes the network's map.
                    Map<String, DnsRecord> mergedRecords = this.recordsByNetwork.containsKey(networkType) ? this.recordsByNetwork.get(networkType) : received;
                    if (this.recordsByNetwork.containsKey(networkType)) {
                        for (String host : received.keySet()) {
                            mergedRecords.put(host, received.get(host));
                        }
                    }
                    this.recordsByNetwork.put(networkType, mergedRecords);
                    Map<String, List<DnsRecord>> ipIndex = buildIpIndex(mergedRecords);
                    if (this.ipIndexByNetwork == null) {
                        this.ipIndexByNetwork = new HashMap<>();
                    }
                    this.ipIndexByNetwork.put(networkType, ipIndex);
                    // Serialized under the lock for a consistent snapshot, but written to storage
                    // after the lock is released.
                    cacheJson = JsonUtils.toJson(this.recordsByNetwork);
                }
                if (cacheJson != null) {
                    saveCache(cacheJson);
                }
            }
        }
    }

    /**
     * Inverts host to IPs into IP to records. For example, host a with IPs x and y and host b with
     * IP x give x to [a, b] and y to [a].
     */
    private Map<String, List<DnsRecord>> buildIpIndex(Map<String, DnsRecord> recordsByHost) {
        HashMap<String, List<DnsRecord>> ipIndex = new HashMap<>();
        for (String host : recordsByHost.keySet()) {
            DnsRecord dnsRecord = recordsByHost.get(host);
            for (String ip : dnsRecord.getIps()) {
                List<DnsRecord> records = ipIndex.get(ip);
                if (records == null) {
                    records = new ArrayList<>();
                }
                records.add(dnsRecord);
                ipIndex.put(ip, records);
            }
        }
        return ipIndex;
    }

    /**
     * On a decode failure, the current in-memory records are written back over the unreadable
     * entry. Each network's value is itself a JSON string and is parsed a second time. Hosts
     * failing IpValidator and records DnsRecord.parse rejects are dropped. Any JSONException
     * abandons the whole load before anything is merged, because merging happens only after every
     * network parses.
     */
    private void loadCache() {
        String cached = PreferenceStore.getInstance().getString(DNS_CACHE_KEY);
        if (!TextUtils.isEmpty(cached)) {
            String decoded;
            try {
                decoded = StringCodec.getInstance().decode(cached);
            } catch (StringCodec.CodecException e) {
                String json;
                synchronized (this) {
                    json = JsonUtils.toJson(this.recordsByNetwork);
                }
                saveCache(json);
                return;
            }
            try {
                JSONObject cacheObject = new JSONObject(decoded);
                Iterator<String> iterator = cacheObject.keys();
                HashMap<String, Map<String, DnsRecord>> loaded = new HashMap<>();
                while (iterator.hasNext()) {
                    String networkType = iterator.next();
                    JSONObject networkObject = new JSONObject(cacheObject.getString(networkType));
                    Iterator<String> hostIterator = networkObject.keys();
                    HashMap<String, DnsRecord> records = new HashMap<>();
                    while (hostIterator.hasNext()) {
                        String host = hostIterator.next();
                        if (IpValidator.getInstance().isValid(host)) {
                            DnsRecord record = DnsRecord.parse(networkObject.getString(host));
                            if (record != null) {
                                records.put(host, record);
                            }
                        }
                    }
                    loaded.put(networkType, records);
                }
                if (!loaded.isEmpty()) {
                    HashMap<String, Map<String, List<DnsRecord>>> ipIndex = new HashMap<>();
                    synchronized (this) {
                        for (String networkType : loaded.keySet()) {
                            Map<String, DnsRecord> records = loaded.get(networkType);
                            this.recordsByNetwork.put(networkType, records);
                            ipIndex.put(networkType, buildIpIndex(records));
                        }
                        // The index is replaced wholesale, and recordsByNetwork gets entries only
                        // for the networks that were loaded.
                        this.ipIndexByNetwork = ipIndex;
                    }
                }
            } catch (JSONException e) {
            }
        }
    }

    /**
     * An empty string or an encode failure falls through to storing null, which clears the saved
     * cache.
     */
    private void saveCache(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                PreferenceStore.getInstance().putString(DNS_CACHE_KEY, StringCodec.getInstance().encode(json));
                return;
            } catch (StringCodec.CodecException e) {
            }
        }
        PreferenceStore.getInstance().putString(DNS_CACHE_KEY, null);
    }

    /**
     * The cellular type always triggers a refresh. A Wi-Fi type with no records of its own drops
     * the first other Wi-Fi entry found, persists the smaller map and refreshes; with no other
     * Wi-Fi entry it refreshes without saving. Any other type refreshes only when nothing is
     * cached for it. The refresh and the save both run after the lock is released.
     */
    public void onNetworkChanged() {
        String cacheJson;
        boolean needRefresh;
        String networkType = NetworkUtils.getNetworkType();
        if (networkType.equals("mobile_cellphone")) {
            needRefresh = true;
        } else {
            needRefresh = false;
        }
        synchronized (this) {
            if (networkType.startsWith("wifi_") && !this.recordsByNetwork.keySet().contains(networkType)) {
                Iterator<String> it = this.recordsByNetwork.keySet().iterator();
                while (true) {
                    if (!it.hasNext()) {
                        cacheJson = null;
                        needRefresh = true;
                        break;
                    }
                    String key = it.next();
                    if (key.startsWith("wifi_")) {
                        // only one Wi-Fi cache is kept, so drop the old one and resolve again
                        this.recordsByNetwork.remove(key);
                        this.ipIndexByNetwork.remove(key);
                        cacheJson = JsonUtils.toJson(this.recordsByNetwork);
                        needRefresh = true;
                        break;
                    }
                }
            } else {
                cacheJson = null;
                if (!networkType.equals("mobile_cellphone") && !this.recordsByNetwork.containsKey(networkType)) {
                    needRefresh = true;
                }
            }
        }
        if (needRefresh) {
            startRefreshTask();
        }
        if (cacheJson != null) {
            saveCache(cacheJson);
        }
    }

    private void startNetworkMonitor() {
        this.networkMonitor = new NetworkMonitor();
        this.networkMonitor.start(appContext);
    }

    /**
     * Looks only at the current network's map and returns the record whatever its status;
     * getCacheStatus interprets expiry. An empty host or network type yields null.
     */
    public DnsRecord getRecord(String host) {
        String networkType = NetworkUtils.getNetworkType();
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        if (TextUtils.equals(networkType, "")) {
            return null;
        }
        synchronized (this) {
            if (this.recordsByNetwork.containsKey(networkType)) {
                Map<String, DnsRecord> records = this.recordsByNetwork.get(networkType);
                if (records != null && records.containsKey(host)) {
                    return records.get(host);
                }
            }
            return null;
        }
    }

    /**
     * The check and the set happen under one lock, so concurrent callers schedule a single task.
     */
    private void startRefreshTask() {
        synchronized (this) {
            if (!this.refreshing) {
                this.refreshing = true;
                this.executor.execute(new RefreshTask());
            }
        }
    }

    public String getAppId() {
        return this.appId;
    }

    public String getAesKey() {
        return this.aesKey;
    }

    public String getAesIv() {
        return this.aesIv;
    }

    public SdkSettings getSettings() {
        return this.settings;
    }

    public static EncryptType getEncryptType() {
        return encryptType;
    }
}
