package com.welvario.android.swyftapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.welvario.android.swyftapi.analytics.AnalyticsConst;
import com.welvario.android.swyftapi.analytics.AnalyticsThread;
import com.welvario.android.swyftapi.db.SwyftDBManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import swyftserver.SwyftServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsThreadTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private SwyftDBManager db;

    @Before
    public void setUp() throws Exception {
        Harness.reset();
        // The manager is fetched after the reset, so it belongs to this test's application rather
        // than a previous one.
        db = SwyftDBManager.getInstance(app);
    }

    @Test
    public void anEventReachesTheServerAndLeavesTheTableEmpty() throws Exception {
        SwyftServer server = Harness.startServer();
        // run() is called directly, so the thread's own work runs on the test thread. The send
        // still finishes later, which is why the table is awaited.
        new AnalyticsThread(app, "sendAsset", "a1", AnalyticsConst.SEND_BATCH_ANALYTICS, "sticker", "KB", "Pack p", "p", null).run();
        // An empty table is the sign that the server acknowledged the batch. The event is only
        // read from the server after that point.
        Harness.await(() -> db.getAllAnalytics().getCount() == 0);
        Map<String, Object> event = server.getAnalytics().get(0);
        assertEquals("sendAsset", event.get("event"));
        assertEquals("a1", event.get("assetId"));
        assertEquals("KB", event.get("activityType"));
        assertEquals("p", event.get("packId"));
        server.stop();
    }

    @Test
    public void rowsStayWhileTheServerIsDownAndGoWithTheNextBatch() throws Exception {
        SwyftServer server = Harness.startServer();
        // Starting and then stopping the server leaves the swyft.server property pointing at an
        // address where nothing listens, so the send fails.
        server.stop();
        new AnalyticsThread(app, "interaction", null, AnalyticsConst.SEND_BATCH_ANALYTICS, "openApp").run();
        // There is no condition to wait on for a failure, so the test sleeps and then drains the
        // main looper before checking that the row was kept.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, db.getAllAnalytics().getCount());

        server = Harness.startServer();
        new AnalyticsThread(app, "downloadApp", null, AnalyticsConst.SEND_BATCH_ANALYTICS, null).run();
        Harness.await(() -> db.getAllAnalytics().getCount() == 0);
        // The stored "openApp" row and the new "downloadApp" event go out in one batch. The older
        // row comes first, as index 0.
        assertEquals(2, server.getAnalytics().size());
        assertEquals("openApp", server.getAnalytics().get(0).get("value"));
        server.stop();
    }
}
