package com.norbetor.android.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.drarodor.cloud2.AppTestRunner;
import com.norbetor.android.FMMapSDK;
import com.norbetor.android.map.FMMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Map data and themes come from the map and theme servers (the stubs server). */
@RunWith(AppTestRunner.class)
public class MapDataTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private StubServer server;
    private Application app;
    private final List<Message> messages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Message copy = Message.obtain();
            copy.copyFrom(msg);
            messages.add(copy);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
        app = RuntimeEnvironment.getApplication();
        FMMapSDK.init(app, dir.getRoot().getPath());
    }

    @After
    public void tearDown() {
        FMMapDataManager.getDataManager().cancelAllDownloadTask();
        server.stop();
    }

    static void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @Test
    public void mapIsDownloadedAndItsVersionChecked() throws Exception {
        FMMapDataManager.getDataManager().download(app, "100147", 0, true, handler);
        await(() -> !messages.isEmpty());

        assertEquals(1, messages.get(0).what);
        String path = (String) messages.get(0).obj;
        assertEquals(FMMapDataManager.getFMMapFilePath("100147"), path);
        assertEquals(3, FMMap.getVersion(path));

        int[] check = {-1, -1};
        server.data.getJSONObject("norbetor").getJSONObject("maps").getJSONObject("100147").put("dataVersion", 4);
        FMMapDataManager.getDataManager().checkDataVersion(app, path, (status, latest) -> {
            check[0] = status;
            check[1] = latest;
        });
        await(() -> check[0] != -1);
        assertEquals(0, check[0]);
        assertEquals(4, check[1]);
    }

    @Test
    public void themeIsDownloadedAndUnpacked() throws Exception {
        FMThemeDataManager.getDataManager().download(app, "2017", handler);
        await(() -> !messages.isEmpty());

        assertEquals(22, messages.get(0).what);
        assertEquals(FMThemeDataManager.getFMThemeFilePath("2017"), messages.get(0).obj);
        assertTrue(new File(FMThemeDataManager.getFMThemeFilePath("2017")).isFile());

        FMThemeDataManager.getDataManager().download(app, "9999", handler);
        await(() -> messages.size() > 1);
        assertEquals(21, messages.get(1).what);
    }
}
