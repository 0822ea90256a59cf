/*
 * Tests StartupDataManager against an ApiServer that serves a temporary copy of the JSON files
 * under stubs/data/api, so a test can change what is served. The first test runs loadStartupData
 * twice: the first run registers the terminal and asks for every base-data type, which is then
 * cached. After the served picture-tag version is raised, the second run asks only for that type
 * and keeps the other cached types. The second test covers getBaseData: a null callback when the
 * server is unreachable, then one request, then the same object answered from memory. await polls
 * while running the main looper, because the manager's results arrive on it.
 */
package com.netease.neteaseyunyanapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.netease.framework.app.ContextHolder;
import com.netease.framework.cache.BaseLoader;
import com.netease.framework.cache.ObjectLoader;
import com.netease.neteaseyunyanapp.response.BaseData;
import com.netease.neteaseyunyanapp.setting.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import stub.ApiServer;

// a plain Application: YunYan's own start-up sync would race with the one under test
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StartupDataManagerTest {

    private Application app;
    /**
     * Each test gets a fresh temporary folder, filled in setUp and deleted in tearDown.
     */
    private File dataDir;
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // a copy of the data files, so that a test can publish newer base data
        dataDir = Files.createTempDirectory("api").toFile();
        // listFiles returns null when the folder is missing, so the tests must run from the
        // directory that holds stubs/data/api.
        for (File file : new File("stubs/data/api").listFiles()) {
            Files.copy(file.toPath(), new File(dataDir, file.getName()).toPath());
        }
        server = new ApiServer(dataDir).start();
        // The manager reaches the server through this property, so it is set per test, since the
        // server's port differs each time.
        System.setProperty("yunyan.api.base", server.getBaseUrl());
        app = RuntimeEnvironment.getApplication();
        AppConfig.init(app);
        ContextHolder.init(app);
        StartupDataManager.init(app);
    }

    @After
    public void tearDown() {
        server.stop();
        // Clearing the property keeps later test classes from inheriting a port that is no longer
        // open.
        System.clearProperty("yunyan.api.base");
        for (File file : dataDir.listFiles()) {
            file.delete();
        }
        dataDir.delete();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds of 20 ms, about 10 s; each round first runs the main looper so posted
        // callbacks land, and the final assertTrue fails the test if the condition never held.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    private BaseData cachedBaseData() {
        // A one-element array lets the anonymous callback hand its value out; it is read right
        // after load, so this sees only data the loader delivers synchronously, and null
        // otherwise.
        final BaseData[] result = new BaseData[1];
        new ObjectLoader<>(app, "BaseData", BaseData.class).load(new BaseLoader.Callback<BaseData>() {
            @Override
            public void onLoaded(BaseData data) {
                result[0] = data;
            }
        });
        return result[0];
    }

    @Test
    public void startupRegistersTerminalCachesBaseDataAndLaterAsksOnlyForNewerTypes() throws Exception {
        new StartupDataManager().loadStartupData();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both a cached BaseData and a saved terminal serial are awaited, because
                // registration and the base-data request finish separately.
                return cachedBaseData() != null && !AppConfig.getTerminalSn().isEmpty();
            }
        });
        assertEquals("YT00000001", AppConfig.getTerminalSn());
        // The first request lists every type, each followed by a comma, the last one included.
        assertEquals("/api/base-data2?types=AREA,OPEN_CITY,HOUSE_TYPE,DECORATION_TIME,PIC_TAG,ARTICLE_TOPIC,",
                server.calls("GET", "/api/base-data2").get(0).uri);
        assertEquals("杭州", cachedBaseData().getOpenCities().getData().get(2).getCityName());

        // the server publishes newer picture tags; the next start reads the cache and asks only for them
        File baseData = new File(dataDir, "base-data.json");
        String text = new String(Files.readAllBytes(baseData.toPath()), StandardCharsets.UTF_8);
        // Raises only picTags' version from 1 to 2; the search text must match base-data.json
        // exactly, spaces included, or replace changes nothing and the await below times out.
        Files.write(baseData.toPath(), text.replace("\"picTags\": {\"version\": 1", "\"picTags\": {\"version\": 2")
                .getBytes(StandardCharsets.UTF_8));
        new StartupDataManager().loadStartupData();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cachedBaseData().getPicTags().getVersion() == 2;
            }
        });
        // There is still only one terminal registration, so the second start did not register
        // again once a serial was saved.
        assertEquals(1, server.calls("POST", "/api/terminals").size());
        assertEquals(2, server.calls("GET", "/api/base-data2").size());
        // The second request names only PIC_TAG, whose served version is now above the cached one.
        assertEquals("/api/base-data2?types=PIC_TAG,", server.calls("GET", "/api/base-data2").get(1).uri);
        // Areas keep version 1 and the city list keeps its entries, so types not asked for again
        // stay as cached.
        assertEquals(1, cachedBaseData().getAreas().getVersion());
        assertEquals("北京", cachedBaseData().getOpenCities().getData().get(0).getCityName());
    }

    @Test
    public void getBaseDataAsksTheServerOnceThenAnswersFromMemory() throws Exception {
        // with no server the callback still comes, without data
        System.setProperty("yunyan.api.base", "http://127.0.0.1:1");
        final boolean[] answered = new boolean[1];
        new StartupDataManager().getBaseData(new StartupDataManager.BaseDataCallback() {
            @Override
            public void onBaseDataLoaded(BaseData baseData) {
                // answered becomes true only for a null result, so the await below waits for the
                // failure callback in particular.
                answered[0] = baseData == null;
            }
        });
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answered[0];
            }
        });
        System.setProperty("yunyan.api.base", server.getBaseUrl());

        StartupDataManager manager = new StartupDataManager();
        final BaseData[] loaded = new BaseData[2];
        manager.getBaseData(new StartupDataManager.BaseDataCallback() {
            @Override
            public void onBaseDataLoaded(BaseData baseData) {
                loaded[0] = baseData;
            }
        });
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loaded[0] != null;
            }
        });
        // getBaseData asks with no types query, unlike loadStartupData.
        assertEquals("/api/base-data2", server.calls("GET", "/api/base-data2").get(0).uri);
        assertEquals("现代", loaded[0].getPicTags().getData().get(0).getChildren().get(0).getName());

        manager.getBaseData(new StartupDataManager.BaseDataCallback() {
            @Override
            public void onBaseDataLoaded(BaseData baseData) {
                loaded[1] = baseData;
            }
        });
        // There is no await before this check, so the second callback must run synchronously with
        // the object held in memory, and no new request is made.
        assertSame(loaded[0], loaded[1]);
        assertEquals(1, server.calls("GET", "/api/base-data2").size());
        // getBaseData also fills the on-disk cache that ObjectLoader reads.
        assertNotNull(cachedBaseData());
    }
}
