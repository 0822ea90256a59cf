/*
 * Tests HttpDnsManager's cache of host records against a local HttpDnsResolver whose address goes
 * in the httpdns.server system property. Records enter through saveResponse and are read with
 * getRecord and getCacheStatus. They are refreshed by refresh() or by a connectivity broadcast.
 * Refreshes run in the background, so awaitRefresh polls the manager's private refreshing flag.
 * Each test clears the singleton through reflection and calls init again, so records from an
 * earlier instance reappear only if they were kept outside it.
 */
package com.netease.hearttouch.hthttpdns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.netease.hearttouch.hthttpdns.model.CacheStatus;
import com.netease.hearttouch.hthttpdns.model.DnsRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.HttpDnsResolver;

@RunWith(RobolectricTestRunner.class)
public class HttpDnsManagerTest {
    private static final String REPLY = "{\"dns\":[{\"host\":\"localhost\",\"ips\":[\"127.0.0.2\"],\"ttl\":600},"
            + "{\"host\":\"nohost.invalid\",\"ips\":[\"127.0.0.3\"],\"ttl\":600}]}";

    private Application app;
    private HttpDnsResolver resolver;

    @Before
    public void setUp() throws Exception {
        // Clearing the static instance makes init build a fresh manager; without it, one test's
        // manager and its records would carry over into the next.
        ReflectionHelpers.setStaticField(HttpDnsManager.class, "instance", null);
        app = RuntimeEnvironment.getApplication();
        HttpDnsManager.init(app);
        resolver = new HttpDnsResolver();
        System.setProperty("httpdns.server", resolver.address());
    }

    @After
    public void tearDown() {
        resolver.stop();
        System.clearProperty("httpdns.server");
    }

    @Test
    public void savedReplyIsLookedUp() throws Exception {
        HttpDnsManager manager = HttpDnsManager.getInstance();
        // ttl 600 gives CACHED, ttl 0 is already EXPIRED, and a host with no ips is NOCACHE, just
        // like a host that was never saved.
        manager.saveResponse("{\"dns\":[{\"host\":\"a.example\",\"ips\":[\"127.0.0.2\"],\"ttl\":600},"
                + "{\"host\":\"b.example\",\"ips\":[\"127.0.0.3\"],\"ttl\":0},{\"host\":\"c.example\"}]}");
        assertEquals(Arrays.asList("127.0.0.2"), ips(manager.getRecord("a.example")));
        assertEquals(CacheStatus.CACHED, manager.getCacheStatus("a.example"));
        assertEquals(CacheStatus.EXPIRED, manager.getCacheStatus("b.example"));
        assertEquals(CacheStatus.NOCACHE, manager.getCacheStatus("c.example"));
        assertEquals(CacheStatus.NOCACHE, manager.getCacheStatus("unknown.example"));
    }

    @Test
    public void recordsSurviveRestart() throws Exception {
        HttpDnsManager.getInstance().saveResponse(REPLY);
        // Dropping the instance and calling init again shows that the saved records outlive the
        // manager object.
        ReflectionHelpers.setStaticField(HttpDnsManager.class, "instance", null);
        HttpDnsManager.init(app);
        HttpDnsManager restarted = HttpDnsManager.getInstance();
        assertEquals(Arrays.asList("127.0.0.2"), ips(restarted.getRecord("localhost")));
        assertEquals(CacheStatus.CACHED, restarted.getCacheStatus("localhost"));
    }

    @Test
    public void refreshRequeriesCachedHosts() throws Exception {
        HttpDnsManager manager = HttpDnsManager.getInstance();
        manager.saveResponse(REPLY);
        // refresh() queries the resolver again for the cached hosts, so the localhost record now
        // holds the resolver's answer.
        manager.refresh();
        awaitRefresh(manager);
        assertTrue(ips(manager.getRecord("localhost")).contains("127.0.0.1"));
        // the resolver has no record for an unknown name: its old one stays
        assertEquals(Arrays.asList("127.0.0.3"), ips(manager.getRecord("nohost.invalid")));

        // With the resolver stopped the refresh fails, and the records from the last good refresh
        // stay.
        resolver.stop();
        manager.refresh();
        awaitRefresh(manager);
        assertTrue(ips(manager.getRecord("localhost")).contains("127.0.0.1"));
    }

    @Test
    public void networkChangeDropsOldWifiRecordsAndRefreshes() throws Exception {
        HttpDnsManager manager = HttpDnsManager.getInstance();
        // the hosts asked for on the phone's network are resolved again on the first Wi-Fi
        manager.saveResponse(REPLY);
        manager.refresh();
        awaitRefresh(manager);
        // networkChanged sends the connectivity broadcast, and the manager resolves its hosts
        // again on this first Wi-Fi.
        connectWifi("\"home\"");
        networkChanged(manager);
        assertTrue(ips(manager.getRecord("localhost")).contains("127.0.0.1"));
        // Saving REPLY again puts the old addresses back, so the next network change must replace
        // them again for the localhost check to pass.
        manager.saveResponse(REPLY);

        connectWifi("\"office\"");
        networkChanged(manager);
        assertTrue(ips(manager.getRecord("localhost")).contains("127.0.0.1"));
        // nohost.invalid is dropped on the move to another Wi-Fi, since the resolver has nothing
        // to fill it with.
        assertNull(manager.getRecord("nohost.invalid"));

        // With no active network, the records are dropped as well.
        shadowOf(connectivityManager()).setActiveNetworkInfo(null);
        networkChanged(manager);
        assertNull(manager.getRecord("localhost"));

        // back home with the resolver down: the home records were dropped on the way to the office
        resolver.stop();
        connectWifi("\"home\"");
        networkChanged(manager);
        assertNull(manager.getRecord("localhost"));
    }

    private ConnectivityManager connectivityManager() {
        return (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Makes the active network a connected Wi-Fi and sets the Wi-Fi connection's SSID; SSIDs are
     * passed in quotes, as Android reports them.
     */
    private void connectWifi(String ssid) {
        shadowOf(connectivityManager()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setSSID(ssid);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
    }

    /**
     * Delivers the connectivity broadcast by idling the main looper, where Robolectric runs
     * broadcast receivers, then waits for any refresh it started.
     */
    private void networkChanged(HttpDnsManager manager) throws InterruptedException {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        awaitRefresh(manager);
    }

    /**
     * Polls the private refreshing flag up to 200 times at 50 ms, about 10 s, then asserts that it
     * is clear; if no refresh is running, it returns at once.
     */
    private static void awaitRefresh(HttpDnsManager manager) throws InterruptedException {
        for (int i = 0; i < 200 && (Boolean) ReflectionHelpers.getField(manager, "refreshing"); i++) {
            Thread.sleep(50);
        }
        assertFalse((Boolean) ReflectionHelpers.getField(manager, "refreshing"));
    }

    /**
     * Copies the record's ips into a List so they can be compared with equals and contains.
     */
    private static List<String> ips(DnsRecord record) {
        List<String> ips = new ArrayList<>();
        for (String ip : record.getIps()) {
            ips.add(ip);
        }
        return ips;
    }
}
