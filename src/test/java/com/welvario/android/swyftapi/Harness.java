package com.welvario.android.swyftapi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.android.vending.billing.BillingService;
import com.welvario.android.swyftapi.db.SwyftDBManager;
import com.welvario.android.swyftapi.model.Asset;
import com.welvario.android.swyftapi.model.Group;
import com.welvario.android.swyftapi.model.Pack;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import swyftserver.SwyftServer;

/** What the tests share: a fresh app state, the server stand-in, and waiting on the main looper. */
public final class Harness {

    /** Drops the singletons that outlive Robolectric's per-test application. */
    public static void reset() throws Exception {
        clear(SwyftDBManager.class, "_instance");
        // DatabaseHelper is a nested class, so it is loaded by its binary name with a $ separator.
        clear(Class.forName(SwyftDBManager.class.getName() + "$DatabaseHelper"), "instance");
        BillingService.reset();
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        // The fields are private static. setAccessible allows the write, and the null target is
        // accepted because the field is static.
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Starts the server stand-in with the app's client id and the given secret, and points the SDK at it. */
    public static SwyftServer startServer(String secret) throws Exception {
        SwyftServer server = new SwyftServer(RuntimeEnvironment.getApplication().getString(R.string.client_id), secret);
        server.start();
        // The app's SDK reads this property to find the server, so it must be set before the code
        // under test makes its first request.
        System.setProperty("swyft.server", server.getBaseUrl());
        return server;
    }

    public static SwyftServer startServer() throws Exception {
        return startServer(RuntimeEnvironment.getApplication().getString(R.string.client_secret));
    }

    public static Pack pack(String id, int active) {
        Pack pack = new Pack();
        pack.setId(id);
        pack.setName("Pack " + id);
        pack.setActive(active);
        return pack;
    }

    /** A group of pack "p" with the SKU that Splash gives it. */
    public static Group group(String groupId, int order, String type) {
        Group group = new Group();
        group.setPackId("p");
        group.setPackName("Pack p");
        group.setGroupId(groupId);
        group.setGroupName("Group " + groupId);
        group.setDisplay_order(order);
        group.setType(type);
        group.setSKU("p." + groupId);
        return group;
    }

    /** A sticker of pack "p" whose URL points at the server stand-in. */
    public static Asset asset(String groupId, String assetId, int order) {
        Asset asset = new Asset();
        asset.setPackId("p");
        asset.setPackName("Pack p");
        asset.setGroupId(groupId);
        asset.setAssetId(assetId);
        // The property is read when this method is called. Before any startServer it is null, and
        // the URL becomes "null/stickers/...".
        asset.setAssetUrl(System.getProperty("swyft.server") + "/stickers/" + assetId + "/original.png");
        asset.setDisplay_order(order);
        return asset;
    }

    public static void store(String table, Object... rows) throws Exception {
        for (Object row : rows) {
            // CONFLICT_REPLACE means storing a row whose key already exists replaces the old row
            // instead of failing. The key is id for Pack and groupId plus packId for Group.
            SwyftDBManager.getInstance(RuntimeEnvironment.getApplication()).addRowsInTable(table, row, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /** Runs the main looper until the condition holds, failing after about ten seconds (Robolectric fakes the clock). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each wait, so one that already holds returns without
        // running the looper. Each round sleeps 20 ms of real time and then drains the main
        // looper; 500 rounds is about 10 s, after which the assert fails with "timed out".
        for (int waited = 0; !condition.getAsBoolean(); waited++) {
            assertTrue("timed out", waited < 500);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
